/*
 * Builds and indexes a rectangular grid of points for a palette-colored surface. calculateGrid
 * fills stepX by stepY points from a SurfaceFunction or a built-in cosine formula, then rebuilds
 * the palette. updateGridSize runs on refresh and when a source series is set. It maps each
 * point's x and z values to one-based column and row slots in the columns table, where each slot
 * holds a point index or -1. findCell then reads the four corner indices of a cell. The table has
 * 2000 column slots, and each column is created on first write with 2000 row slots.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.util.MathUtils;
import java.util.ArrayList;

public class SurfaceSeries extends PaletteSeries {

	private SurfaceFunction surfaceFunction;

	protected int stepX;
	protected int stepY;

	protected int topLeftIndex;
	protected int topRightIndex;
	protected int bottomRightIndex;
	protected int bottomLeftIndex;

	protected int pointIndex;
	protected int stepIndex;
	protected boolean calculating;

	protected ColumnList columns;

	private boolean uniqueSteps;

	protected int rowOffset;
	protected int columnOffset;

	/**
	 * True when a chart is attached, addLabelPoints has set calculating, or a function is given;
	 * otherwise calculateGrid does nothing.
	 */
	protected boolean canCalculate() {
		return (hasChart() || calculating || surfaceFunction != null);
	}

	public void calculateGrid(int sx, int sy) {

		if (canCalculate()) {
			stepX = sx;
			stepY = sy;

			beginUpdate();
			clearValues();

			// Adds points row by row with one-based coordinates: a 3 by 2 grid adds (1,1), (2,1),
			// (3,1), then (1,2). The computed value is the middle argument.
			for (int y = 1; y <= stepY; y++)
				for (int x = 1; x <= stepX; x++)
					add((double) x, computeValue(x, y), (double) y);

			endUpdate();

			// The palette is rebuilt after endUpdate, so its step size uses the range of the new
			// values.
			buildPalette(steps);
		}
	}

	private double computeValue(int x, int y) {

		// The built-in formula divides x and y by the step counts, so the shape stays the same for
		// any grid size; with neither a chart nor the calculating flag it returns 0.
		if (surfaceFunction != null)
			return surfaceFunction.calculate(this, x, y);
		else if (hasChart() || calculating)
			return (0.5 * MathUtils.pow(Math.cos(x / (stepX * 0.2)), 2))
					+ MathUtils.pow(Math.cos(y / (stepY * 0.2)), 2)
					- Math.cos(y / (stepY * 0.5));
		else
			return 0;
	}

	/**
	 * Returns the point index at column x, row idx, or -1 when that column was never created.
	 */
	public int getValue(int x, int idx) {
		return (columns.getColumn(x) != null) ? columns.getColumn(x).getValue(
				idx) : -1;
	}

	private void setValue(int x, int idx, int iArrayIndex) {

		// The column is padded with 2000 entries of -1, so ColumnValues.setValue has a slot to
		// overwrite and unwritten rows read as empty.
		if (columns.get(x) == null) {
			columns.set(x, new ColumnValues(this));

			for (int t = 0; t < 2000; t++)
				columns.getColumn(x).add(new Integer(-1));
		}

		columns.getColumn(x).setValue(idx, iArrayIndex);
	}

	@Override
	protected void setSourceSeries(ArrayList lSeries) {

		// Step counts are copied only when the first source is exactly a Contour, not a subclass.
		if (lSeries.get(0).getClass() == Contour.class) {
			SurfaceSeries ss = ((SurfaceSeries) lSeries.get(0));

			stepX = ss.stepX;
			stepY = ss.stepY;

		}

		super.setSourceSeries(lSeries);

		updateGridSize();

		notifyOwner();
	}

	public void updateGridSize() {

		// Minimum x and z are the origin that both grid builders measure from.
		double xStart = getLeftLabel().getMinimum();
		double zStart = getZValues().getMinimum();

		// With uniqueSteps, points are ranked by distinct value; otherwise rounded offsets from
		// the minimum are used.
		GridSize g = (uniqueSteps) ? computeUniqueGrid(xStart, zStart)
				: computeUniformGrid(xStart, zStart);

		// Make results valid
		if (g.columns != stepX)
			stepX = g.columns;

		if (g.rows != stepY)
			stepY = g.rows;

	}

	/**
	 * Index 0 is seeded with the minimum, and each point lands at its one-based rank. Example: x
	 * values 5, 7, 6 sort to 5, 6, 7, so x 7 maps to column 3.
	 */
	private GridSize computeUniqueGrid(double xStart, double zStart) {

		// Fixed 2000-entry buffers limit how many distinct values can be held.
		double[] xValues = new double[2000];
		double[] zValues = new double[2000];
		int xCount = 0;
		int zCount = 0;

		xValues[0] = xStart;
		zValues[0] = zStart;
		zCount = 1;
		xCount = 1;

		for (int t = 0; t < getCount(); t++) {

			xCount = addValue(xCount, xValues, getLeftLabel().getValue(t));
			zCount = addValue(zCount, zValues, getZValues().getValue(t));
		}

		// Sort xValues so it goes 1,2,3 and not 3,1,2
		sortValues(xCount, xValues);

		// Sort zValues the same
		sortValues(zCount, zValues);

		// Calculate each slice change
		for (int t = 0; t < getCount(); t++)

			setValue(indexOf(xCount, xValues, getLeftLabel().getValue(t)), indexOf(
					zCount, zValues, getZValues().getValue(t)), t);

		return new GridSize(this, xCount, zCount);
	}

	/**
	 * Appends val when no held entry equals it exactly (double equality) and returns the updated
	 * count.
	 */
	private static int addValue(int count, double[] vals, double val) {

		int t = 0;

		while (t < count) {
			if (vals[t] == val)
				break;
			else {
				t++;

				if (t == count) {
					vals[t] = val;
					count++;
				}
			}
		}

		return count;
	}

	// Index 0 holds the start value and is left in place
	private static void sortValues(int count, double[] vals) {

		// Selection sort over indices 1 to count-1, leaving the minimum at index 0.
		for (int t1 = 1; t1 < count - 1; t1++) {
			double minV = vals[t1];
			int minI = t1;
			for (int t2 = t1 + 1; t2 < count; t2++) {
				if (vals[t2] < minV) {
					minV = vals[t2];
					minI = t2;
				}
			}
			if (minI != t1) {
				vals[minI] = vals[t1];
				vals[t1] = minV;
			}
		}
	}

	/**
	 * Linear search that returns a one-based position, so column and row 0 stay unused.
	 */
	private static int indexOf(int count, double[] vals, double value) {

		int t = 0;

		for (t = 0; value != vals[t]; t++)
			if (t >= count)
				break;

		return t + 1; // 1-based
	}

	/**
	 * Rounds each offset from the minimum and adds one; the second parameter is the z minimum.
	 * Example: min x 2.0 and value 4.4 give column 3, and max 5.0 gives 4 columns.
	 */
	private GridSize computeUniformGrid(double min, double minX) {

		int tmpColumns;
		int tmpRows;

		tmpColumns = MathUtils
				.round(getLeftLabel().getMaximum() - min) + 1;
		tmpRows = MathUtils.round(getZValues().getMaximum()
				- minX) + 1;

		for (int t = 0; t < getCount(); t++)

			setValue(
					MathUtils.round(getLeftLabel().getValue(t) - min) + 1,
					MathUtils.round(getZValues().getValue(t) - minX) + 1, t);

		return new GridSize(this, tmpColumns, tmpRows);
	}

	@Override
	protected void addLabelPoints(int limit) {

		// Setting calculating lets canCalculate pass and selects the built-in formula without a
		// chart. The finally block restores it even if filling throws. 1999 keeps the one-based
		// column and row indices within the 2000-slot capacity.
		if (limit > 0) {
			boolean tmpCalculate = calculating;

			calculating = true;

			try {
				int stp = Math.min(1999, limit);

				calculateGrid(stp, stp);

			} finally {
				calculating = tmpCalculate;
			}
		}
	}

	@Override
	protected int getDefaultLabelLimit() {
		return stepX;
	}

	/**
	 * Uses column x, row idx as the top-left corner; the other corners are offset by columnOffset
	 * and rowOffset. Returns true only when all four corners are set. It stops at the first -1, so
	 * later corner fields may keep earlier values.
	 */
	protected boolean findCell(int x, int idx) {

		boolean result = false;
		// points indexes to the adjacent point values of Z

		if ((columns.get(x) == null) || (columns.get(columnOffset + x) == null)) {
			return result;
		}

		topLeftIndex = columns.getColumn(x).getValue(idx);

		if (topLeftIndex > -1) {

			topRightIndex = columns.getColumn(columnOffset + x).getValue(idx);

			if (topRightIndex > -1) {

				bottomRightIndex = columns.getColumn(columnOffset + x).getValue(
						rowOffset + idx);

				if (bottomRightIndex > -1) {

					bottomLeftIndex = columns.getColumn(x).getValue(
							rowOffset + idx);

					result = (bottomLeftIndex > -1);
				}
			}
		}

		return result;
	}

	/**
	 * True when exactly one holds: the bottom axis is inverted, or the rotation is strictly
	 * between 90 and 270 degrees.
	 */
	protected boolean isFlipped() {

		boolean result = chart.getAxes().getBottom().isInverted();

		if ((chart.getAspect().getRotation() > 90)
				&& (chart.getAspect().getRotation() < 270)) {
			if (!result)
				result = true;
			else
				result = false;
		}

		return result;
	}

	@Override
	public void clearValues() {
		super.clearValues();
		// x values repeat on each grid row, so the x list is set to no ordering before initialize
		// empties all columns.
		xValues.setOrder(Side.NONE);
		initialize();
	}

	public SurfaceSeries(ChartContext aChart) {
		super(aChart);

		columns = new ColumnList(this);
		columns.reserve(2000);

		stepX = 10;
		stepY = 10;

		// Fills 2000 null slots so that get and set by column index work before any column exists.
		for (int t = 0; t < 2000; t++)
			columns.add(null);
	}

	public SurfaceSeries() {
		this((ChartContext) null);
	}

	/**
	 * Nulls the slots instead of removing them, keeping the size that setValue and findCell index
	 * into.
	 */
	private void initialize() {

		for (int t = 0; t < 2000; t++)
			columns.set(t, null);
	}

	public boolean isUniqueSteps() {
		return uniqueSteps;
	}

	@Override
	public void refresh() {
		super.refresh();

		// The grid index is rebuilt only when there are points.
		if (getCount() > 0)
			updateGridSize();
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepY() {
		return stepY;
	}

}
