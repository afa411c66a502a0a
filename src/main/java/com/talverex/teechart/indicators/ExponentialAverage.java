/*
 * Rebuilds the output as an exponential moving average of the source.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Placement;
import com.talverex.teechart.gallery.Series;

public class ExponentialAverage extends Indicator {
	
	public ExponentialAverage() {
		this((ChartContext)null);
	}
	
	public ExponentialAverage(ChartContext context)
	{
		super(context);

		initialized = false;
		usesAllSeries = true;
		period = 10.0;
	}

	@Override
	protected void applyWindow(Series series, Placement values)
	{
		getSeries().clearValues();

		// Needs a positive period and at least two points; otherwise the output stays empty.
		if ((getPeriod() > 0.0) && (series.getCount() > 1)) {
			final Placement timeValues = valuesOf(series);
			// Period 10 gives an alpha of 2/11, about 0.18.
			final double alpha = 2.0 / (getPeriod() + 1.0);
			double currentValue = timeValues.values[0];

			getSeries().addXY(values.values[0], currentValue);

			for (int i = 1; i < series.getCount(); i++)		{
				// Each average blends the previous average with the new value, and the series is
				// seeded with the first raw value.
				currentValue = currentValue*(1.0-alpha) + timeValues.values[i]*alpha;
				getSeries().addXY(values.values[i], currentValue);
			}
		}
	}
}
