/*
 * Base for indicators that fill an output series from source series. calculate sends several
 * sources to applyMultiple, which calls aggregateAcross for each index of the longest source. A
 * single non-empty source goes to applyWindow, which either adds a flat level through addRange
 * (period 0) or walks windows in applyByPeriod, calling valueAt for each window. The base valueAt
 * and aggregateAcross return 0, and the output series must be set before calculating.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.TimeUnits;
import com.talverex.teechart.gallery.Placement;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.util.MathUtils;

import java.util.ArrayList;

/**
 * The base class for indicators in TeeChart
 */

public class Indicator extends OwnedElement {

	/**
	 * Window size: a point count in NUM_POINTS mode; a value of 0 makes applyWindow use addRange.
	 */
	protected double period;

	transient public boolean fixedOrder;

	/**
	 * The output series, linked through setSeries.
	 */
	protected transient Series series;
	protected transient boolean disabled;

	protected transient boolean initialized;
	public transient boolean usesAllSeries;
	public transient boolean flagged;

	private PeriodMode pointMode = PeriodMode.NUM_POINTS;
	private PeriodAlignment alignMode = PeriodAlignment.CENTER;

	public Indicator(ChartContext context) {
		super(context);
	}

	/**
	 * Unlike the context constructor, this constructor also sets initialized.
	 */
	public Indicator() {
		this(null);
		initialize();
	}

	private void initialize() {

		initialized = true;
	}

	public double getPeriod() {
		return period;
	}

	/**
	 * Resets the output only when the value actually changes.
	 */
	public void setPeriod(double value) {
		if (period != value) {
			period = value;
			refresh();
		}
	}

	public Series getSeries() {
		return this.series;
	}

	/**
	 * The old series receives addListener(null), and the new one receives this indicator as its
	 * listener.
	 */
	public void setSeries(final Series value) {
		if (this.series != value) {
			if (series != null)
				series.addListener((Indicator) null);
			series = value;
			if (value != null)
				value.addListener(this);
		}
	}

	/**
	 * A non-horizontal series takes x and y swapped.
	 */
	protected void addPoint(boolean horizontal, double x, double y) {
		if (horizontal)
			series.addXY(x, y);
		else
			series.addXY(y, x);
	}

	protected void addPointFor(Series series, double x, int index,
			int firstIndex) {
		addPoint(series.isHorizontal(), x, valueAt(series, index, firstIndex));
	}

	public double valueAt(Series series, int index, int firstIndex) {
		return 0.0;
	}

	public double aggregateAcross(ArrayList list, int valueIndex) {
		return 0.0;
	}

	/**
	 * Adds a flat level taken from valueAt(series, -1, -1): an unfilled output gets a span from
	 * the source's minimum to its maximum, a filled output gets one point at their midpoint.
	 */
	protected void addRange(Series series, Placement values) {

		double value = valueAt(series, -1, -1);

		if (getSeries().isFilled() == false)
		{
			double x = values.getMinimum();
			addPoint(series.isHorizontal(), x, value);
			x = values.getMaximum();
			addPoint(series.isHorizontal(), x, value);
		}
		else {
			if ((series.isHorizontal() == false) && (getSeries().isHorizontal()))
			{
				double x = values.getWidth() * 0.5 + values.getMinimum();
				getSeries().addXY(x, value);
			}
			else {
				double x = values.getMinimum();
				x += values.getWidth() * 0.5;

				if (getSeries().isHorizontal())
					addPoint(series.isHorizontal(), x, value);
				else
					getSeries().addXY(value, x);
			}
		}
	}

	/**
	 * In NUM_POINTS mode each window covers period points starting at firstIndex, e.g. period 3
	 * gives windows 0-2 then 3-5, and a window that runs past the end adds nothing. The x added is
	 * the window's first x, its last x or their midpoint, depending on alignMode.
	 */
	protected void applyByPeriod(Series series, Placement values) {

		int firstIndex = 0;
		int count = series.getCount();

		double x1 = values.values[0];
		TimeUnits.unitCount(period);

		do {
			double xLimit = 0;
			int lastIndex;
			double xValue;

			boolean autoIndex = false;

			if (pointMode == PeriodMode.NUM_POINTS) {
				// a window of "period" points starting at firstIndex
				lastIndex = MathUtils.toInt(period) + firstIndex - 1;
				xValue = values.values[firstIndex];
				if (lastIndex < count)
					xLimit = values.values[lastIndex];

			} else {
				xLimit = x1 - period * 0.001;

				lastIndex = firstIndex;
				while (lastIndex < count - 1 && values.values[lastIndex + 1] < x1)
					lastIndex++;

				xValue = x1;
			}

			if (lastIndex < count) {
				if (alignMode != PeriodAlignment.FIRST) {
					if (alignMode == PeriodAlignment.LAST)
						xValue = xLimit;
					else
						xValue = 0.5 * (xLimit + xValue);
				}

				if ((pointMode == PeriodMode.RANGE) && (values.values[firstIndex] < x1))
					autoIndex = true;

				// Only NUM_POINTS windows and autoIndex RANGE windows ask valueAt for a value; the
				// other case adds 0.
				if ((pointMode != PeriodMode.NUM_POINTS) && (autoIndex == false))
					addPoint(series.isHorizontal(), xValue, 0.0);
				else
					addPointFor(series, xValue, firstIndex, lastIndex);
			}

			if ((pointMode == PeriodMode.NUM_POINTS) || (autoIndex == true)) {
				firstIndex = lastIndex + 1;
			}

		} while (firstIndex <= count - 1);

	}

	protected void applyWindow(Series series, Placement values) {
		if (period == 0.0)
			addRange(series, values);
		else
			applyByPeriod(series, values);
	}

	/**
	 * Reads the source's default list, unless the output's default list has a non-empty name; in
	 * that case it uses the source list with the same name.
	 */
	protected Placement valuesOf(Series series) {

		String S = "";
		if (this.series != null)
			S = this.series.getDefaultValues().getName();

		if (S.length() == 0)
			return series.getDefaultValues();
		else
			return series.findValueListByName(S);
	}

	/**
	 * The longest source supplies the x values (its getValues) and the colors; each of its indexes
	 * gets one output point whose value is aggregateAcross over all sources.
	 */
	private void applyMultiple(ArrayList list) {

		Series src = (Series) list.get(0);
		Placement lv = src.getValues();

		for (int t = 0; t < list.size(); t++) {
			final Object so = list.get(t);
			if (so != null)
				if (((Series) so).getCount() > src.getCount()) {
					src = (Series) so;
					lv = src.getValues();
				}
		}

		if (lv != null) {
			ArrayList otherSeries = new ArrayList();
			for (int u = 0; u < list.size(); u++)
				otherSeries.add(list.get(u));

			for (int i = 0; i < src.getCount(); i++) {
				double LI = lv.values[i];
				double value = aggregateAcross(otherSeries, i);

				double x, y;

				// A vertical source puts the aggregate on x.
				if (!src.isHorizontal()) {
					x = value;
					y = LI;
				} else {
					x = LI;
					y = value;
				}

				getSeries().addXY(x, y, src.getLegendStyle().getColor(i));
			}
		}
	}

	/**
	 * Calculates an indicator value.
	 * 
	 * @param list
	 *            the source series to calculate from.
	 */
	public void calculate(ArrayList list) {

		if (disabled)
			return;

		if (list == null)
			return;

		// Several sources are aggregated index by index; a single non-empty source goes through
		// applyWindow.
		if (list.size() > 1)
			applyMultiple(list);
		else if (list.size() > 0) {

			Series source = (Series) list.get(0);

			if (source.getCount() > 0)
				applyWindow(source, source.getValues());

		}
	}

	public void refresh() {

		if (disabled)
			return;

		if (series != null)
			series.reset();
	}

}
