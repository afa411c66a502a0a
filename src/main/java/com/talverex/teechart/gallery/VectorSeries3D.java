/*
 * Palette series in which each point is a 3D vector. addVector stages the end x, y and z in three
 * placement lists before addPoint stores the start point. select draws each vector: a mark at the
 * start, a cross at the end when the mark brush is visible, and arrowheads at whichever ends have
 * a visible arrow brush. sinAngle, cosAngle and arrowColor are set in select and then read by
 * drawArrow, so drawArrow depends on select having set them for the same point. The axis extents
 * widen to include the end values.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

public class VectorSeries3D extends PaletteSeries {

	private Brush startArrow;
	private Brush endArrow;

	/**
	 * Transient values computed in select for the current vector and used by drawArrow.
	 */
	private transient double sinAngle;
	private transient double cosAngle;
	private transient Color2 arrowColor;
	
	/**
	 * Head length and width are added to pixel coordinates in drawArrow.
	 */
	private int headLength=4;
	private int headWidth=4;

	public VectorSeries3D(ChartContext chart) {
		super(chart);
	}

	public VectorSeries3D() {
		this((ChartContext) null);
	}

	public Placement endXValues() {
		return endXValues;
	}

	public Placement endYValues() {
		return endYValues;
	}

	public Placement endZValues() {
		return endZValues;
	}

	public Brush getEndArrow() {
		if (endArrow == null) {
			endArrow = new Brush(chart, true);
		}
		return endArrow;
	}

	public Brush getStartArrow() {
		if (startArrow == null) {
			startArrow = new Brush(chart, false);
		}
		return startArrow;
	}

	@Override
	protected void addLabelPoints(int numValues) {
		double x = 0;
		// Scales the y offset of the end points in the sample data. With 16 values, iStep is 9.6
		// and angleStep is π/2.
		double iStep = numValues * 0.6d;
		double angle = 0.0;
		// four full turns spread over all points
		double angleStep = (8 * Math.PI) / numValues;

		for (int t = 1; t <= numValues; t++) {
			double startX = x + Math.sin(angle);
			double z = Math.cos(angle);
			// The start is (x + sin a, x, cos a), and the end adds sin a to x, cos a · iStep · sin
			// a to y, and cos a · x to z. For t = 1 (a = 0, x = 0), start and end are both (0, 0,
			// 1).
			addVector(startX, x, z, Math.sin(angle) + startX, Math.cos(angle) * iStep * Math.sin(angle) + x,
					Math.cos(angle) * x + z);

			x = x + 1;
			angle += angleStep;
		}
	}

	public int addVector(double x, double y, double z, double toX, double toY,
			double toZ) {
		// The end values must be staged before addPoint, which stores the point together with
		// these pending values.
		this.endXValues().tempValue=toX;
		this.endYValues().tempValue=toY;
		this.endZValues().tempValue=toZ;
		return addPoint(x, y, z);

	}

	private void drawArrow(Brush b, Point point1, int z) {
		Painter painter = this.chart.getPainter();

		// A brush with EMPTY style is drawn as a gradient based on the point colour; any other
		// brush uses its own colour.
		if (b.getStyle() == Color2.EMPTY) {
			painter.getFont().setGradient(b, arrowColor);
		} else {
			painter.getFont().setColor(b);
		}

		// Draws two wings that meet at the tip, rotated by the line angle. At angle 0 with both
		// sizes 4, the wings sit at offsets (−4, −4) and (−4, +4) from the tip.
		painter.moveTo(point1.x + MathUtils.round(-headWidth * cosAngle - headLength * sinAngle), point1.y
				+ MathUtils.round(headWidth * sinAngle - headLength * cosAngle));
		painter.drawPointMark(point1);
		painter.lineTo(point1.x + MathUtils.round(-headWidth * cosAngle + headLength * sinAngle), point1.y
				+ MathUtils.round(headWidth * sinAngle + headLength * cosAngle));

	}

	@Override
	public void select(int index) {
		Point point1 = new Point();
		new Point();
		Point point2 = new Point();
		Painter painter = this.chart.getPainter();
		arrowColor = getPointColor(index);
		// A mark brush with AUTO style is shaded from the point's colour; any other brush is used
		// as is.
		if (getMarkBrush().getStyle() == Color2.AUTO) {
			painter.getFont().setGradient(getMarkBrush(), arrowColor);
		} else {
			painter.getFont().setColor(getMarkBrush());
		}

		point1.x = getXPixelAt(index);
		point1.y = getYPixelAt(index);
		// The point size is used both as the start mark offset and as the start point's depth for
		// the edge calculation.
		int i = sizeAt(index);
		painter.drawPointOffset(point1, i);

		point2.x = getXPixel(endXValues.value[index]);
		point2.y = getYPixel(endYValues.value[index]);

		// The end depth comes from the depth axis, so the end point can sit at a different depth
		// from the start.
		int z = chart.getAxes().getDepth().getPosition(endZValues.value[index]);

		if (getMarkBrush().isVisible()) {
			painter.drawCross(point2.x, point2.y, z);
		}

		if (this.getStartArrow().isVisible() || this.getEndArrow().isVisible()) {
			// Both ends are moved to their edge points before the angle is taken. The first
			// argument is start y minus end y, which flips pixel y so that up is positive.
			point1 = painter.pointAtEdge(point1.x, point1.y, i);
			point2 = painter.pointAtEdge(point2.x, point2.y, z);
			double angle = MathUtils.angle(point1.y - point2.y, point2.x - point1.x);
			sinAngle = Math.sin(angle);
			cosAngle = Math.cos(angle);
			if (getStartArrow().isVisible()) {
				drawArrow(getStartArrow(), point1, i);
			}
			if (getEndArrow().isVisible()) {
				drawArrow(getEndArrow(), point2, z);
			}
		}

	}

	@Override
	protected int getDefaultLabelLimit() {
		// Limits the sample labels to 250.
		return 250;
	}

	@Override
	public double getXMin() {
		// This and the following extent methods widen the base range so that vector ends outside
		// the start points stay visible.
		return Math.min(super.getXMin(), endXValues.getMinimum());
	}

	@Override
	public double getXMax() {
		return Math.max(super.getXMax(), endXValues.getMaximum());
	}

	@Override
	public double getYMin() {
		return Math.min(super.getYMin(), endYValues.getMinimum());
	}

	@Override
	public double getYMax() {
		return Math.max(super.getYMax(), endYValues.getMaximum());
	}

	@Override
	public double getZMin() {
		return Math.min(super.getZMin(), endZValues.getMinimum());
	}

	@Override
	public double getZMax() {
		return Math.max(super.getZMax(), endZValues.getMaximum());
	}

	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryVector3D");
	}

	private Placement endXValues = new Placement(this, "EndXValues");
	private Placement endYValues = new Placement(this, "EndYValues");
	private Placement endZValues = new Placement(this, "EndZValues");

}
