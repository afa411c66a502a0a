/*
 * Static paint entry point that takes a painter and bounds.
 */
package com.talverex.teechart.util;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.drawing.Painter;

public class PaintUtils 
{
	// Intentionally paints nothing
	public static void paint(Painter g, BoundsRect bounds)
	{
	}
}
