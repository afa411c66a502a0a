/*
 * Lays out columns of marks from the value lists read through L() and G(), using a step t() (1.0)
 * and a reversal distance of N() times that step (3.0). The private e walks the entries once,
 * keeping a direction flag and the current low and high: a falling column grows down with r marks,
 * and a rise of the reversal distance starts a new column of q marks, and the reverse. c() runs
 * that walk to draw, and i() runs it without drawing to count columns. q and r supply the two
 * entries reported by m_(), k and a(int, ...).
 */
package com.talverex.teechart.l;

public class eb extends dp {
	private double o = 1.0D;
	private double p = 3.0D;
	private ex q;
	private ex r;

	public double t() {
		return this.o;
	}

	public double N() {
		return this.p;
	}

	/**
	 * Draws one mark per step from from up to to, at column x and vertical position g(from). The
	 * loop runs once even when from already exceeds to, and stops after 1000 marks. Example: from
	 * 10, to 13, step 1 gives marks at 10, 11, 12 and 13.
	 */
	private void a(ex pointer, double from, double to, int x) {
		int count = 0;

		int y;
		do {
			y = this.g(from);
			pointer.a(this.y_2.I(), pointer.p());
			pointer.a(x, y, pointer.p());
			from += this.t();
			++count;
		} while (from <= to && count < 1000);

	}

	@Override
	protected void c(int count) {
		super.c(count);
	}

	// Counts the columns; when addPoints is set, also adds their pointers
	private int e(boolean addPoints) {
		int result;
		if (this.au() > 0) {
			// With the defaults this is 3.0 * 1.0 = 3.0.
			double reversal = this.N() * this.t();
			double low = this.L().b[0];
			double high = this.G().b[0];
			int x = 0;
			if (addPoints) {
				x = this.f(0.0D);
				this.a(this.r, low, high, x);
			}

			// Starts falling, so the first entry's low-to-high span is drawn as r marks in column
			// 0.
			int goingDown = 1;
			int column = 0;
			for (int index = 1; index < this.au(); ++index) {
				double newHigh;
				double newLow;
				if (goingDown != 0) {
					newLow = this.L().b[index];
					if (newLow <= low - this.t()) {
						if (addPoints) {
							this.a(this.r, newLow, low - this.t(), x);
						}

						newHigh = high;
					} else {
						newHigh = this.G().b[index];
						// A high at least the reversal distance above the low opens a rising
						// column from one step above the low. Example: low 10, high 14: 14 >= 13,
						// so marks go at 11 to 14.
						if (newHigh >= low + reversal) {
							++column;
							if (addPoints) {
								x = this.f((double) column);
								this.a(this.q, this.t() + low, newHigh, x);
							}

							goingDown = 0;
							newLow = low;
						} else {
							newHigh = high;
							newLow = low;
						}
					}
				} else {
					newHigh = this.G().b[index];
					if (newHigh >= this.t() + high) {
						if (addPoints) {
							this.a(this.q, this.t() + high, newHigh, x);
						}

						newLow = low;
					} else {
						newLow = this.L().b[index];
						// Mirror of the rising case: a new falling column is drawn from one step
						// below the high down to the new low.
						if (newLow <= high - reversal) {
							++column;
							if (addPoints) {
								x = this.f((double) column);
								this.a(this.r, newLow, high - this.t(), x);
							}

							goingDown = 1;
							newHigh = high;
						} else {
							newHigh = high;
							newLow = low;
						}
					}
				}

				// These carried extremes are what the next entry is compared against; a branch
				// that does not move them keeps the old values.
				high = newHigh;
				low = newLow;
			}

			result = column + 1;
		} else {
			result = 0;
		}

		return result;
	}

	@Override
	protected void c() {
		this.e(true);
	}

	@Override
	public void a(com.talverex.teechart.r chart) {
		super.a(chart);
		if (this.q != null) {
			this.q.a(this.y_2);
		}

		if (this.r != null) {
			this.r.a(this.y_2);
		}

	}

	@Override
	public int m_() {
		return 2;
	}

	@Override
	public com.talverex.teechart.drawing.e k(int index) {
		return index == 0 ? this.q.r().f() : this.r.r().f();
	}

	@Override
	public String a(int index, com.talverex.teechart.i.l shape) {
		return index == 0 ? com.talverex.teechart.h.a_2.a("Up") : com.talverex.teechart.h.a_2.a("Down");
	}

	/**
	 * Last column index from a walk that draws nothing; with no entries this is -1.
	 */
	@Override
	public double i() {
		return (double)(this.e(false) - 1);
	}

	@Override
	public double j() {
		return 0.0D;
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryPointFigure");
	}

	public eb() {
		this((com.talverex.teechart.r)null);
	}

	public eb(com.talverex.teechart.r chart) {
		super(chart);
		this.q = new ex(chart, this);
		this.q.a(ec.f);
		this.q.r().c(com.talverex.teechart.drawing.e.m);
		this.r = new ex(chart, this);
		this.r.a(ec.b);
		this.r.r().c(com.talverex.teechart.drawing.e.k);
		this.A.e = false;
	}
}
