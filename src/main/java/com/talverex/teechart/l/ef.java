/*
 * Series that draws each point as a b mark at its screen position and depth, with optional lines
 * from p() joining consecutive points and from t() dropping to the vertical axis' B edge. d(int)
 * asks the private a(int, Point) for the position; u() decides how null entries are handled, and
 * the fields g, h and i carry the last position and depth so the next point can join to it. A
 * point may also be hit-tested against its mark when the base test finds nothing.
 */
package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;

public class ef extends as {
	private double a = 0.0D;
	private com.talverex.teechart.drawing.d d;
	private fq f_4;
	private ex b;
	private com.talverex.teechart.drawing.d c;
	private transient int g;
	private transient int h;
	private transient int i;
	private transient ed j;

	/**
	 * Creates b on first use and resyncs its color with the series before returning it; every call
	 * also runs ab().
	 */
	public ex o() {
		if (this.b == null) {
			this.b = new ex(this.y_2, this);
		}

		if (this.at() != this.b.p()) {
			this.b.a(this.at());
		}

		this.ab();
		return this.b;
	}

	@Override
	public com.talverex.teechart.drawing.e at() {
		return super.at();
	}

	@Override
	public void a(com.talverex.teechart.drawing.e color) {
		super.a(color);
		if (this.b != null && this.b.p() != color) {
			this.b.a(color);
		}

		this.ab();
	}

	public com.talverex.teechart.drawing.d p() {
		return this.c;
	}

	public com.talverex.teechart.drawing.d t() {
		if (this.d == null) {
			this.d = new com.talverex.teechart.drawing.d(this.y_2, false);
		}

		return this.d;
	}

	@Override
	public void b(int style) {
		switch(style) {
		case 1:
			this.o().b(false);
			break;
		case 2:
			this.p().c(false);
			break;
		case 3:
			this.c_(true);
			break;
		case 4:
			this.av().a(true);
			break;
		case 5:
			this.o().r().b(false);
			break;
		case 6:
			this.o().q().c(false);
			break;
		case 7:
			this.o().a(false);
			break;
		case 8:
			this.o().a(ec.c);
			break;
		case 9:
			this.o().a(ec.g);
			break;
		case 10:
			this.o().a(ec.b);
			break;
		case 11:
			this.o().a(ec.d);
			break;
		case 12:
			this.o().a(ec.e);
			break;
		case 13:
			this.o().a(ec.h);
			break;
		default:
			super.b(style);
		}

	}

	protected void e(int index) {
		this.d(index, this.a(index));
	}

	/**
	 * Sets the depth index L and the depth range K to M around ar(). halfDepth is at least 1, so
	 * the range spans at least 2. Example: j(a) of 9 gives halfDepth 4, so K = ar() - 4 and M =
	 * ar() + 4.
	 */
	private void d(int index, int z) {
		this.L = z;
		int halfDepth = Math.max(1, this.y_2.L().j().j(this.a) / 2);
		this.K = this.ar() - halfDepth;
		this.M = this.ar() + halfDepth;
	}

	@Override
	protected void c(int count) {
		ey random = this.C(count);

		for(int index = 1; index <= count; ++index) {
			// Each point gets three values, each 100 times a draw from random.
			this.a(100.0D * random.a(), random.a() * 100.0D, random.a() * 100.0D);
		}

	}

	@Override
	public void a(de margins) {
		super.a(margins);
		this.b.a(margins);
	}

	@Override
	public void b(de margins) {
		super.b(margins);
		this.b.b(margins);
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n painter, int index, com.talverex.teechart.ac rect) {
		if (this.b.g()) {
			com.talverex.teechart.drawing.e color;
			// Index -1 takes the series color, any other index that point's color.
			if (index == -1) {
				color = this.at();
			} else {
				color = this.j(index);
			}

			this.b.a(painter, color, rect, this.p().d());
		} else {
			super.a(painter, index, rect);
		}

	}

	@Override
	protected void a(int index, String text, ev position) {
		this.e(index);
		// With marks visible the label is placed midway between aq() and as(), otherwise at aq().
		this.av().i(this.b.g() ? (this.aq() + this.as()) / 2 : this.aq());
		this.av().a(position);
		super.a(index, text, position);
	}

	@Override
	public void a(com.talverex.teechart.r chart) {
		super.a(chart);
		if (this.b != null) {
			this.b.a(chart);
		}

		if (this.c != null) {
			this.c.a(chart);
		}

	}

	// Fills point with the screen position of the value; false when nothing is to be drawn
	private boolean a(int index, Point point) {
		// For a non-null entry the mark is drawn here, even when false is returned. Under fq.a a
		// null predecessor makes it return false after storing this point in g, h and i, so no
		// line comes in but the next point joins from here.
		boolean result = false;
		boolean notNull = !this.E(index);
		if (notNull) {
			this.e(index);
			point.x = this.f(index);
			point.y = this.g(index);
			this.a(index, point.x, point.y);
			if (this.u() == fq.a && index > 0 && this.E(index - 1)) {
				this.g = point.x;
				this.h = point.y;
				this.i = this.ar();
				return result;
			}
		} else {
			// Under fq.c a null entry sits at the height of bb() in its own column and is joined
			// like any point.
			if (this.u() == fq.c) {
				point.x = this.f((double)index);
				point.y = this.g(this.bb());
				this.e(index);
				return true;
			}

			// Under fq.b a null entry repeats the last position and depth (seeded from bb() at
			// index 0) and returns false, so nothing is drawn for it.
			if (this.u() == fq.b) {
				if (index == 0) {
					this.g = this.f((double)index);
					this.h = this.g(this.bb());
					this.e(index);
				}

				point.x = this.g;
				point.y = this.h;
				this.d(index, this.i);
			}
		}

		result = notNull;
		return result;
	}

	protected void a(int index, ec style, com.talverex.teechart.drawing.e color) {
		if (this.j != null) {
			this.j.a(this, index, style);
		}

	}

	/**
	 * Draws only while b.g() holds: the painter is set up with the point's color, the j callback
	 * sees the style, then the mark is drawn at x, y using b.h() and b.k().
	 */
	private void a(int index, int x, int y) {
		if (this.b.g()) {
			com.talverex.teechart.drawing.e color = this.j(index);
			this.b.a(this.y_2.I(), color);
			ec style = this.b.i();
			this.a(index, style, color);
			this.b.a(this.y_2.I(), this.y_2.H().o(), x, y, this.b.h(), this.b.k(), color, style);
		}

	}

	@Override
	public void d(int index) {
		Point point = new Point(0, 0);
		if (this.a(index, point)) {
			com.talverex.teechart.drawing.n painter = this.y_2.I();
			if (this.t().d()) {
				int z = this.a(index);
				painter.a(this.t());
				// The drop line runs from k() below the point to the axis' B edge, only when that
				// start lies above B.
				if (point.y + this.b.k() - this.aM().B < 0) {
					painter.g(point.x, point.y + this.b.k(), z);
					painter.h(point.x, this.aM().B, z);
				}
			}

			// The joining line runs from the stored previous position and depth, for indexes above
			// Z only.
			if (index > this.Z && this.p().d()) {
				painter.a(this.p());
				painter.g(this.g, this.h, this.i);
				painter.h(point.x, point.y, this.ar());
			}

			// Stored after drawing so the next index joins from this point.
			this.g = point.x;
			this.h = point.y;
			this.i = this.ar();
		}

	}

	@Override
	public double i_() {
		return this.e_4.j() + this.a;
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryPoint3D");
	}

	/**
	 * Falls back to the marks only when the base test finds nothing. The click is moved to each
	 * point's depth through I().d when y_2 is set, and the first point within h() across and k()
	 * down, both strict, wins.
	 */
	@Override
	public int a(int x, int y) {
		int result = super.a(x, y);
		if (result == -1 && this.b.g()) {
			for(int index = 0; index < this.au(); ++index) {
				Point p = new Point(x, y);
				if (this.y_2 != null) {
					p = this.y_2.I().d(x, y, this.a(index));
				}

				int pointX = this.f(index);
				int pointY = this.g(index);
				if (Math.abs(pointX - p.x) < this.b.h() && Math.abs(pointY - p.y) < this.b.k()) {
					result = index;
					break;
				}
			}
		}

		return result;
	}

	public fq u() {
		return this.f_4;
	}

	public ef() {
		this((com.talverex.teechart.r)null);
	}

	public ef(com.talverex.teechart.r chart) {
		super(chart);
		this.f_4 = fq.a;
		this.b = new ex(this.y_2, this);
		this.c = new com.talverex.teechart.drawing.d(this.y_2, com.talverex.teechart.drawing.e.e);
		this.f_4 = fq.a;
	}
}
