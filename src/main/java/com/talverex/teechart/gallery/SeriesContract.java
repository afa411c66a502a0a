/*
 * Lists what a chart needs from a series: owner and axis links, margins and bar edge offsets, left
 * and right label placements, legend style, colors and title. It also covers per-index lookups of
 * values, labels and colors, overall minimum and maximum, and select, which draws the point at one
 * index.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.AxisReference;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Color2;

public interface SeriesContract {
	
	void setPaintStyle(Placement value);
	boolean accepts(Axis axis);
	boolean matches(Object value);
	LegendStyle getLegendStyle();
	Placement getLeftLabel();
	Placement getRightLabel();
	boolean isEnabled();
	int getLeftMargin();
	int getTopMargin();
	int getRightMargin();
	AxisReference getAxis();
	void notifyOwner();
	ChartContext getOwner();
	void reset();
	boolean isHorizontal();
	int getBarLeft();
	int getBarTop();
	int getBarBottom();
	Color2 getColor();
	int getDefaultWidth();
	Marks getAxes();
	Placement getBorderStyle();
	Placement getFillStyle();
	
	String getTitle();
	boolean isClipped();
	String formatValue(double value);
	void select(int valueIndex);
	double getValue(int valueIndex);
	double getMinimum();
	Color2 getColorAt(int valueIndex);
	String getLabelAt(int valueIndex);
	double getMaximum();
	double getMaximumAt(int valueIndex);
	boolean isEmpty();
	
	
	
}
