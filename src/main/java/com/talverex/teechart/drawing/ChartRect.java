/*
 * Precomputes a bounds rectangle from four corner coordinates, along with its center and half its
 * width and height as doubles, so an odd width such as 5 keeps its half pixel as 2.5.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.BoundsRect;

public class ChartRect {

	Point center;
	double halfWidth;
	BoundsRect bounds;
	double halfHeight;

	public ChartRect(int x0, int y0, int x1, int y1){
		bounds=BoundsRect.create(x0, y0, x1, y1);
		center=bounds.center();
		halfWidth=bounds.width/2.0;
		halfHeight=bounds.height/2.0;

	}

}
