/*
 * Series that spreads points around a circle: e() calls i_(90), sets m to y_2.y() and uses 360 / m
 * as both the step and each index's angle factor. Labels come from C, falling back to the index
 * number when empty.
 */
package com.talverex.teechart.l;

public class el extends bk {
	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryRadar");
	}

	public el() {
		this((com.talverex.teechart.r)null);
	}

	public el(com.talverex.teechart.r chart) {
		super(chart);
	}

	@Override
	protected int l() {
		return 5;
	}

	@Override
	protected String a(double value, int index) {
		String label = this.C.a(index);
		if (label.length() == 0) {
			label = Integer.toString(index);
		}

		return label;
	}

	@Override
	public void e() {
		super.e();
		this.i_(90);
		this.m = this.y_2.y();
		// When y_2.y() is 0 or less the step is left unchanged.
		if (this.m > 0) {
			this.a(360.0D / (double)this.m);
		}

	}

	@Override
	protected double e(int index) {
		// Example: m of 4 gives angles 0, 90, 180 and 270 for indexes 0 to 3; m of 0 or less gives
		// 0 for all.
		return this.m > 0 ? (double)index * (360.0D / (double)this.m) : 0.0D;
	}

	@Override
	protected void c(int count) {
		String[] samples = new String[]{com.talverex.teechart.h.a_2.a("PieSample1"), com.talverex.teechart.h.a_2.a("PieSample2"), com.talverex.teechart.h.a_2.a("PieSample3"), com.talverex.teechart.h.a_2.a("PieSample4"), com.talverex.teechart.h.a_2.a("PieSample5")};
		ey random = this.C(count);

		for(int index = 0; index < count; ++index) {
			// index % 5 cycles the five sample texts, so the sixth point reuses the first.
			this.a(1000.0D * random.a(), samples[index % 5]);
		}

	}
}
