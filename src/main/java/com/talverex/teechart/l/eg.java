package com.talverex.teechart.l;

public class eg extends bk {
	@Override
	protected void c(int count) {
		// Angles are evenly spaced. Count 4 gives 90, 180, 270 and 360. With count 0 the loop
		// never runs.
		double step = 360.0D / (double)count;
		ey random = this.C(count);

		for(int index = 1; index <= count; ++index) {
			// Every value is at least 1.0.
			this.b((double)index * step, 1.0D + 1000.0D * random.a());
		}

	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryPolar");
	}

	public eg() {
		this((com.talverex.teechart.r) null);
	}

	public eg(com.talverex.teechart.r chart) {
		super(chart);
	}
}
