package com.pelmelix.m2appmonitor.app.criteria;

/**
 * This class defines a chart point with a value, drawing style, and label.
 */
public class ChartPoint {

	public double value = 0;
	public com.talverex.teechart.drawing.e style;
	public String label;
	/**
	 * no data passed constructor
	 */
	public ChartPoint() {
		super();
		style = new com.talverex.teechart.drawing.e();
		label = "";
	}
	
	/**
	 * 
	 * @param value point value
	 * @param label string label
	 * @param s drawing style
	 */
	public ChartPoint(double value, String label, com.talverex.teechart.drawing.e s) {
		super();
		this.value = value;
		this.style = s;
		this.label = label;
		
	}
}
