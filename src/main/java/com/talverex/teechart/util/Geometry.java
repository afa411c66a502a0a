/*
 * Static helpers for squaring, half-up rounding and shortening a line end by a pen width.
 */
package com.talverex.teechart.util;

import com.talverex.teechart.drawing.Point;

public class Geometry 
{
	public static final double square(double number)
	{
		return number * number;
	}
	
	public static int round(double number)
	{
		// Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
		return (int)(Math.floor(number + 0.5));
	}
	
	// Moves the end point back towards the start point by the given pen width
	public static Point shortenLine(Point start, Point end, int penwidth)
	{
		Point result = new Point(end.x, end.y);
		if (start.x != end.x)
		{
			// The angle runs from start to end. For start (0,0), end (10,0) and pen 3, theta is 0
			// and the result is (7,0).
			double theta = Geometry.angle(end.y - start.y, end.x - start.x);
			double sinTheta = Math.sin(theta);
			double cosTheta = Math.cos(theta);
			result.x = result.x - Geometry.round(cosTheta * penwidth);
			result.y = result.y - Geometry.round(sinTheta * penwidth);
		}
		else
		{
			// Vertical lines move the end point toward the start by the full pen width, without
			// trigonometry.
			if (end.y < start.y)
				result.y = result.y + penwidth;
			else
				result.y = result.y - penwidth;
		}
		
		return result;
	}
	
	public static double angle(double y, double x)
	{		
		return Math.atan2(y, x);
	}
}
