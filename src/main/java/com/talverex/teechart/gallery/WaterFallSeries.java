/*
 * Surface gallery that starts in wireframe mode with its highlight active. Style 6 switches the
 * highlight off instead of going to the base style handling; every other style is passed to the
 * base class.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.languages.Strings;

public class WaterFallSeries extends SurfaceGallery {

	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryWaterFall");
	}
	
	public WaterFallSeries(ChartContext chart) {
		super(chart);
		setWireframe(true);
		getHighlight().setActive(true);
	}

	public WaterFallSeries() {
		this((ChartContext) null);
	}
	
	@Override
	public void applyStyle(int styleIndex) {
		if (styleIndex==6) {
			getHighlight().setActive(false);
		} else {
			super.applyStyle(styleIndex);
		}
	}
}
