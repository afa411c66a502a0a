/*
 * Adds two more brushes to ShapeStyles. Each is created on first request with the default color,
 * bound to the owner chart, and reused by later calls.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;

public class ExtendedShapeStyles extends ShapeStyles
{
	private Brush extra1, extra2;
	
	public ExtendedShapeStyles(ChartContext c)
	{
		super(c);
	}
	
	public Brush getExtra1()
	{
		if (extra1 == null)
			extra1 = new Brush(chart, Color2.DEFAULT, true);
		
		return extra1;
	}
	
	public Brush getExtra2()
	{
		if (extra2 == null)
			extra2 = new Brush(chart, Color2.DEFAULT, true);
		
		return extra2;
	}
}
