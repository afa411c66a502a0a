/*
 * Counts the source's values into equal-width bins between the minimum and maximum of its value
 * list, then writes bin centers and counts into the function's series. calculate reads the values
 * from the source's getBorderStyle() list and has buildBins fill fresh center and count arrays. It
 * can optionally turn the counts into running totals, then stores the centers in the output's
 * secondary values and the counts in its getBorderStyle() list.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Series;

import java.util.ArrayList;

public class HistogramFunction extends Function {

	@Override
	public void calculate(ArrayList dataSeries) {

		if ( (! disabled) && (dataSeries != null) && (dataSeries.size() > 0) )
		{
			Series source =(Series) dataSeries.get(0);
			series.clearValues();

			int count = source.getDefaultWidth(); 
			if ( count > 0 )
			{
				double[] binC = new double[binCount];
				double[] binV = new double[binCount];
				double[] source_values = source.getBorderStyle().toArray();
				// buildBins treats lastIndex as inclusive, so 50 points are scanned as indices 0
				// to 49.
				count--;

				HistogramBins bins = buildBins(source_values,0,count,binC,binV,binCount,source.getBorderStyle().getMinimum(),source.getBorderStyle().getMaximum());

				// Counts of 2, 3 and 1 become running totals of 2, 5 and 6, so the last bin holds
				// the total number of values counted.
				if ( smoothCumulative )
					for ( int index = 1; index < binCount; index++ )
						bins.binValues[index] = bins.binValues[index]+bins.binValues[index-1];

				series.getSecondaryValues().setCount(binCount);
				series.getSecondaryValues().setValues(bins.binCenters);

				series.getBorderStyle().setValues(bins.binValues);
				series.getBorderStyle().setCount(binCount);
			}
		}
	}

	/**
	 * The parameter canvas carries the bin count, and it is used both to divide the range and to
	 * bound the bin index.
	 */
	private HistogramBins buildBins(double[] numbers, int firstIndex, int lastIndex,
			double[] binCenters, double[] binValues, int canvas,
			double numbersMinimum, double numbersMaximum) {

		// widen an empty range so that every bin gets a width
		if ( numbersMinimum == numbersMaximum )
		{
			// With 20 bins and every value equal to 5, the range becomes -5.5 to 15.5, a width of
			// 21, so each bin spans 1.05 units instead of zero.
			numbersMinimum = numbersMinimum - Math.floor(0.5*canvas)-0.5;
			numbersMaximum = numbersMaximum + Math.ceil(0.5*canvas)+0.5;
		}

		double offset = numbersMaximum - numbersMinimum;

		double unitsPerBin = offset/canvas;
		double barFactor = canvas/offset;

		HistogramBins bins = new HistogramBins(this);
		bins.binCenters = binCenters;
		bins.binValues = binValues;

		for ( int index = 0; index<canvas; index++ )
		{
			// Each center sits half a bin above its lower edge, so a range of 0 to 10 split into
			// 20 bins gives centers 0.25, 0.75 and so on up to 9.75.
			bins.binCenters[index] = 0.5*unitsPerBin + numbersMinimum +
                                  index*unitsPerBin;
			bins.binValues[index] = 0;
		}

		int binIndex = 0;

		for ( int index = firstIndex; index <= lastIndex; index++ )
		{
			// The cast truncates toward zero. With a range of 0 to 10 and 20 bins, 3.2 lands in
			// bin 6, and the maximum 10 gives 20 and is folded into the last bin. A value of -0.3
			// gives -0.6, which truncates into bin 0. Anything a full bin or more below the
			// minimum is not counted.
			binIndex = (int) ((numbers[index] - numbersMinimum)*barFactor);

			if ( (binIndex >= 0) && (binIndex < canvas) )
				bins.binValues[binIndex]++;
			else
				if ( binIndex >= canvas )
					bins.binValues[canvas-1]++;
		}
		return bins;
	}


	private int binCount = 20;
	private boolean smoothCumulative;

	public HistogramFunction(){
		this(null);
	}

	public HistogramFunction(ChartContext chart){
		super(chart);
		// The whole source is binned at once, so no period window applies.
		usePeriod=false;
		singleSource = true;
	}
}
