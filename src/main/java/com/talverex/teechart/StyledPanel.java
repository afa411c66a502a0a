/*
 * Axis-labels element whose format brush starts with the back default color.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;

public class StyledPanel extends AxisLabels {

	public StyledPanel(ChartContext chart) {
		super(chart);
		getFormat().getBrush().setColor(Color2.BACK_DEFAULT);
	}
}
