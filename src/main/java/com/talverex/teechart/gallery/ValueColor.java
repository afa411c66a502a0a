/*
 * Value and color pair a ColorProvider returns to override a contour level.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Color;

public final class ValueColor {

	double value;
	Color color;
	
}
