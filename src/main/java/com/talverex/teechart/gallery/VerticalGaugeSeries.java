/*
 * Linear gauge that is made vertical at construction by calling setHorizontal(false) after the
 * base constructor has run.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.languages.Strings;

public class VerticalGaugeSeries extends LinearGaugeSeries {

	public VerticalGaugeSeries(ChartContext chart) {
		super(chart);
		super.setHorizontal(false);
	}
		
	public VerticalGaugeSeries() {
		this((ChartContext) null);
	}
	
	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryVerticalGauge");
	}

}
