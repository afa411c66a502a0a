/*
 * A PointF subtype for gauge points, created empty or from an x and y pair.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.PointF;

public class GaugePoint extends PointF
{
	public GaugePoint()
	{
		super();
	}

	public GaugePoint(double x, double y)
	{
		super(x, y);
	}
}
