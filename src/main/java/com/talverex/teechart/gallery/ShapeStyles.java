package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;

/**
 * Holds four brushes, each created on first access.
 * 
 */
public class ShapeStyles
{
	/**
	 * Brushes are created lazily, so an unused brush is never allocated. Each one takes the chart
	 * held when it is first requested.
	 */
	private Brush primary, secondary, tertiary, quaternary;
	
	/**
	 * The owner chart.
	 */
	public ChartContext chart;
	
	/**
	 * Creates a new instance of this class which belongs to chart c.
	 * 
	 * @param c
	 *            The owner chart.
	 */
	public ShapeStyles(ChartContext c)
	{
		chart = c;
	}
	
	/**
	 * The primary brush.
	 * 
	 * @return A Brush instance.
	 */
	public Brush getPrimary()
	{
		// All four brushes start with the default color and the same true flag.
		if (primary == null)
			primary = new Brush(chart, Color2.DEFAULT, true);
		
		return primary;
	}
	
	/**
	 * The secondary brush.
	 * 
	 * @return A Brush instance.
	 */
	public Brush getSecondary()
	{
		if (secondary == null)
			secondary = new Brush(chart, Color2.DEFAULT, true);
		
		return secondary;
	}
	
	/**
	 * The tertiary brush.
	 * 
	 * @return A Brush instance.
	 */
	public Brush getTertiary()
	{
		if (tertiary == null)
			tertiary = new Brush(chart, Color2.DEFAULT, true);
		
		return tertiary;
	}
	
	/**
	 * The quaternary brush.
	 * 
	 * @return A Brush instance.
	 */
	public Brush getQuaternary()
	{
		if (quaternary == null)
			quaternary = new Brush(chart, Color2.DEFAULT, true);
		
		return quaternary;
	}
}
