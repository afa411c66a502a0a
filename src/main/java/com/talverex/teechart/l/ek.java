/*
 * Series that stacks each value as a band on the vertical axis, from the sum of earlier values to
 * that sum plus its own value. Each band's half width shrinks with the sum below it: full width
 * n() percent of aL().C, scaled by 100 minus the sum's share of l(). Depth offsets grow the same
 * way between aq() and as().
 */
package com.talverex.teechart.l;

public class ek extends en {
	private com.talverex.teechart.drawing.d b;
	private int a = 50;

	public int n() {
		return this.a;
	}

	public com.talverex.teechart.drawing.d o() {
		if (this.b == null) {
			this.b = new com.talverex.teechart.drawing.d(this.y_2, com.talverex.teechart.drawing.e.e);
		}

		return this.b;
	}

	@Override
	public com.talverex.teechart.drawing.b A_() {
		return this.w_2;
	}

	// Sum of the values up to and including index
	private double e(int index) {
		double sum = 0.0D;

		for(int current = 0; current <= index; ++current) {
			sum += this.G.b[current];
		}

		return sum;
	}

	@Override
	public void a(de margins) {
		// Sets both a and b to 20 without calling the base.
		margins.a = 20;
		margins.b = 20;
	}

	@Override
	protected void a(int index, String text, ev position) {
		// The label sits at the top of the band.
		position.f.y = this.aM().g(this.e(index));
		super.a(index, text, position);
	}

	@Override
	public void d(int index) {
		if (!this.E(index)) {
			this.y_2.a(this.j(index), this.A_(), this.A_().f());
			this.y_2.I().a(this.o());
			double bottomSum = this.e(index - 1);
			// Example: l() of 100, values 10, 30, 60, n() 50 and C 400 give halfWidth 100; index 1
			// has bottomSum 10, bottomPercent 90, bottomHalf 90, topSum 40, topPercent 60 and a
			// top half width of 60.
			double bottomPercent = 100.0D - 100.0D * bottomSum / this.aw().l();
			int halfWidth = com.talverex.teechart.j.f.a(this.n() * this.aL().C * 0.005D);
			int bottomHalf = com.talverex.teechart.j.f.a(halfWidth * bottomPercent * 0.01D);
			com.talverex.teechart.ac rect = new com.talverex.teechart.ac();
			rect.b = this.aL().g(this.j()) - bottomHalf;
			rect.d = bottomHalf * 2;
			double rest = 100.0D - bottomPercent;
			int bottomOffset;
			if (rest > 0.0D) {
				bottomOffset = com.talverex.teechart.j.f.a(rest * (this.as() - this.aq()) * 0.005D);
			} else {
				bottomOffset = 0;
			}

			rect.e = this.aM().g(bottomSum);
			double topSum = bottomSum + this.G.b[index];
			rect.c = this.aM().g(topSum);
			rect.e -= rect.c;
			double topPercent = 100.0D - topSum * 100.0D / this.G.l();
			int topOffset = 0;
			if (topPercent < 100.0D) {
				topOffset = com.talverex.teechart.j.f.a((this.as() - this.aq()) * topPercent * 0.005D);
			}

			this.y_2.I().a(rect, this.aq() + bottomOffset, this.as() - bottomOffset, com.talverex.teechart.j.f.a(topPercent * halfWidth * 0.01D), topOffset);
		}
	}

	@Override
	public boolean K() {
		// True unless the vertical axis' q() holds.
		return !this.aM().q();
	}

	@Override
	public double i() {
		return this.j();
	}

	@Override
	public double g() {
		return this.G.m();
	}

	@Override
	public double j() {
		return this.y_2.a(this);
	}

	@Override
	public double h() {
		return 0.0D;
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryPyramid");
	}

	public ek() {
		this((com.talverex.teechart.r)null);
	}

	public ek(com.talverex.teechart.r chart) {
		super(chart);
		this.S = false;
		this.c_(true);
	}
}
