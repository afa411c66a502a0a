/*
 * Axis-labels element with the panel default brush color. Like the constructor, its reset clears
 * the outside flag.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;

public class ResettingPanel extends AxisLabels {

	public ResettingPanel(ChartContext chart) {
		super(chart);
		getFormat().getBrush().setColor(Color2.PANEL_DEFAULT);
		outside=false;
	}
	
	@Override
	protected Object reset() {
		outside = false;
		return this;
	}

}
