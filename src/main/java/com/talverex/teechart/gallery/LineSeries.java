package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;

/**
 * Line series.
 * <p>
 */
public class LineSeries extends LineBase
{
	/**
	 * Creates a line series not yet attached to a chart.
	 */
	public LineSeries()
	{
		this(null);
	}
	
	/**
	 * Creates a new LineSeries series which is contained in the chart linked
	 * with the c parameter.
	 * 
	 * @param c
	 *            The chart to which this series is associated.
	 */
	public LineSeries(ChartContext c)
	{
		super(c);
	}
}
