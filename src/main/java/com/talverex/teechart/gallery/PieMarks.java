/*
 * Shadow-based mark frame for a pie, created lazily by PieSeries.getMarks. Building it also turns
 * the series brush dark gray.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.drawing.Color2;

public final class PieMarks extends Shadow {
	final PieSeries series;

	public PieMarks(PieSeries owner, ChartContext chart) {
		super(chart);

		this.series = owner;

		owner.seriesBrush.setColor(Color2.DARK_GRAY);

		this.setDrawing(false);
		this.setSize(20);
	}

}
