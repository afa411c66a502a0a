/*
 * Thins a source series by grouping consecutive points and emitting summary points for each group.
 * calculate chooses the source range (the current page when paging is on), derives a group width
 * and calls groupPoints. groupPoints walks the range once, writes into caller-supplied x and y
 * arrays and returns the number of entries it filled. calculate then installs those arrays as the
 * output's value lists, swapped for a vertical source, together with the point colors.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.gallery.ColorList;
import com.talverex.teechart.gallery.Side;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.util.MathUtils;

import java.util.ArrayList;

public class GroupingIndicator extends Indicator {

	/**
	 * Number of entries filled by the last groupPoints call; it becomes the count of both output
	 * lists.
	 */
	private int pointCount;

	/**
	 * When above zero, groups are formed by point count instead of by x distance.
	 */
	private int groupSize = 0;

	/**
	 * Largest x distance from a group's first point when grouping by distance.
	 */
	private double threshold;
	private GroupMode mode;

	/**
	 * Each pass forms one group starting at startIndex, writes its summary at index, then resumes
	 * after the group; the return value is the number of entries written. width is a point count
	 * when groupSize is above zero, otherwise an x distance.
	 */
	public int groupPoints(GroupMode mode, Series series, double width, int fromIndex, int toIndex, double[] xValues, double[] yValues, ColorList colors, Color2 color) {
		int index = 0;
		int nullCount = 0;
		int maxPoints = MathUtils.toInt(width);
		
		// These lists supply the x and y values for each absolute point index.
		double[] xList = series.getLeftLabel().toArray();
		double[] yList = series.getRightLabel().toArray();
		
		double sum = 0;
		double maxYValue = 0;
		double minYValue = 0;
		double startXValue = 0;
		double startYValue = 0;
		double maxXValue = 0;
		double minXValue = 0;
		double endXValue = 0;
		double endYValue = 0;
		
		int startIndex = fromIndex;
		while (startIndex < toIndex) {
			
			// FLAGGED counts the nulls in each group, starting with the group's first point.
			if (mode == GroupMode.FLAGGED)
			{
				nullCount = 0;
				if (series.isNullValue(startIndex)) {
					nullCount = 1;
				}
			}
			
			sum = yList[startIndex];
			maxYValue = sum;
			minYValue = sum;
			startYValue = sum;
			startXValue = xList[startIndex];
			maxXValue = startXValue;
			minXValue = startXValue;

			int endIndex;
			
			// In count mode a group takes up to maxPoints points, e.g. maxPoints 4 starting at
			// index 10 covers indexes 10 to 13.
			if (getGroupSize() > 0)
			{
				endXValue = startXValue;
				endYValue = startYValue;
				endIndex = startIndex;
				
				int nn = 1;
				while (((endIndex+1) < toIndex) && (nn < maxPoints)) {
					endIndex++;
					if (mode == GroupMode.FLAGGED) {
						if (series.isNullValue(endIndex)) {
							nullCount++;
						}

						// From the second null on, points still lengthen the group but no longer
						// change the sum, the extremes or the end values.
						if (nullCount <= 1) {
							if (!series.isNullValue(endIndex))
							{
								// A sum equal to the series' null value is replaced rather than
								// added to.
								if (sum != series.getNullValue())
									sum = yList[endIndex] + sum;
								else
									sum = yList[endIndex];

								if (yList[endIndex] > maxYValue) {
									maxYValue = yList[endIndex];
									maxXValue = xList[endIndex];
								}

								if (yList[endIndex] < minYValue) {
									minYValue = yList[endIndex];
									minXValue = xList[endIndex];
								}

								endYValue = yList[endIndex];
								endXValue = xList[endIndex];
							} else {

								// A null point updates the extremes and end values but not the
								// sum.
								if (yList[endIndex] > maxYValue) {
									maxYValue = yList[endIndex];
									maxXValue = xList[endIndex];
								}

								if (yList[endIndex] < minYValue) {
									minYValue = yList[endIndex];
									minXValue = xList[endIndex];
								}

								endYValue = yList[endIndex];
								endXValue = xList[endIndex];
								
							}
						}
					} else {
						sum = sum + yList[endIndex];

						if (yList[endIndex] > maxYValue) {
							maxYValue = yList[endIndex];
							maxXValue = xList[endIndex];
						}

						if (yList[endIndex] < minYValue) {
							minYValue = yList[endIndex];
							minXValue = xList[endIndex];
						}

						endYValue = yList[endIndex];
						endXValue = xList[endIndex];
					}
					nn++;
				}
			}
			else {
				// In distance mode a point joins while its x is less than width from the group's
				// first x, e.g. width 1 with x values 0, 0.4, 0.9 and 1.2 puts the first three
				// together.
				endXValue = startXValue;
				endYValue = startYValue;
				endIndex = startIndex;
				while (((endIndex + 1) < toIndex) && (Math.abs(xList[endIndex + 1] - xList[startIndex]) < width)) {
					endIndex++;
					sum = sum + yList[endIndex];

					if (yList[endIndex] > maxYValue) {
						maxYValue = yList[endIndex];
						maxXValue = xList[endIndex];
					}

					if (yList[endIndex] < minYValue) {
						minYValue = yList[endIndex];
						minXValue = xList[endIndex];
					}

					endYValue = yList[endIndex];
					endXValue = xList[endIndex];
				}
			}

			// These modes can emit several points per group; the other modes emit one.
			if ((mode == GroupMode.RANGE) || (mode == GroupMode.OHLC) || (mode == GroupMode.FLAGGED))	{
				if (index <= xValues.length) {
					// A one-point group emits that point alone.
					if ((endIndex - startIndex) == 0) {
						xValues[index] = xList[startIndex];
						yValues[index] = minYValue;

						if (mode == GroupMode.FLAGGED) {
							if (yValues[index] == series.getNullValue())
								colors.add(Color2.EMPTY);
							else
								colors.add(color);
						}

						index++;
					} else if (mode == GroupMode.RANGE) {
						xValues[index] = xList[startIndex];
						xValues[index + 1] = xList[endIndex];
						yValues[index] = minYValue;
						yValues[index + 1] = maxYValue;
						index = index + 2;
					} else  {
						// Groups of four or more points emit the start, then both extremes in x
						// order, then the end.
						if ((endIndex - startIndex) > 2) {
							xValues[index] = startXValue;
							yValues[index] = startYValue;
							// FLAGGED skips an extreme or end whose x matches one already covered,
							// and adds one color per written point, empty when y equals the null
							// value, so colors stay aligned with points.
							if (mode == GroupMode.FLAGGED)	{
								if (yValues[index] == series.getNullValue())
									colors.add(Color2.EMPTY);
								else
									colors.add(color);

								index = index + 1;

								// Here the maximum sits at or before the minimum in x, so it is
								// written first.
								if (maxXValue <= minXValue) {
									if (startXValue != maxXValue) {
										xValues[index] = maxXValue;
										yValues[index] = maxYValue;
										if (maxYValue == series.getNullValue())
											colors.add(Color2.EMPTY);
										else
											colors.add(color);
										index = index + 1;
									}

									if ((startXValue != minXValue) && (minXValue != maxXValue)) {
										xValues[index] = minXValue;
										yValues[index] = minYValue;

										if (minYValue == series.getNullValue())
											colors.add(Color2.EMPTY);
										else
											colors.add(color);

										index = index + 1;
									}
								} else	{
									if (startXValue != minXValue) {
										xValues[index] = minXValue;
										yValues[index] = minYValue;

										if (minYValue == series.getNullValue())
											colors.add(Color2.EMPTY);
										else
											colors.add(color);

										index = index + 1;
									}

									if ((startXValue != maxXValue) && (minXValue != maxXValue)) {
										xValues[index] = maxXValue;
										yValues[index] = maxYValue;

										if (maxYValue == series.getNullValue())
											colors.add(Color2.EMPTY);
										else
											colors.add(color);

										index = index + 1;
									}
								}

								if ((endXValue != startXValue) && (endXValue != minXValue) && (endXValue != maxXValue)) {
									xValues[index] = endXValue;
									yValues[index] = endYValue;

									if (endYValue == series.getNullValue())
										colors.add(Color2.EMPTY);
									else
										colors.add(color);

									index = index + 1;
								}
							} else {
								// OHLC fills exactly four slots, with the extreme of smaller x
								// placed before the other.
								if (maxXValue <= minXValue) {
									xValues[index + 1] = maxXValue;
									xValues[index + 2] = minXValue;
									yValues[index + 1] = maxYValue;
									yValues[index + 2] = minYValue;
								} else {
									xValues[index + 2] = maxXValue;
									xValues[index + 1] = minXValue;
									yValues[index + 2] = maxYValue;
									yValues[index + 1] = minYValue;
								}

								xValues[index + 3] = endXValue;
								yValues[index + 3] = endYValue;
								index = index + 4;
							}
						} else {
							// Two-point groups emit both points as they are.
							if ((endIndex - startIndex) < 2) {
								xValues[index] = xList[startIndex];
								xValues[index + 1] = xList[endIndex];
								yValues[index] = yList[startIndex];
								yValues[index + 1] = yList[endIndex];
								index = index + 2;
							} else {
								// Three-point groups: when the start or end holds the minimum, the
								// middle slot takes the maximum instead.
								if ((startYValue != minYValue) && (endYValue != minYValue)) {
									if ((startYValue != maxYValue) && (endYValue != maxYValue)) {
										endXValue = 0.0;
										minXValue = 0.0;
										startXValue = 0.0;
										endYValue = 0.0;
										minYValue = 0.0;
										startYValue = 0.0;
									}
								} else {
									minXValue = maxXValue;
									minYValue = maxYValue;
								}

								xValues[index] = startXValue;
								xValues[index + 1] = minXValue;
								xValues[index + 2] = endXValue;
								yValues[index] = startYValue;
								yValues[index + 1] = minYValue;
								yValues[index + 2] = endYValue;
								index = index + 3;
							}
						}
					}
				} 
			} else	{
				// Emits one point at the group's x midpoint; AVERAGE divides the sum by the
				// group's size, e.g. y values 2, 4 and 9 give 5.
				int position = endIndex;
				xValues[index] = (xList[position] + xList[startIndex]) * 0.5;
				if (mode == GroupMode.AVERAGE)
					yValues[index] = sum / (endIndex - startIndex + 1);
				else if (mode == GroupMode.MAX)
					yValues[index] = maxYValue;
				else if (mode == GroupMode.MIN)
					yValues[index] = minYValue;

				index = index + 1;
			}

			// endIndex never falls below startIndex, so every pass advances and each point lands
			// in exactly one group.
			startIndex = (endIndex + 1);
		}

		return index;
		
	}

	public GroupingIndicator() {
		this((ChartContext) null);
	}

	public GroupingIndicator(ChartContext context) {
		super(context);

		// By default groups are formed by distance with width 1, and each group is averaged.
		initialized = false;
		usesAllSeries = true;
		period = 1.0;
		threshold = 1.0;
		mode = GroupMode.AVERAGE;
	}

	public int getGroupSize() {
		return groupSize;
	}

	@Override
	public void calculate(ArrayList list) {
		if (disabled)
			return;

		if ((list != null) && (list.size() > 0))	{
			Series serie = (Series) list.get(0);
			getSeries().clearValues();

			int N = serie.getCount();
			int startIndex = 0;
			
			// With paging on, owner.displayPage is called with the page settings before the
			// visible range is computed, and only that range is grouped.
			if (owner != null)
				if (owner.getPage().pointsPerPage != 0)
				{
					owner.displayPage(owner.getPage().pointsPerPage, owner.getPage().currentPage);
					serie.calculateVisibleRange();
					int endIndex = serie.getRightMargin();
					N = endIndex - serie.getTopMargin();
					startIndex = serie.getTopMargin();
				}

			if (N > 0)			{
				// Which output list is marked ASCENDING depends on whether the source and the
				// output share orientation.
				if (serie.isHorizontal() == getSeries().isHorizontal())				{
					getSeries().getValues().setSide(Side.ASCENDING);
					getSeries().getDefaultValues().setSide(Side.NONE);
				}
				else 				{
					getSeries().getValues().setSide(Side.NONE);
					getSeries().getDefaultValues().setSide(Side.ASCENDING);
				}

				// Sized to the range length, because no group writes more entries than it has
				// points.
				ColorList groupColors = new ColorList(N);
				double[] xValues = new double[N];
				double[] yValues = new double[N];

				// In count mode the width is N divided by a quarter of groupSize, e.g. N 1000 with
				// groupSize 200 gives 20 points per group.
				double width = threshold;
				if (getGroupSize() > 0)
				    width = (double)N / ((double)getGroupSize() / 4.0);

				pointCount = groupPoints(mode, serie, width, startIndex, startIndex+N, xValues, yValues, groupColors, getSeries().getColor());

				// count is set to the filled length, and the arrays become the lists' storage
				// directly.
				getSeries().getValues().count = pointCount;
				getSeries().getDefaultValues().count = pointCount;

				if (serie.isHorizontal()) {
					getSeries().getValues().values = xValues;
					getSeries().getDefaultValues().values = yValues;
				}
				else {
					getSeries().getValues().values = yValues;
					getSeries().getDefaultValues().values = xValues;
				}
				
				// groupColors gains entries only in FLAGGED mode.
				getSeries().setColors(groupColors);
			}
		}
	}
	
}
