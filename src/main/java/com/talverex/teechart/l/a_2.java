/*
 * Chart series whose values are computed either standalone or paired with an earlier series of the
 * same group n. The choice comes from the k_4 mode, which a() and a(dl) map to dl values. f()
 * walks the chart's series list to find that partner, and a_ adds the group check to the inherited
 * test. When l is set, the four range getters and e_() pin values to m. b(int) applies preset
 * styles by number.
 */
package com.talverex.teechart.l;

public class a_2 extends aq {

	// when true, the value range is clamped to m
	private boolean l;

	private double m;

	// group number; a_ only pairs this series with series of the same group
	private int n = 0;

	/**
	 * Enables h, disables P and E().d, then builds e_4 and d from the chart y_2 with colors e.e
	 * and e.a; the cast in the no-argument constructor selects this overload with a null chart.
	 */
	public a_2(com.talverex.teechart.r chart) {
		super(chart);

		h = true;
		P = false;

		E().d(false);

		e_4 = new com.talverex.teechart.drawing.d(y_2, com.talverex.teechart.drawing.e.e);

		d = new com.talverex.teechart.drawing.b(y_2, com.talverex.teechart.drawing.e.a);
	}

	public a_2() {
		this((com.talverex.teechart.r) null);
	}

	public dl a() {
		// bl.c reads as dl.b and bl.d as dl.c; every other k_4 value, bl.a included, reads as
		// dl.a.
		return this.k_4 == bl.c ? dl.b : (this.k_4 == bl.d ? dl.c : dl.a);
	}

	public void a(dl value) {
		// Writes k_4 only when the mode changes, using the inverse of a()'s mapping; a value
		// outside the three dl constants is ignored.
		if (value != this.a()) {
			if (value == dl.a)
				this.a(bl.a);
			else if (value == dl.b)
				this.a(bl.c);
			else if (value == dl.c)
				this.a(bl.d);
		}
	}

	public com.talverex.teechart.drawing.b c_() {
		return d;
	}

	public com.talverex.teechart.drawing.i d_() {
		return c_().d();
	}

	public com.talverex.teechart.drawing.d d() {
		return e_4;
	}

	public int e_() {
		return this.n;
	}

	@Override
	public void f() {
		if (a() == dl.a)
			super.f();
		else if (this.y_2 != null) {
			// Scans series in chart order, considering only those with az() true, and stops at
			// this series so only earlier ones can be partners; the first one a_ accepts supplies
			// aE() as the index stored in F.
			int index = -1;

			for (int t = 0; t < this.y_2.V(); ++t) {
				en series = this.y_2.b(t);

				if (series.az()) {
					if (series == this)
						break;
					if (this.a_(series)) {
						index = series.aE();
						break;
					}
				}
			}

			// no earlier series to pair with: compute as if not stacked
			if (index == -1) {
				// k_4 is switched to bl.a only for the inherited computation and restored in
				// finally, so an exception from super.f() cannot leave the mode changed.
				bl saved = this.k_4;
				this.k_4 = bl.a;

				try {
					super.f();
				} finally {
					this.k_4 = saved;
				}
			} else
				this.F = index;
		}
	}

	@Override
	protected boolean a_(en series) {
		// The non-short-circuit & still requires both conditions: an a_2 from another group is
		// rejected even when super accepts it, and other series types keep super's answer.
		boolean result = super.a_(series);

		if (series instanceof a_2)
			result = ((a_2) series).e_() == this.n & result;

		return result;
	}

	@Override
	public double g() {
		double value = super.g();

		// With l set and m = 0, a super.g() of -5 becomes 0; g and h clamp only when O is true, i
		// and j only when it is false, and g and i raise low values while h and j lower high ones.
		if (O) {
			if (this.l && value < this.m)
				value = this.m;
		}

		return value;
	}

	@Override
	public double h() {
		double value = super.h();

		if (O) {
			if (this.l && value > this.m)
				value = this.m;
		}

		return value;
	}

	@Override
	public double i() {
		double value = super.i();

		if (!O) {
			if (this.l && value < this.m)
				value = this.m;
		}

		return value;
	}

	@Override
	public double j() {
		double value = super.j();

		if (!O) {
			if (this.l && value > this.m)
				value = this.m;
		}

		return value;
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryArea");
	}

	@Override
	protected int e_(int index) {
		// With l set, every index gets the same e(m) position whatever its value.
		return this.l ? e(this.m) : super.e_(index);
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n painter, int index, com.talverex.teechart.drawing.e color,
			com.talverex.teechart.drawing.b fill) {
		b(painter.j().e());
		painter.a(d());
		c_();
	}

	@Override
	public void b(int code) {
		// Codes 1 to 9 each switch one preset; 6 and 7 go through a(dl), so k_4 changes too, and
		// any other code does nothing.
		switch (code) {
			case 1:
				c(true);
				break;
			case 2:
				av().a(true);
				break;
			case 3:
				c_(true);
				break;
			case 4:
				this.c_().b(false);
				break;
			case 5:
				this.d().c(false);
				break;
			case 6:
				this.a(dl.b);
				break;
			case 7:
				this.a(dl.c);
				break;
			case 8:
				E().b(true);
				break;
			case 9:
				this.d_().b(true);
				break;
			default:
				break;
		}
	}

}
