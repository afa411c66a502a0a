/*
 * Draws a funnel of vertical slices, one per point, where each slice is a trapezoid cut from the
 * overall funnel and filled up to a level set by the ratio of its opportunity value to its quote
 * value. computeRange sorts the quote values and derives maxValue, minValue and stepSize, which
 * all the geometry depends on, so it has to run before drawing or hit-testing. computeSegmentColor
 * rebuilds the shared polygon and bounds arrays for one index and returns that slice's colour.
 * select draws that polygon, findValueIndex tests a point against it, and drawAll adds the outline
 * and the connector lines. The three legend rows stand for exceeding the quote, falling within the
 * threshold and falling below it.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.layout.Shape;

import java.util.Random;

/**
 * FunnelSeries implements a polygon chart with different segment sizes.
 * 
 */
public class FunnelSeries extends Series {
	/**
	 * Outline of one slice, reused for every index and holding up to 5 points; only the first
	 * pointCount are used.
	 */
	private transient Point polygon[] = new Point[5];
	private transient Point bounds[] = new Point[4];
	private transient int pointCount;
	private transient boolean computed;
	private transient double minValue, maxValue, stepSize, ratio;

	private Color2 topColor = Color2.GREEN;
	private Color2 middleColor = Color2.RED;
	private Color2 bottomColor = Color2.YELLOW;
	private boolean colorEnabled = true;

	private Brush connectorShape;
	private Brush connectorLine;

	private boolean filled;

	private double threshold = 30;

	private Placement values;

	@Override
	public int findValueIndex(int x, int y) {
		int result = super.findValueIndex(x, y);

		if ((result == -1) && (firstVisible > -1) && (lastVisible > -1)) {
			for (int t = firstVisible; t <= lastVisible; t++) {
				computeSegmentColor(t);
				boolean inside = AbstractCanvas3D.isInsidePolygon(
						new Point(x, y), AbstractCanvas3D.copyPoints(polygon, pointCount));
				if (inside) {
					result = t;
					break;
				}
			}
		}

		return result;
	}

	@Override
	protected Object resetPoints() {
		polygon = new Point[5];
		bounds = new Point[4];
		return super.resetPoints();
	}

	/**
	 * A zero quote value gives ratio 0 instead of a division.
	 */
	private Color2 computeSegmentColor(int index) {
		if (getBaseValues().getValue(index) == 0)
			ratio = 0;
		else
			ratio = values.getValue(index) / getBaseValues().getValue(index);
		for (int t = 0; t < bounds.length; t++)
			if (bounds[t] == null)
				bounds[t] = new Point();
		for (int t = 0; t < polygon.length; t++)
			if (polygon[t] == null)
				polygon[t] = new Point();

		// Slice corners: x spans index - 0.5 to index + 0.5, and the top and bottom edges each
		// move in by stepSize per index, so the funnel narrows symmetrically.
		bounds[0].x = calcXPos(index - 0.5);
		bounds[0].y = calcYPos(maxValue - (stepSize * index));

		bounds[1].x = calcXPos(index + 0.5);
		bounds[1].y = calcYPos(maxValue - (stepSize * (index + 1)));

		bounds[2].x = bounds[1].x;
		bounds[2].y = calcYPos(stepSize * (index + 1));

		bounds[3].x = bounds[0].x;
		bounds[3].y = calcYPos(stepSize * index);

		// Fill level: ratio 0 gives the bottom edge value stepSize * index, and ratio 1 gives the
		// top edge value maxValue - stepSize * index. With maxValue 100, stepSize 10, index 1 and
		// ratio 0.5 the level is 80 * 0.5 + 10 = 50.
		int topY = calcYPos((maxValue - 2 * stepSize * index) * ratio
				+ stepSize * index);

		// Level at or before the top-left corner in pixel y: the whole trapezoid is used.
		if (topY <= bounds[0].y) {
			pointCount = 4;
			polygon[0] = bounds[0];
			polygon[1] = bounds[1];
			polygon[2] = bounds[2];
			polygon[3] = bounds[3];
		} else if ((topY > bounds[0].y) && (topY <= bounds[1].y)) {
			pointCount = 5;

			polygon[0].x = bounds[0].x;
			polygon[0].y = topY;

			int topX = calcXPos((maxValue - 2 * stepSize * index)
					* (1 - ratio) / stepSize + index - 0.5);

			// A fresh point here keeps the write of topX from moving bounds[1].
			if ((polygon[1] == null) || (polygon[1] == bounds[1]))
				polygon[1] = new Point();

			polygon[1].x = topX;
			polygon[1].y = topY;

			polygon[2] = bounds[1];
			polygon[3] = bounds[2];
			polygon[4] = bounds[3];
		} else if (topY > bounds[2].y) {
			pointCount = 3;

			for (int t = 0; t < 2; t++)
				if (polygon[t] == null)
					polygon[t] = new Point();

			polygon[0].x = bounds[0].x;
			polygon[0].y = topY;

			int topX = calcXPos((maxValue - 2 * stepSize * index) * ratio
					/ stepSize + index - 0.5);
			polygon[1].x = topX;
			polygon[1].y = topY;

			polygon[2] = bounds[3];
		} else {
			pointCount = 4;

			polygon[0].x = bounds[0].x;
			polygon[0].y = topY;

			polygon[1].x = bounds[1].x;
			polygon[1].y = topY;

			polygon[2] = bounds[2];
			polygon[3] = bounds[3];
		}

		// A ratio of 1 or more gives topColor. Otherwise a shortfall above threshold percent gives
		// middleColor, and anything else gives bottomColor; with threshold 30, ratio 0.6 is a 40
		// shortfall and gives middleColor, while ratio 0.8 is 20 and gives bottomColor.
		return (ratio >= 1) ? topColor : ((1 - ratio) * 100 > threshold) ? middleColor
				: bottomColor;
	}

	/**
	 * Creates, on first call, the black brush that drawAll uses for the funnel outline.
	 */
	public Brush swapValueRefs() {
		if (connectorShape == null)
			connectorShape = new Brush(chart, Color2.BLACK);

		return connectorShape;
	}

	@Override
	public FillStyle getBrush() {
		return seriesBrush;
	}

	@Override
	public void setOwner(ChartContext owner) {
		super.setOwner(owner);

		if (connectorLine != null)
			connectorLine.setChart(chart);

		if (connectorShape != null)
			connectorShape.setChart(chart);
	}

	@Override
	public String getLabelAt(int index) {
		// Percentage of opportunity over quote; for example, 30 over 120 gives 25.
		return valueFormat.format(100 * values.getValue(index)
				/ getBaseValues().getValue(index));
	}

	@Override
	public void updateLayout() {
		super.updateLayout();

		if (isActive())
			if (getYAxis() != null)
				getYAxis().setInverted(false);
	}

	@Override
	public int getNumValues() {
		// Three legend rows, matching the cases in getLegendColor and getLabel.
		return 3;
	}

	@Override
	public Color2 getLegendColor(int valueIndex) {
		switch (valueIndex) {
		case 0:
			return topColor;
		case 1:
			return bottomColor;
		default:
			return middleColor;
		}
	}

	@Override
	public String getLabel(int valueIndex, Shape shape) {
		switch (valueIndex) {
		case 0:
			return Strings.get("FunnelExceed");
		case 1:
			return valueFormat.format(getThreshold()) + Strings.get("FunnelWithin");
		default:
			return valueFormat.format(getThreshold()) + Strings.get("FunnelBelow");
		}
	}

	public int addValue(double x, double y, String label, Color2 color,
			boolean plot) {
		// y is staged in values before addY adds the point, with x as its quote value.
		values.tempValue = y;

		int result = addY(x, label, color);

		// Unless filled is set, the quote values are sorted and the x values renumbered after each
		// add, and computed is set so that computeRange skips its own sort.
		if (!filled) {
			getRightLabel().sort();
			getLeftLabel().fillSequence();

			computed = true;
		}

		return result;
	}

	@Override
	protected void addLabelPoints(int count) {
		// Quote values grow as count * 2.3 * (t + 1), while each opportunity value is between 0.3
		// and 2.3 times count * (t + 2).
		Random rnd = new Random();
		for (int t = 0; t < count; t++)
			addValue(count * 2.3 * (t + 1),
					(2.3 - (2.0 * rnd.nextDouble())) * count * (t + 2),
					Strings.get("FunnelSegment") + Double.toString(t + 1),
					Color2.EMPTY, true);

		computeRange();
	}

	@Override
	protected void setLabelPosition(int index, String text, MarkPlacement pos) {
		pos.topLeft.x = calcXPos(index) - pos.width / 2;
		pos.topLeft.y = calcYPos(maxValue * 0.5) - pos.height / 2;
		super.setLabelPosition(index, text, pos);
	}

	public Placement getBaseValues() {
		return activeValues;
	}

	public double getThreshold() {
		return threshold;
	}

	@Override
	public double getYMin() {
		return 0;
	}

	@Override
	public double getXMax() {
		// Together with getXMin, gives each slice one unit centred on its index.
		return getDefaultWidth() - 0.5;
	}

	@Override
	public double getXMin() {
		return -0.5;
	}

	@Override
	public void select(int index) {
		Painter painter = chart.getPainter();

		painter.setBrush(getBrush());
		// computeSegmentColor has to run first, since it also fills polygon for this index.
		painter.getPen().setColor(computeSegmentColor(index));
		painter.getPen().setVisible(true);
		Point[] points = polygon;

		if (chart.getAspect().isView3D())
			painter.drawPolygonAt(getBarLeft(),
					AbstractCanvas3D.copyPoints(points, pointCount));
		else
			painter.drawPolyline(AbstractCanvas3D.copyPoints(points, pointCount));
	}

	public void computeRange() {
		if (!computed) {
			getBaseValues().sort();
			xValues.fillSequence();
			computed = true;
		}

		if (getDefaultWidth() > 0) {
			maxValue = getBaseValues().getMaximum();
			minValue = getBaseValues().getMinimum();

			// Half the quote range per slice: max 100, min 20 and 4 points give 10. With no
			// points, the previous values stay.
			stepSize = 0.5 * (maxValue - minValue) / getDefaultWidth();
		}
	}

	@Override
	protected void drawAll() {
		super.drawAll();

		Painter painter = chart.getPainter();

		painter.setFont(swapValueRefs());
		painter.getPen().setVisible(false);

		// Outer funnel outline, drawn with the pen hidden: the left edge runs from maxValue to 0,
		// and the right edge from (max + min) / 2 to (max - min) / 2.
		bounds[0].x = calcXPos(-0.5);
		bounds[0].y = calcYPos(maxValue);

		bounds[1].x = calcXPos(getDefaultWidth() - 0.5);
		bounds[1].y = calcYPos((maxValue + minValue) * 0.5);

		bounds[2].x = bounds[1].x;
		bounds[2].y = calcYPos((maxValue - minValue) * 0.5);

		bounds[3].x = bounds[0].x;
		bounds[3].y = calcYPos(0.0);

		painter.drawPolygonAt(getBarLeft(), bounds);
		if ((connectorLine != null) && (connectorLine.isVisible())) {
			painter.setFont(connectorLine);
			// One connector between each pair of neighbouring slices, at x t + 0.5, running from
			// the top edge to the bottom edge.
			for (int t = firstVisible; t < lastVisible; t++) {
				painter.drawEdge(calcXPos(t + 0.5), calcYPos(maxValue - stepSize
						* (t + 1)), calcYPos(stepSize * (t + 1)), getBarLeft());
			}
		}
	}

	/**
	 * FunnelSeries implements a polygon chart with different segment sizes.
	 */
	public FunnelSeries(ChartContext owner) {
		super(owner);

		values = new Placement(this, Strings.get("OpportunityValues"));

		values.setOrder(Side.NONE);
		xValues.setOrder(Side.NONE);

		setLabelFormat(Strings.get("FunnelPercent"));

		// Quote values are kept in descending order, so the first slice holds the largest.
		getBaseValues().setOrder(Side.DESCENDING);
		getRightLabel().name = Strings.get("QuoteValues");

		calcVisiblePoints = false;
	}

	public FunnelSeries() {
		this(null);
	}

	///////////////////////////////////////////////////////////////////////
	@Override
	public String getDefaultName() {
		return Strings.get("FunnelSeries");
	}

}
