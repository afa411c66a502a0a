/*
 * Hook through which a chart's bounds and insets can be adjusted and text formatted for an
 * alignment and origin.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.BoundsRect;

public interface Formatter2 
{
	BoundsRect adjustBounds(ChartListener chart, BoundsRect bounds);
	Insets adjustInsets(ChartListener chart, Insets insets);
	String formatText(ChartListener chart, Alignment alignment, int origin, String text);
}
