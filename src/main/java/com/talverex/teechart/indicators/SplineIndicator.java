/*
 * Fits a spline through the first source series and samples it into the output. calculate shifts x
 * by the source's minimum x and y by the minimum of the value list that valuesOf picks. It fits on
 * the points from firstIndex to lastIndex. drawCurve then evaluates the fit across each source
 * interval and shifts the results back by the same amounts.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Placement;
import com.talverex.teechart.gallery.Series;

import java.util.ArrayList;

public class SplineIndicator extends Indicator {

	private transient SplineFitter spline;

	private int order = 5;
	/**
	 * Output points per source interval; with 0, only the final point is added.
	 */
	private int subdivisions = 1;
	/**
	 * A value of -1 leaves the range open; other values are clamped to the series.
	 */
	private int firstIndex = -1;
	private int lastIndex = -1;
	@SuppressWarnings("unused")
	private int cursor = -1;
	@SuppressWarnings("unused")
	private int limit = -1;

	private transient double baseline = 0.0;

	public SplineIndicator(ChartContext context) {
		super(context);
		createSpline();
	}

	public SplineIndicator() {
		this((ChartContext) null);
	}

	private void createSpline() {
		spline = new SplineFitter();
	}

	private void drawCurve(Series serie) {
		baseline = (valuesOf(serie)).getMinimum();
		double xValue;
		double minimum = serie.getLeftLabel().getMinimum();
		int startIndex = 0;
		int stopIndex = serie.getCount() - 1;

		if (firstIndex != -1)
			startIndex = Math.max(0, firstIndex);

		if (lastIndex != -1)
			stopIndex = Math.min(serie.getCount() - 1, lastIndex);

		// Each interval gives subdivisions points starting at its left x, and the last x is added
		// after the loop, e.g. 3 points with subdivisions 2 give 5 output points.
		for (int i = startIndex; i < stopIndex; i++)	{
			double startX = serie.getLeftLabel().values[i];
			double stepX = (serie.getLeftLabel().values[i + 1] - startX) / subdivisions;
			for (int j = 0; j < subdivisions; j++)
			{
				xValue = j * stepX + startX;
				getSeries().addXY(xValue, spline.evaluate(xValue - minimum)+ baseline);
			}
		}

		xValue = (serie.getLeftLabel().values[stopIndex]);
		getSeries().addXY(xValue, spline.evaluate(xValue - minimum)+ baseline);
	}

	@Override
	public void calculate(ArrayList list) {
		if (!disabled)	{
			if ((list != null) && (list.size() > 0))	{
				Series serie = (Series) list.get(0);
				if (serie.getCount() > 0)
				{
					getSeries().clearValues();
					Placement valueList = valuesOf(serie);
					double minimum = serie.getLeftLabel().getMinimum();

					baseline = valueList.getMinimum();

					int startIndex = 0;
					if (firstIndex != -1)
						startIndex = Math.max(0, firstIndex);

					int stopIndex = serie.getCount() - 1;
					if (lastIndex != -1)
						stopIndex = Math.min(serie.getCount() - 1, lastIndex);

					// Point count, including both ends.
					int np = (stopIndex - startIndex) + 1;
					if (np > 0)	{
						double[] x0 = new double[np];
						double[] y0 = new double[np];

						// fit the spline on values shifted by their minimums
						for (int i = 0; i < np; i++) {
							x0[i] = (serie.getLeftLabel().values[i + startIndex]) - minimum;
							y0[i] = (valueList.values[i + startIndex]) - baseline;
						}

						// The fit must come before drawCurve, which only evaluates it.
						spline.fit(np, x0, y0);
						drawCurve(serie);
					}
				}
			}
		}
	}
}
