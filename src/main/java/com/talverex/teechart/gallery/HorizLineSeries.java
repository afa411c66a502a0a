package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.translation.Strings;

/**
 * @brief Horizontal line series.
 *
 * A line series with swapped axes, hidden marks and unsorted values.
 */
public class HorizLineSeries extends GalleryLine
{	

	/**
	 * Constructor of the HorizLineSeries.
	 * @param chart Chart
	 */
	public HorizLineSeries(ChartContext chart) {
		super(chart);
		
		invertAxes();
		
		// Axes are swapped first; then marks are hidden and value sorting is turned off.
		getMarks().setVisible(false);		
		sortValues = false;
		
		getLeftLabel().setSide(Side.START);
		getRightLabel().setSide(Side.END);
	}

	public HorizLineSeries() {
		this(null);
	}	
	
	public String getDefaultName() {
		return Strings.translate("GalleryHorizLine");
	}
	
}
