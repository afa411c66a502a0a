package com.pelmelix.m2appmonitor.app.criteria;

/**
 * Filled by ChartDatasetBuilder; pointCount is values.length.
 */
public class ChartData {

	public double[] values;
	public double pointCount;
	public double maxValue;
	public double scale;
	public double offset;

}
