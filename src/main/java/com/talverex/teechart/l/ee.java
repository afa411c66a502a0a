/*
 * Series that forwards its color to the E() mark and maps numbered presets in b(int) to changes on
 * E() or av(). Presets 1 to 5 always apply; 6 to 12 only while F() returns true, which a subclass
 * can override; other numbers change nothing.
 */
package com.talverex.teechart.l;

public class ee extends bj {
	@Override
	public com.talverex.teechart.drawing.d m() {
		return super.m();
	}

	@Override
	public com.talverex.teechart.drawing.e at() {
		// With j_4 unset the color is e.a, otherwise the mark's color.
		return this.j_4 == null ? com.talverex.teechart.drawing.e.a : this.E().p();
	}

	@Override
	public void a(com.talverex.teechart.drawing.e color) {
		super.a(color);
		this.E().a(color);
	}

	@Override
	public void c_(boolean allow) {
		super.c_(allow);
		// Enabling also sets the r() color of j_4 to e.a.
		if (allow) {
			this.j_4.r().b(com.talverex.teechart.drawing.e.a);
		}

	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryPoint");
	}

	protected boolean F() {
		return true;
	}

	@Override
	public void b(int style) {
		switch(style) {
		case 1:
			this.c_(true);
			break;
		case 2:
			this.av().a(true);
			break;
		case 3:
			this.E().r().b(false);
			break;
		case 4:
			this.E().q().c(false);
			break;
		case 5:
			this.E().l().b(true);
			break;
		default:
			if (this.F()) {
				switch(style) {
				case 6:
					this.E().a(false);
					break;
				case 7:
					this.E().a(ec.c);
					break;
				case 8:
					this.E().a(ec.g);
					break;
				case 9:
					this.E().a(ec.b);
					// Preset 9 also passes 8 to both c and d of the mark.
					this.E().c(8);
					this.E().d(8);
					break;
				case 10:
					this.E().a(ec.d);
					break;
				case 11:
					this.E().a(ec.e);
					break;
				case 12:
					this.E().a(ec.h);
				}
			}
		}

	}

	public ee() {
		this((com.talverex.teechart.r)null);
	}

	public ee(com.talverex.teechart.r chart) {
		super(chart);
		// If the base constructor left j_4 null, the mark color starts as e.a.
		if (this.j_4 == null) {
			this.E().a(com.talverex.teechart.drawing.e.a);
		}

		this.av().w().b(0);
	}
}
