package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;

/**
 * Bar series.
 */
public class BarSeries extends BarBase
{
	/**
	 * Creates a new bar series.
	 */
	public BarSeries()
	{
		// Delegates with a null context, so the series starts without an owning chart.
		this(null);
	}
	
	/**
	 * Creates a new bar series which is contained in the chart linked with
	 * the c parameter.
	 * 
	 * @param c
	 *            The chart to which this series is associated.
	 */
	public BarSeries(ChartContext c)
	{
		super(c);
	}
}
