package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.language.Strings;

/**
 * Donut series. A donut shape is a pie shape with an internal radius.
 * 
 */
public class DonutSeries extends PieSeries
{
	/**
	 * Creates a new donut series.
	 */
	public DonutSeries()
	{
		this((ChartContext) null);
	}
	
	/**
	 * Creates a new donut series which is contained in the chart linked with the c
	 * parameter.
	 * 
	 * @param c
	 *            The chart to which this series is associated.
	 */
	public DonutSeries(ChartContext c)
	{
		super(c);
		// A non-zero default inner radius distinguishes this from PieSeries.
		setInnerRadius(50);
	}
	
	@Override public void setInnerRadius(int value)
	{
		super.setInnerRadius(value);
	}
	
	@Override public String getTitle()
	{
		// Title comes from the localized string table.
		return Strings.get("GalleryDonut");
	}
}
