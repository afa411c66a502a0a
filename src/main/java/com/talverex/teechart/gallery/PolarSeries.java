/*
 * Plots each point by angle and radius: the X value is read as degrees, and the Y value is scaled
 * from the vertical axis range onto the radius. getX and getY run this mapping for every call, and
 * findValueIndex hit-tests the resulting screen points and the segments between them. For drawing,
 * fireBeginDraw lets only the first clipped polar series shrink the bounds for inside labels and
 * draw the center, while fireEndDraw lets only the last polar series draw the axes. Points must go
 * through select in index order, because prevX and prevY carry the previous point into each filled
 * wedge.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.FontState;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Placement;
import com.talverex.teechart.drawing.TextStyle;
import com.talverex.teechart.language.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * Polar series.
 * <p>
 * Places each point by its angle (X value) and radius (Y value) around the center.
 * <p>
 */
public class PolarSeries extends CircularGallerySeries
{
	/**
	 * At 0, circles are drawn as true ellipses and drawAxes also sets up the bottom, left and
	 * right axis grids. A positive value draws each circle as a polygon with that many sides.
	 */
	protected int circlePoints = 0;

	/**
	 * showLabels enables the angle labels in drawTicks, reversed mirrors their text, and closed
	 * joins the last visible point back to point 0. outsideLabels pulls the labels inward and
	 * skips the bounds shrink in fireBeginDraw.
	 */
	private boolean showLabels = false, outsideLabels = false, radialLabels = false, reversed = false, closed = true;
	/**
	 * Optional hook that picks each mark's figure style; while it is null, adjustStyle returns the
	 * style it was given.
	 */
	private transient PointStyleChooser pointStyler;

	/**
	 * WIRE draws every point, including null ones. In any other mode select skips null points, and
	 * NORMAL mode moves the start to the following point.
	 */
	protected SurfaceMode pointMode = SurfaceMode.WIRE;
	protected Marks marks2 = new Marks(chart, this);
	private TextStyle labelFont = new TextStyle(chart), labelDrawer;

	/**
	 * Screen position of the last point that savePoint handled. drawLineTo compares the next point
	 * against it, and drawPointer fills the wedge from it.
	 */
	private int prevX, prevY;
	/**
	 * The pointer pen is created lazily in getPointerPen, so read it through that getter instead
	 * of the field.
	 */
	private Brush pointerPen, axisPen = new Brush(chart, Color2.DEFAULT);

	public PolarSeries()
	{
		this((ChartContext) null);
	}

	public PolarSeries(ChartContext c)
	{
		super(c);
	}

	/**
	 * Returns the center point, which drawTicks uses as the inner end of each spoke.
	 */
	public com.talverex.teechart.drawing.Point fitCircle()
	{
		return new com.talverex.teechart.drawing.Point(getCenterX(), getCenterY());
	}

	/**
	 * A hit inside the triangle test counts only while the series brush is enabled. A hit on the
	 * segment itself, with zero tolerance, counts only while the pointer pen is visible.
	 */
	protected boolean hitSegment(com.talverex.teechart.drawing.Point mouse, com.talverex.teechart.drawing.Point p1, com.talverex.teechart.drawing.Point p2)
	{
		return (getBrush().isEnabled() && AbstractCanvas3D.isInTopTriangle(mouse, p1.x, p1.y, p2.x, p2.y))
				|| (getPointerPen().isVisible() && AbstractCanvas3D.isNearSegment(mouse, p1, p2, 0));
	}

	/**
	 * Falls back to a geometric search only when the base class finds nothing and a visible range
	 * exists. For each point it checks an exact screen match, then either the marks box or the
	 * segment from the previous point; a segment hit returns the earlier index. The exact and box
	 * tests use the raw x and y, while the segment test uses the position from pointAtOffset.
	 */
	@Override public int findValueIndex(int x, int y)
	{
		int result = super.findValueIndex(x, y);

		if ((result == -1) && (firstVisible > -1) && (lastVisible > -1))
		{
			com.talverex.teechart.drawing.Point mouse = new com.talverex.teechart.drawing.Point(x, y), p1 = new com.talverex.teechart.drawing.Point(0, 0), p2 = new com.talverex.teechart.drawing.Point(
					0, 0);

			if (chart != null)
				mouse = chart.getPainter().pointAtOffset(x, y, getBarLeft());

			for (int t = firstVisible; t <= lastVisible; t++)
			{
				p1.x = getX(t);
				p1.y = getY(t);

				if ((p1.x == x) && (p1.y == y))
					return t;
				else if (getMarks().isEnabled() && (getMarks().getPointStyle() != PointFigureStyle.Style9))
				{
					if ((Math.abs(p1.x - x) < getMarks().getWidth()) && (Math.abs(p1.y - y) < getMarks().getHeight()))
						return t;
				}
				else if (t > firstVisible)
					if (hitSegment(mouse, p1, p2))
						return t - 1;

				// Holds a fresh copy of the current point as the previous one, so that changing p1
				// in the next pass cannot alter it.
				p2 = new com.talverex.teechart.drawing.Point(p1.x, p1.y);
			}

			// Tests the closing segment: after the loop p1 still holds the last visible point, and
			// p2 is set to the first visible point.
			if ((result == -1) && isClosed() && (lastVisible > firstVisible))
			{
				p2.x = getX(firstVisible);
				p2.y = getY(firstVisible);

				if (hitSegment(mouse, p1, p2))
					return lastVisible;
			}
		}

		return result;
	}

	/**
	 * Points whose value lies below the axis minimum, and every point when the axis range is zero,
	 * collapse onto the center.
	 */
	private com.talverex.teechart.drawing.Point pointForIndex(int index, double radius)
	{
		// normalize values to the vertical axis range
		double range = getYAxis().getMaximum() - getYAxis().getMinimum();
		double value = yValues.values[index] - getYAxis().getMinimum();

		com.talverex.teechart.drawing.Point result = new com.talverex.teechart.drawing.Point();

		if ((range == 0) || (value < 0))
		{
			result.x = getCenterX();
			result.y = getCenterY();
		}
		else
		{
			// Example: axis 0 to 100, value 50, radius 200 gives a distance of 100 pixels from the
			// center; the angle in degrees is then turned into radians.
			value = value * radius / range;
			result = pointAt((Math.PI / 180) * getAngle(index), value, value);
		}

		return result;
	}

	/**
	 * Null points in WIRE mode take the null color when isEmpty() is true and the series color
	 * otherwise; every other point keeps its own color.
	 */
	private Color2 styleFor(int index)
	{
		Color2 result = getColorAt(index);

		if (isNullValue(index) && (pointMode == SurfaceMode.WIRE))
			if (isEmpty())
				result = getNullColor(index);
			else
				result = getColor();

		return result;
	}

	/**
	 * The X value is used as the angle in degrees, without any scaling.
	 */
	protected double getAngle(int index)
	{
		return xValues.values[index];
	}

	/**
	 * Hides the pen, applies the axis label settings, and forces a black font color when the font
	 * style is enabled.
	 */
	private void prepareGraphics(Axis axis)
	{
		Painter p = chart.getPainter();

		p.getPen().setVisible(false);
		p.setPen(axis.getLabels());

		if (p.getFont().getStyle().isEnabled())
			p.getFont().setColor(Color2.BLACK);
	}

	/**
	 * Draws one ring per label step, working down from the axis maximum.
	 */
	private void drawGridCircles()
	{
		if (getYAxis().getLabels().isEnabled())
		{
			double step = getYAxis().getLabelStep();

			if (step > 0)
			{
				prepareGraphics(getYAxis());

				double start = getYAxis().getMaximum() / step;

				// The start value is cast to int when RoundFirst is set, and the step count is
				// capped at 10000 so the loops stay bounded.
				if ((Math.abs(start) < Integer.MAX_VALUE) && (Math.abs((getYAxis().getMaximum() - getYAxis().getMinimum()) / step) < 10000))
				{
					// Example: maximum 95 and step 10 give 9.5, truncated to 9, so the rings start
					// at 90.
					if (getYAxis().getLabelStyle().isRoundFirst())
						start = (int) start * step;
					else
						start = getYAxis().getMaximum();

					// With axis 0 to 100 and step 25, the inverted branch draws rings at 100, 75,
					// 50, 25 and 0. The other branch skips both ends and draws only 75, 50 and 25.
					if (getYAxis().getLabelStyle().isInverted())
					{
						while (start > getYAxis().getMaximum())
							start -= step;

						while (start >= getYAxis().getMinimum())
						{
							drawAtValue(start, getBarBottom());
							start -= step;
						}
					}
					else
					{
						while (start >= getYAxis().getMaximum())
							start -= step;

						while (start > getYAxis().getMinimum())
						{
							drawAtValue(start, getBarBottom());
							start -= step;
						}
					}
				}
			}
		}
	}

	/**
	 * Places the label on the rim at the given angle. The rotation is the series rotation plus the
	 * angle, and the value from p.getRotation() is used as the offset unit.
	 */
	private void drawAngleLabel(double angle, int index)
	{
		Painter p = chart.getPainter();

		p.setPen(labelFont);
		int angleSquare = p.getRotation();

		if (angle >= 360)
			angle -= 360;

		String s = formatLabel(angle, index);

		int maxX = getRadiusX();
		int maxY = getRadiusY();

		// For outside labels the anchor moves inward by the width of three spaces horizontally and
		// by the value that indexOfName returns for the label vertically.
		if (adjustForLabels())
		{
			maxX -= MathUtils.round(p.countName("   "));
			maxY -= MathUtils.round(p.indexOfName(s));
		}

		com.talverex.teechart.drawing.Point p1 = pointAt((Math.PI / 180) * angle, maxX, maxY);

		double rotation = getRotation() + angle;
		double rotationRad = (Math.PI / 180) * rotation;

		// Radial labels are shifted along the spoke by half the offset unit, with the sign flipped
		// for the left half (between 90 and 270).
		if (radialLabels)
			if ((rotation > 90) && (rotation < 270))
			{
				p1.x += (int) (0.5 * angleSquare * Math.sin((Math.PI / 180) * rotation));
				p1.y += (int) (0.5 * angleSquare * Math.cos((Math.PI / 180) * rotation));
			}
			else
			{
				p1.x -= (int) (0.5 * angleSquare * Math.sin(rotationRad));
				p1.y -= (int) (0.5 * angleSquare * Math.cos(rotationRad));
			}

		if (rotation >= 360)
			rotation -= 360;

		if (radialLabels)
		{
			// Left-half labels are turned a further 180 degrees so the text does not read upside
			// down.
			if ((rotation > 90) && (rotation < 270))
			{
				p.setPlacement(Placement.BOTTOM);
				rotation += 180;
			}
			else
				p.setPlacement(Placement.TOP);

			p.drawTextRotated(p1.x, p1.y, getBarBottom(), s, rotation);
		}
		else
		{
			// Labels at 0 and 180 are raised by half the offset unit, and labels between 0 and 180
			// by the full unit.
			if ((rotation == 0) || (rotation == 180))
				p1.y -= angleSquare / 2;
			else if ((rotation > 0) && (rotation < 180))
				p1.y -= angleSquare;

			if ((rotation == 90) || (rotation == 270))
				p.setPlacement(Placement.MIDDLE);
			else if (outsideLabels)
			{
				if ((rotation > 90) && (rotation < 270))
					p.setPlacement(Placement.TOP);
				else
					p.setPlacement(Placement.BOTTOM);
			}
			else if ((rotation > 90) && (rotation < 270))
				p.setPlacement(Placement.BOTTOM);
			else
				p.setPlacement(Placement.TOP);

			// Labels at 0 and 180 are moved sideways by half the width of "0": rightward at 0 and
			// leftward at 180.
			int mw = MathUtils.round(p.countName("0") / 2);

			if (rotation == 0)
				p1.x += mw;
			else if (rotation == 180)
				p1.x -= mw;

			p.drawTextAt(p1.x, p1.y, getBarBottom(), s);
		}
	}

	/**
	 * The X axis increment is the angle step, with 10 used when it is not positive. Example: 30
	 * gives 12 stops from 0 to 330 with indexes 0 to 11, and each stop can draw a label, a spoke,
	 * or both.
	 */
	private void drawTicks()
	{
		if (getXAxis().getLabels().isEnabled() || showLabels)
		{
			double step = getXAxis().getIncrement();

			if (step <= 0)
				step = 10;

			prepareGraphics(getXAxis());

			double angle = 0;
			int index = 0;

			while (angle < 360)
			{
				if (showLabels)
					drawAngleLabel(angle, index);

				if (getXAxis().getLabels().isEnabled())
				{
					com.talverex.teechart.drawing.Point p1 = pointAt((Math.PI / 180) * angle, getRadiusX(), getRadiusY());
					chart.getPainter().drawSegmentWidth(fitCircle(), p1, getBarBottom());
				}

				angle += step;
				index++;
			}
		}
	}

	/**
	 * Ticks and grid circles come first, then the axis grids are given temporary ranges. The top
	 * axis is handled whenever its grid is shown, and the other three only when circlePoints is 0.
	 * The bottom and left axes are inverted only while their ranges are set, then restored.
	 */
	private void drawAxes()
	{
		drawTicks();
		drawGridCircles();

		if (chart.getAxes().isVisible())
		{
			if (chart.getAxes().getTopAxis().isShowGrid())
			{
				int ax = chart.getAxes().getTopAxis().getAxisPadding() + getCenterX();
				int ay = getCenterX();
				int az = ax + chart.getAxes().getTopAxis().getTitleSize();
				double an = chart.getAxes().getBottomAxis().getMinimum();
				double ax2 = chart.getAxes().getBottomAxis().getMaximum();
				double aw = chart.getAxes().getBottomAxis().getIncrement();
				int ayy = getCenterY() - getRadiusY();
				int azz = getCenterY();

				chart.getAxes().getTopAxis().setTemporaryRange(ax, az, ay, false, an, ax2, aw, ayy, azz);
			}

			if (circlePoints == 0)
			{
				Axis a = chart.getAxes().getBottomAxis();

				if (a.isShowGrid())
				{
					a.setInverted(true);

					int ax = getCenterX() - a.getAxisPadding();
					int ay = ax - a.getTitleSize();
					int az = getCenterX();
					int an = getCenterY();
					int ax2 = getCenterY() + getRadiusY();

					a.restoreState(ax, ay, az, false, an, ax2);

					a.setInverted(false);
				}

				if (chart.getAxes().getLeftAxis().isShowGrid())
				{
					chart.getAxes().getLeftAxis().setInverted(true);

					int ax = getCenterY() - chart.getAxes().getLeftAxis().getAxisPadding();
					int ay = ax - chart.getAxes().getLeftAxis().getTitleSize();
					int az = getCenterY();
					double an = a.getMinimum();
					double ax2 = a.getMaximum();
					double aw = a.getIncrement();
					int ayy = getCenterX() - getRadiusX();
					int azz = getCenterX();

					chart.getAxes().getLeftAxis().setTemporaryRange(ax, ay, az, false, an, ax2, aw, ayy, azz);
					chart.getAxes().getLeftAxis().setInverted(false);
				}

				if (chart.getAxes().getRightAxis().isShowGrid())
				{
					Axis cAxis = chart.getAxes().getRightAxis();

					int ax = getCenterY() + cAxis.getAxisPadding();
					int ay = ax + cAxis.getTitleSize();
					int az = getCenterY();
					double an = a.getMinimum();
					double ax2 = a.getMaximum();
					double aw = a.getIncrement();
					int ayy = getCenterX();
					int azz = getCenterX() + getRadiusX();

					cAxis.setTemporaryRange(ax, ay, az, false, an, ax2, aw, ayy, azz);
				}
			}
		}
	}

	/**
	 * Fills the triangle formed by the two points and the center. The painter's font state is
	 * saved and disabled for the call, then restored so the caller's settings survive.
	 */
	private void drawSegment(int x1, int y1, int x2, int y2, int color)
	{
		FontState fs = chart.getPainter().getFont().saveState();
		chart.getPainter().getFont().setEnabled(false);

		chart.getPainter().drawTriangle(new com.talverex.teechart.drawing.Point(x1, y1), new com.talverex.teechart.drawing.Point(x2, y2),
				new com.talverex.teechart.drawing.Point(getCenterX(), getCenterY()), color);

		chart.getPainter().getFont().restoreState(fs);
	}

	/**
	 * Scans only the series after this one. Any later PolarSeries, clipped or not, takes over the
	 * axis drawing, and when the axes are empty fireBeginDraw has already drawn them.
	 */
	@Override protected void fireEndDraw()
	{
		if (!chart.getAxes().isEmpty())
		{
			boolean next = false;

			for (int t = chart.indexOf(this) + 1; (t < chart.getSeriesCount()) && !next; t++)
				if (chart.getSeries(t) instanceof PolarSeries)
					next = true;

			// Draw axis only for the last polar series.
			if (!next)
				drawAxes();
		}

		super.fireEndDraw();
	}

	/**
	 * The pen is hidden when the border style is visible and no needle exists. Otherwise it takes
	 * the width from resolvePen and the needle color.
	 */
	private void drawCenter()
	{
		Painter p = chart.getPainter();

		if (getBorderStyle2().isVisible() && (peekNeedle() == null))
			p.getPen().setVisible(false);
		else
		{
			p.getPen().setVisible(true);
			p.getPen().setEnabled(true);
			p.getPen().setWidth(resolvePen());
			p.getPen().setColor(getNeedle());
		}

		p.setFont(getAxisPen());

		drawEllipse(getWidth() / 2, getHeight() / 2, getBarBottom());
	}

	/**
	 * Both passes stop at this series and act only if no other clipped polar series comes before
	 * it. The bounds are changed before super.fireBeginDraw runs, and the center and axes are
	 * drawn after it.
	 */
	@Override protected void fireBeginDraw()
	{
		boolean prev = false;

		for (int t = 0; t < chart.getSeriesCount(); t++)
			if (chart.getSeries(t).isClipped() && (chart.getSeries(t) instanceof PolarSeries))
				if (chart.getSeries(t) != this)
					prev = true;
				else
				{
					if (!prev && showLabels && !outsideLabels)
					{
						chart.getPainter().setPen(labelFont);

						// Example: an offset unit of 10 gives r = 12, so the height loses 24
						// pixels; the width loses twice the width of "360".
						int r = chart.getPainter().getRotation() + 2;
						BoundsRect br = new BoundsRect();
						br = chart.getChartBounds();
						br.y += r;
						br.height -= (2 * r);

						int mw = MathUtils.round(chart.getPainter().countName("360"));
						br.x += mw;
						br.width -= (2 * mw);

						chart.setChartBounds(br);
					}

					break;
				}

		super.fireBeginDraw();

		boolean next = false;

		for (int t = 0; t < chart.getSeriesCount(); t++)
			if (chart.getSeries(t).isClipped() && (chart.getSeries(t) instanceof PolarSeries))
				if (chart.getSeries(t) != this)
					next = true;
				else
				{
					if (!next)
					{
						drawCenter();

						if (chart.getAxes().isEmpty())
							drawAxes();
					}

					break;
				}
	}

	protected PointFigureStyle adjustStyle(int index, PointFigureStyle style)
	{
		if (pointStyler != null)
			return pointStyler.chooseStyle(this, index, style);
		else
			return style;
	}

	/**
	 * A second set of marks is drawn for each visible point after the base marks. Null points are
	 * skipped unless the mode is WIRE.
	 */
	@Override protected void drawMarks()
	{
		super.drawMarks();

		if (marks2.isEnabled())
			for (int t = firstVisible; t <= lastVisible; t++)
				if ((pointMode == SurfaceMode.WIRE) || (!isNullValue(t)))
				{
					Color2 color = styleFor(t);
					marks2.prepare(chart.getPainter(), color);
					PointFigureStyle tmpStyle = adjustStyle(t, marks2.getPointStyle());

					marks2.addPoint(getX(t), getY(t), color, tmpStyle);
				}
	}

	/**
	 * Index -1 takes the series color. The base mark is drawn only when the second marks are off
	 * and the pointer pen is hidden.
	 */
	@Override protected void drawPointMark(Painter p, int index, BoundsRect r)
	{
		if (getPointerPen().isVisible())
		{
			refreshSeriesRange(index);
			p.drawSpan(r.x, r.getRight(), (r.y + r.getBottom()) / 2);
		}

		if (marks2.isEnabled())
		{
			Color2 color;

			if (index == -1)
				color = getColor();
			else
				color = getColorAt(index);

			marks2.draw(p, color, r, getPointerPen().isVisible());
		}
		else if (!getPointerPen().isVisible())
			super.drawPointMark(p, index, r);
	}

	/**
	 * Runs the format through the series text formatter before handing the text to the base class.
	 */
	@Override protected void addText(int index, String text, TextFormat format)
	{
		super.addText(index, text, getTextFormatter().apply(format));
	}

	/**
	 * Example: circlePoints 4 gives a step of π/2. Because the loop bound is inclusive, it
	 * produces 5 vertices, and the last one lands on the first to close the shape.
	 */
	private void drawEllipse(int rx, int ry, int color)
	{
		if (circlePoints == 0)
			chart.getPainter().drawEllipse(getCenterX() - rx, getCenterY() - ry, getCenterX() + rx, getCenterY() + ry, color);
		else
		{
			double step = (2 * Math.PI) / circlePoints;

			com.talverex.teechart.drawing.Point p1 = pointAt(0, rx, ry);
			chart.getPainter().drawPointOffset(p1, color);

			for (int t = 0; t <= circlePoints; t++)
			{
				com.talverex.teechart.drawing.Point p2 = pointAt(t * step, rx, ry);

				if (chart.getPainter().getPen().isEnabled())
					drawSegment(p1.x, p1.y, p2.x, p2.y, color);

				chart.getPainter().drawPointOffsetY(p2, color);
				p1 = p2;
			}
		}
	}

	/**
	 * Fills the wedge from the previous point to the given point, but only while the series brush
	 * is enabled.
	 */
	private void drawPointer(int index, int x, int y)
	{
		if (getBrush().isEnabled())
		{
			chart.applyFill(getColorAt(index), getBrush(), getBrush().getPattern());

			drawSegment(prevX, prevY, x, y, getBarLeft());

			refreshSeriesRange(index);
		}
	}

	/**
	 * Updates the previous position only after drawing, so the next call draws its wedge from this
	 * point.
	 */
	private void savePoint(int index)
	{
		int x = getX(index), y = getY(index);
		refreshSeriesRange(index);
		drawLineTo(index, x, y);
		prevX = x;
		prevY = y;
	}

	/**
	 * The first visible point only moves the start. Later points draw a wedge and a cross only if
	 * the position changed. When closing after the last visible point, the previous position is
	 * set to the current point so the extra wedge runs from it to point 0; x and y are local, so
	 * restoring them affects nothing outside.
	 */
	protected void drawLineTo(int index, int x, int y)
	{
		Painter p = chart.getPainter();

		if (index == firstVisible)
			p.drawGridLine(x, y, getBarLeft());
		else
		{
			if ((x != prevX) || (y != prevY))
			{
				drawPointer(index, x, y);
				p.drawCross(x, y, getBarLeft());
			}

			if ((index == lastVisible) && closed)
			{
				// When isEmpty() is true and the series brush is enabled, the pointer pen takes
				// the color of point 0.
				if (isEmpty() && seriesBrush.isEnabled())
					getPointerPen().setColor(getColorAt(0));

				prevX = x;
				prevY = y;
				x = getX(0);
				y = getY(0);
				drawPointer(index, x, y);
				p.drawCross(x, y, getBarLeft());

				x = prevX;
				y = prevY;
			}
		}
	}

	/**
	 * A null point in NORMAL mode moves the start to the following point, wrapping to 0 at
	 * getDefaultWidth(); a null point in any other non-WIRE mode draws nothing.
	 */
	@Override public void select(int index)
	{
		if (pointMode == SurfaceMode.WIRE)
			savePoint(index);
		else if (isNullValue(index))
		{
			if (pointMode == SurfaceMode.NORMAL)
			{
				index++;

				if (index == getDefaultWidth())
					index = 0;

				prevX = getX(index);
				prevY = getY(index);

				chart.getPainter().drawGridLine(prevX, prevY, getBarLeft());
			}
		}
		else
			savePoint(index);
	}

	/**
	 * Example: with reversed set, 90 becomes 270 and 0 becomes 360, which then maps to 0.
	 * Double.toString gives text such as "270.0" before the degree symbol is appended.
	 */
	protected String formatLabel(double val, int index)
	{
		if (reversed)
			val = 360 - val;

		if (val == 360)
			val = 0;

		return Double.toString(val) + Strings.get("POLAR_DEGREE_SYMBOL");
	}

	/**
	 * Index -1 takes the series color. Otherwise the pointer pen's own color is used, or the point
	 * color when the pen color is null. When the pen is hidden, the painter font is disabled
	 * instead.
	 */
	private void refreshSeriesRange(int index)
	{
		if (getPointerPen().isVisible())
		{
			Color2 color = null;

			if (index == -1)
				color = getColor();
			else if (getPointerPen().getColor().isNull())
				color = getColorAt(index);
			else
				color = getPointerPen().getColor();

			chart.getPainter().setFont(getPointerPen());
			chart.getPainter().getFont().setColor(color);
		}
		else
			chart.getPainter().getFont().setEnabled(false);
	}

	/**
	 * Passes the new owner on to every owned drawing object, and turns off the layout's auto
	 * layout whenever the chart reports auto layout.
	 */
	@Override public void setOwner(ChartContext c1)
	{
		super.setOwner(c1);

		if (marks2 != null)
			marks2.setOwner(chart);

		if ((chart != null) && chart.isAutoLayout())
			chart.getLayout().setAutoLayout(false);

		if (labelDrawer != null)
			labelDrawer.setOwner(chart);

		if (pointerPen != null)
			pointerPen.setOwner(chart);

		if (axisPen != null)
			axisPen.setOwner(chart);

		if (labelFont != null)
			labelFont.setOwner(chart);
	}

	/**
	 * Keeps the pointer pen color in step with the series color.
	 */
	@Override public void setColor(Color2 c1)
	{
		super.setColor(c1);
		getPointerPen().setColor(c1);
	}

	/**
	 * X uses the horizontal radius and Y the vertical one, so the mapping is recomputed on every
	 * call.
	 */
	@Override public int getX(int index)
	{
		return pointForIndex(index, getRadiusX()).x;
	}

	@Override public int getY(int index)
	{
		return pointForIndex(index, getRadiusY()).y;
	}

	/**
	 * Example: axis 0 to 100, value 50 and horizontal radius 200 give a ring with rx 100; nothing
	 * is drawn when the axis range is zero.
	 */
	public void drawAtValue(double val, int color)
	{
		double range = getYAxis().getMaximum() - getYAxis().getMinimum();

		if (range != 0)
		{
			val = (val - getYAxis().getMinimum()) / range;

			drawEllipse(MathUtils.round(getRadiusX() * val), MathUtils.round(getRadiusY() * val), color);
		}
	}

	/**
	 * Sets the angle step that drawTicks reads from the X axis. It does nothing while no chart is
	 * attached.
	 */
	public void setAxisValue(double min)
	{
		if (chart != null)
		{
			if (getXAxis() == null)
				updateAxes();

			getXAxis().setIncrement(min);
		}
	}

	@Override public FillStyle getBrush()
	{
		return seriesBrush;
	}

	public void setShowLabels(boolean value)
	{
		showLabels = updateBoolean(showLabels, value);
	}

	public boolean adjustForLabels()
	{
		return outsideLabels;
	}

	public Brush getAxisPen()
	{
		return axisPen;
	}

	public Marks getMarks()
	{
		return marks2;
	}

	public boolean isClosed()
	{
		return closed;
	}

	/**
	 * Created on first use with the default color and reused by later calls.
	 */
	public Brush getPointerPen()
	{
		if (pointerPen == null)
			pointerPen = new Brush(chart, Color2.DEFAULT);

		return pointerPen;
	}
}
