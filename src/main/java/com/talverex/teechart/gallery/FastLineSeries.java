/*
 * Draws a line series straight onto the chart painter, one visible point at a time. It can also
 * run the same pass in a recording mode that stores pixel coordinates instead of painting, so that
 * findValueIndex can hit-test them. drawAll calls initialize, which binds the painter, moves to a
 * lead-in point and selects the first visible index; select then turns each later index into
 * pixels, filters it through needsDraw and hands it to addPoint. lastPoint carries the previous
 * pixel between calls, while minY, maxY and pendingVertical gather a column of points with equal x
 * when stepStyle is ONE and connectPoints is off. The recording flag has to be set before drawAll,
 * which clears it at the end.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * FastLineSeries implements a Line series that draws its points directly on
 * the canvas.
 */
public class FastLineSeries extends BaseSeries2 {
	/**
	 * Painter bound by initialize; select treats null as not yet initialized and initializes
	 * instead of drawing.
	 */
	private transient Painter canvas;
	/**
	 * True when the chart is in 3D view; it switches plotPoint and addPoint to their yOffset-based
	 * calls.
	 */
	private transient boolean inverted;

	@Override
	public double getYMax() {
		return (getMode() == SurfaceMode.WIRE) ? super.getYMax() : calcYLimit(false);
	}

	@Override
	public double getYMin() {
		return (getMode() == SurfaceMode.WIRE) ? super.getYMin() : calcYLimit(true);
	}

	final private void setupCanvas(Painter brush) {
		brush.setFont(linePen);
		brush.getFont().setColor(getColor());
	}

	/**
	 * When stepped, true puts the corner at the previous x and the new y, and false puts it at the
	 * new x and the previous y.
	 */
	private boolean horizontalStep;

	private boolean stepped;

	/**
	 * Because && binds tighter than ||, a change in x always counts, but a change in y alone
	 * counts only when connectPoints is on or stepStyle is not ZERO. For example, the same x with
	 * a new y, connectPoints off and ZERO style returns false, so the point is skipped.
	 */
	final private boolean differsFromLast(Point p1) {
		return (p1.x != lastPoint.x)
				|| (connectPoints || stepStyle != Mode.ZERO)
				&& (p1.y != lastPoint.y);
	}

	final private boolean needsDraw(int i, Point p1) { // returns true if the
														// point needs to be
														// drawn
		boolean result = !isNullValue(i);

		if (result) {
			result = differsFromLast(p1);

			// Handle start of line
			if (isNullValue(i - 1) && result
					&& (isCumulative() || mode == SurfaceMode.SMOOTH && i - 1 == firstVisible)) {
				plotPoint(p1);
				result = false;
			}
		} else if (isIgnoreNulls())
			result = differsFromLast(p1);
		else if (mode == SurfaceMode.SMOOTH)
			p1.setLocation(lastPoint);

		return result;

	}

	private boolean connectPoints = true;

	private Mode stepStyle = Mode.ZERO;

	private boolean clipToRange = true;

	private transient Point lastPoint = new Point();

	private boolean enabled = true;

	@Override
	public void setColor(Color2 value) {
		super.setColor(value);
		getPen().setColor(value);
	}

	/**
	 * Returns the index of the point placed at <i>x</i>, <i>y</i>, or of the
	 * point that starts the line segment passing near it, or -1.
	 */
	@Override
	public int findValueIndex(int x, int y) {
		int result = -1;
		int xPixel0 = 0;
		int xPixel = 0;
		int yPixel0 = 0;
		int yPixel = 0;
		Point p1 = null;
		boolean found = false;

		// Replays drawAll in recording mode so that xValues2 and yValues2 hold the pixel position
		// of each visible point.
		if (firstVisible > -1) {
			recording = true;

			drawAll();

			// Pixel of the point before the first visible one, so that the first segment can be
			// tested; it stays zero when there is no such point.
			if (firstVisible - 1 > -1)
				xPixel = getXPixel(firstVisible - 1);
			if (firstVisible - 1 > -1)
				yPixel = getYPixel(firstVisible - 1);

			xPixel0 = getXPixel(firstVisible);
			yPixel0 = getYPixel(firstVisible);
			p1 = new Point(x, y);

			for (int i = firstVisible; i <= lastVisible; i++) {
				if (i > firstVisible)
					xPixel0 = MathUtils.round(xValues2.getValue(i));

				if (i > firstVisible)
					yPixel0 = MathUtils.round(yValues2.getValue(i));

				// A zero coordinate counts as not yet known, so no segment is tested until both
				// ends are set; an exact pixel hit returns that index at once.
				if ((xPixel0 != 0) && (xPixel != 0)) {
					if ((xPixel0 == x) && (yPixel0 == y))
						return i;

					// Within 3 pixels of the segment from the previous point, the result is the
					// index where that segment starts, i - 1.
					found = MathUtils.isPointNearLine(p1, xPixel0, yPixel0, xPixel,
							yPixel, 3);
					if (found) {
						result = i - 1;
						if (result - 1 > 0) {
							if (!connectPoints)
								while (yValues2.getValue(result) == 0) // skip zero
																		// values
									result--;
						}
					}
				}

				// Only positive coordinates become the previous point for the next segment.
				if ((xPixel0 > 0) && (yPixel0 > 0)) {
					xPixel = xPixel0;
					yPixel = yPixel0;
				}

				if (result > -1)
					break;
			}
		}

		return result;
	}

	private Point getPoint(int index) {
		return new Point(getXAxis().calcXPosValue(getLeftLabel().value[index]),
				getYAxis().calcYPosValue(getRightLabel().value[index]));
	}

	private int initialize() {
		canvas = chart.getPainter();
		inverted = chart.getAspect().isView3D();
		setupCanvas(canvas);
		int result = firstVisible;

		// Leads in from the point before firstVisible when there is one, so the first visible
		// segment starts from its left neighbour.
		lastPoint = (result > 0) ? getPoint(result - 1) : getPoint(result);

		minY = lastPoint.y;
		maxY = minY;
		pendingVertical = false;

		// Lead in point
		plotPoint(lastPoint);

		if (result >= 0)
			select(result);

		return result;
	}

	@Override
	protected void drawAll() {
		int first = initialize();

		// Sizes the pixel buffers to getDefaultWidth so that addPoint can store coordinates by
		// point index.
		if (recording) {
			int size = getDefaultWidth();

			xValues2.setCapacity(size);
			yValues2.setCapacity(size);
		}

		for (int t = first + 1; t <= lastVisible; t++)
			select(t);

		// Cleared here so that the next drawAll paints again.
		recording = false;
	}

	private void plotPoint(Point p1) {
		if (inverted)
			canvas.drawPointOffset(p1, yOffset);
		else
			canvas.moveToPoint(p1);
	}

	final private void addPoint(int index, Point p1) { // creates a line with
														// the specified format
		if (recording) {

			// While recording, only coordinates are stored; when one index gets several calls, the
			// last point given is the one kept.
			xValues2.setValue(index, (double) p1.x);
			yValues2.setValue(index, (double) p1.y);

		} else {
			// The colour is set per point only when active is set; otherwise the series colour
			// from setupCanvas stays.
			if (active)
				canvas.getFont().setColor(getColorAt(index));

			if (inverted) {
				// Stepped lines first go to a corner point, so each segment is drawn as one
				// vertical leg and one horizontal leg.
				if (stepped) {
					if (horizontalStep) {
						canvas.drawCross(lastPoint.x, p1.y, yOffset);
					} else {
						canvas.drawCross(p1.x, lastPoint.y, yOffset);
					}
				}
				canvas.drawCross(p1.x, p1.y, yOffset);

			} else {
				if (stepped) {
					if (horizontalStep) {
						canvas.setStrokeWidth(lastPoint.x, p1.y);
					} else {
						canvas.setStrokeWidth(p1.x, lastPoint.y);
					}
				}
				canvas.setStrokeWidth(p1.x, p1.y);
			}
		}
		lastPoint.setLocation(p1);
	}

	/**
	 * Vertical extent of the points that share one x pixel, used by the ONE step style.
	 */
	private int minY = Integer.MAX_VALUE, maxY = Integer.MAX_VALUE;

	// ONE step style
	private boolean pendingVertical;

	/**
	 * Returns the largest pixel y among the point at i and the following non-null points that
	 * share its x pixel. For y pixels 100, 120 and 90 at one x it returns 120; it returns the
	 * maximum found so far once the index runs past the count.
	 */
	private int segmentEndY(int i) {
		int x1 = getXAxis().calcXPosValue(getLeftLabel().getValue(i));
		int y1 = getYAxis().calcYPosValue(getRightLabel().getValue(i));

		do {
			i++;
			if (!isNullValue(i)) {
				if (i >= getLeftLabel().getCount())
					return y1;

				x1 = getXAxis().calcXPosValue(getLeftLabel().getValue(i));

				int y2 = getYAxis().calcYPosValue(getRightLabel().getValue(i));
				if (y1 < y2)
					y1 = y2;
			}
		} while ((i + 1 < getLeftLabel().getCount())
				&& (x1 == getXAxis().calcXPosValue(getLeftLabel().getValue(i + 1))));

		return y1;
	}

	@Override
	public void select(int index) {
		Point selectPoint;

		selectPoint = new Point(0, 0);
		// The first call before any drawing only initializes, and initialize itself selects
		// firstVisible once the painter is set.
		if (canvas == null)
			initialize();
		else {
			selectPoint = getPoint(index);

			boolean requiresUpdate = needsDraw(index, selectPoint); // needs to
																	// update
																	// the last
																	// point on
																	// the
																	// canvas

			if (requiresUpdate)
				if (!connectPoints && stepStyle == Mode.ONE) {
					// Same x column as the previous point: widen minY and maxY and hold off
					// drawing until x changes.
					if (selectPoint.x == lastPoint.x) {
						if (selectPoint.y < minY)
							minY = selectPoint.y;
						if (selectPoint.y > maxY)
							maxY = selectPoint.y;
						pendingVertical = true;
					} else {
						// On leaving a column, draw its full vertical span at the old x before
						// moving to the new point; a lone point instead goes to the new x at the
						// largest pixel y that segmentEndY finds for its column.
						if (pendingVertical) {
							addPoint(index, new Point(lastPoint.x, maxY));
							addPoint(index, new Point(lastPoint.x, minY));
							addPoint(index, selectPoint);
						} else
							addPoint(index, new Point(selectPoint.x,
									segmentEndY(index)));
						pendingVertical = false;

						minY = selectPoint.y;
						maxY = selectPoint.y;
					}
				} else
					addPoint(index, selectPoint);

			// lastPoint follows every selected point, whether it was drawn or not.
			lastPoint = selectPoint;
		}
	}

	@Override
	protected void setLabelPosition(int index, String text,
			MarkPlacement pos) {
		getAxes().applyPosition(pos);
		super.setLabelPosition(index, text, pos);
	}

	@Override
	protected void drawLabel(Painter brush, int index, BoundsRect rect) {
		setupCanvas(brush);
		// Legend symbol: a horizontal span across the vertical middle of the rectangle; y 10 and
		// bottom 20 give a span at 15.
		brush.drawSpan(rect.x, rect.getRight(), (rect.y + rect.getBottom()) / 2);
	}

	@Override
	public void setOption(int option){
		// Options 1 to 3 show the axes, dash the pen or turn on stepping; any other value does
		// nothing.
		switch (option) {
		case 1:
			getAxes().setVisible(true);
			break;
		case 2:
			getPen().setStyle(DashStyle.DASH);
			break;
		case 3:
			setStepped(true);
			break;
		default:
			break;
		}
	}

	public FastLineSeries(ChartContext owner) {
		super(owner);

		// Starts in WIRE mode, where getYMin and getYMax defer to the superclass, with the pen
		// hidden.
		allowSinglePoint = false;
		drawBetweenPoints = true;

		setMode(SurfaceMode.WIRE);
		getPen().setVisible(false);
	}

	public FastLineSeries() {
		this(null);
	}

	@Override
	public void setOwner(ChartContext owner) {
		super.setOwner(owner);

		getPen().setChart(owner);
	}

	public void setStepped(boolean value) {
		stepped = updateBoolean(stepped, value);
	}

	@Override
	protected boolean isCumulative() {
		// Cumulative in NORMAL mode or when accumulate is set, which lets needsDraw restart the
		// line after a null point.
		return (mode == SurfaceMode.NORMAL) || accumulate;
	}

	private boolean recording = false;
	/**
	 * Pixel coordinates by point index, filled by addPoint while recording and read by
	 * findValueIndex.
	 */
	private Placement xValues2 = new Placement(), yValues2 = new Placement();

	///////////////////////////////////////////////////////////////////////
	@Override
	public String getDefaultName() {
		return Strings.get("GalleryFastLine");
	}

}
