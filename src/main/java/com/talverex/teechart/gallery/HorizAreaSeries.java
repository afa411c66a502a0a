package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.FillMode;
import com.talverex.teechart.translation.Strings;

/**
 * @brief Horizontal Area series.
 *
 * An area series with swapped axes and a solid fill by default.
 * 
 */
public class HorizAreaSeries extends AreaGallerySeries {

	/**
	 * Constructor of the horizontal area series.
	 * @param c Chart
	 */
	public HorizAreaSeries(ChartContext c) {
		super(c);		
		invertAxes();
		getLeftLabel().setSide(Side.START);
		getRightLabel().setSide(Side.END);
		getBrushFill().setFill(FillMode.SOLID);
	}

	public HorizAreaSeries() {
		this(null);
	}	

	protected int getLabelLimit() {
		// A constant 10, whatever the data.
		return 10;
	}
	
	protected void layoutLabel(int valueIndex, String text, MarkPlacement info) {
		final int labelRadius = info.height / 2;
		// The gap is the left plus right axis margins. For example, margins 4 and 6 with label
		// width 30 move topLeft.x by 15 + 10 = 25.
		int gap = getAxes().getMargins().getLeft() + getAxes().getMargins().getRight();
		
		// label at the right of the point
		info.topLeft.y = info.anchor.y - labelRadius;		
		info.topLeft.x += info.width / 2 + gap;
		info.anchor.x += gap;
		
		info.origin.y = info.anchor.y;
		info.origin.x += getAxes().getMargins().getRight();

		// The base class receives the info already shifted to the right of the point.
		super.layoutLabel(valueIndex, text, info);
	}

	public String getDefaultName() {
		return Strings.translate("HorizAreaSeries");
	}

}
