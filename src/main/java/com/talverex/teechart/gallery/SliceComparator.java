/*
 * Orders point indexes for painting by PieSeries.getQuarterOffset, smallest first. It reads
 * series.sortedIndex, so that array must hold the indexes being sorted.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.IntComparator;

public class SliceComparator implements IntComparator {
	final PieSeries series;

	protected SliceComparator(PieSeries series) {
		super();
		this.series = series;
	}

	@Override
	public final int compare(int a, int b) {
		double fullAngle = Math.PI * 2 * series.totalAngle / 360;
		
		double valueA = series.getQuarterOffset(series.sortedIndex[a], fullAngle);
		double valueB = series.getQuarterOffset(series.sortedIndex[b], fullAngle);

		return (valueA < valueB) ? -1 : (valueA > valueB) ? 1 : 0;
	}
}
