/*
 * A box-plot series that swaps its axes when built and turns off outlier display. Its y-axis
 * minimum and maximum both return boxValue, so the y range collapses to that single value.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.translation.Strings;

/**
 * @brief Horizontal BoxPlot series.
 * 
 * A box-plot series with swapped axes.
 * 
 */
public class HorizBoxPlotSeries extends BoxPlotBase {

	

	public HorizBoxPlotSeries() {
		this(null);
	}

	public HorizBoxPlotSeries(ChartContext c) {
		super(c);
		invertAxes();
		this.showOutliers = false;
	}

	
	public double getYMin() {
		return boxValue;
	}
	
	public double getYMax() {
		return boxValue;
	}

	public String getDefaultName() {
		return Strings.translate("GalleryHorizBoxPlot");
	}

}
