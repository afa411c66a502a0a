/*
 * Callback that can replace each generated contour level's value and color.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Color;

public interface ColorProvider {

	ValueColor computeValueColor(int index, double x, Color rawcolor);
	
}
