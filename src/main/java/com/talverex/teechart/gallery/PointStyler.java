/*
 * Callback that StackedSeries.getStyleAt uses to override each point's bar shape.
 */
package com.talverex.teechart.gallery;

public interface PointStyler {
	BarShape stylePoint(SeriesContract series, int index, BarShape style);
}
