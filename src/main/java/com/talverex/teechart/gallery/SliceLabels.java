/*
 * Label options read by PieSeries.placeLabel: hidden pushes anchors outward by half the label
 * height, and a nonzero offset clips and shifts labels.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.OwnedElement;

public class SliceLabels extends OwnedElement {
	Series series = null;

	private boolean hidden = false;
	private int offset = 0;

	public SliceLabels(ChartContext chart, Series series) {
		super(chart);

		if (this.series == null)
			this.series = series;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getOffset() {
		return offset;
	}
}
