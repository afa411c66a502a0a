/*
 * Holds the settings for folding small pie values into one extra slice (threshold mode and value,
 * label text and color), which PieSeries.refresh reads when it builds that slice. It also lazily
 * creates a separate ChartListener, disabled at first and owned by the given series, which
 * PieSeries swaps in to draw a legend of the grouped points.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.layout.ChartListener;

public final class OtherSlice extends OwnedElement {
	final PieSeries series;
	/**
	 * PieSeries.refresh only groups points when this is not VALUE.
	 */
	private OtherThresholdMode thresholdMode = OtherThresholdMode.VALUE;
	private double threshold;
	String label = "Other";
	private Color2 color = Color2.EMPTY;
	private ChartListener otherLegend;
	private Series owner;

	public Color2 getColor() {
		return color;
	}

	public ChartListener getOtherLegend() {
		if (otherLegend == null) {
			otherLegend = new ChartListener(owner.getOwner());
			otherLegend.setEnabled(false);
			otherLegend.setOwner(owner);
		}
		return otherLegend;
	}

	public double getThreshold() {
		return threshold;
	}

	public OtherThresholdMode getThresholdMode() {
		return thresholdMode;
	}

	public OtherSlice(PieSeries series, ChartContext chart, Series s) {
		super(chart);
		this.series = series;

		if (owner == null)
			owner = s;
	}
}
