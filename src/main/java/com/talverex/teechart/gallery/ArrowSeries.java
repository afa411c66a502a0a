/*
 * Arrow series: each point is an arrow whose start coordinates go through the base point series'
 * add, while the end coordinates are kept in two extra Placement value lists. addArrowTo writes
 * the end x and y into those lists' tempValue before calling super.add with the start. The axis
 * bound overrides widen the range to cover the ends. Hit testing and selection both rebuild each
 * arrow's pixel segment through getArrowAt.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

public class ArrowSeries extends GalleryPointSeries {
	/**
	 * End x per point, read by index in getArrowAt and scanned by getXMin and getXMax; arrowEndY
	 * does the same for y.
	 */
	private Placement arrowEndX;
	private Placement arrowEndY;

	public ArrowSeries() {
		this((ChartContext) null);
	}

	public ArrowSeries(ChartContext range) {
		super(range);
		// Arrows are not stacked, and the constructor also hides the connecting line and the axis
		// arrow and turns on clipping.
		this.stackedMode = false;
		this.arrowEndX = new Placement(this, Strings.getString("ValuesArrowEndX"));
		this.arrowEndY = new Placement(this, Strings.getString("ValuesArrowEndY"));
		this.linePen.setVisible(false);
		this.getAxes().getArrow().setVisible(false);
		this.getAxes().setClip(true);
	}

	public int addArrow(double x0, double y0, double x1, double y1) {
		return this.addArrowTo(x0, y0, x1, y1, "", Color2.EMPTY);
	}

	/**
	 * The end values are staged before super.add runs, and the method returns whatever index
	 * super.add gives.
	 */
	public int addArrowTo(double x0, double y0, double x1, double y1, String text, Color2 color) {
		this.arrowEndX.tempValue = x1;
		this.arrowEndY.tempValue = y1;
		return super.add(x0, y0, text, color);
	}

	@Override
	protected void addLabelPoints(int count) {
		PointInfo range = this.calculateAxisRange(count);
		// Spans are rounded to whole units, e.g. stepX 2 with count 5 gives deltaX 10. Each end is
		// offset from its start by another random share of the same span.
		int deltaY = MathUtils.round(range.rangeY);
		int deltaX = MathUtils.round(range.stepX * (double) count);

		for (int i = 1; i <= count; ++i) {
			double x = range.minX + (double) deltaX * range.random();
			double y = range.minY + (double) deltaY * range.random();
			this.addArrow(x, y, x + (double) deltaX * range.random(), y + (double) deltaY * range.random());
		}

	}

	@Override
	public int findValueIndex(int x, int y) {
		Point point = new Point(x, y);

		// Checks points from index 0 up to getDefaultWidth and returns the first whose pixel
		// segment lies within the pointer pen's width of (x, y). Returns -1 when none is that
		// close.
		for (int i = 0; i < this.getDefaultWidth(); ++i) {
			PointPair arrow = this.getArrowAt(i);
			if (AbstractCanvas3D.isNearSegment(point, arrow.from, arrow.to, this.getPointer().getPen().getWidth())) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public double getXMin() {
		// Compares with the smallest end x, so an arrow from x 5 back to x 2 pulls the minimum
		// down to 2. The other three bounds work the same way.
		return Math.min(super.getXMin(), this.arrowEndX.getMinimum());
	}

	@Override
	public double getXMax() {
		return Math.max(super.getXMax(), this.arrowEndX.getMaximum());
	}

	@Override
	public double getYMin() {
		return Math.min(super.getYMin(), this.arrowEndY.getMinimum());
	}

	@Override
	public double getYMax() {
		return Math.max(super.getYMax(), this.arrowEndY.getMaximum());
	}

	private PointPair getArrowAt(int index) {
		PointPair arrow = new PointPair(this);
		// The start uses the index-based pixel lookups, while the end converts the stored end
		// values with the value-based overloads.
		arrow.from = new Point(this.getXPixel(index), this.getYPixel(index));
		arrow.to = new Point(this.getXPixel(this.arrowEndX.values[index]), this.getYPixel(this.arrowEndY.values[index]));
		return arrow;
	}

	@Override
	public void select(int index) {
		PointPair arrow = this.getArrowAt(index);
		Color2 color = this.getColorAt(index);
		Painter painter = this.chart.getGraphics();
		// In 3D the pointer prepares the painter with the point colour. In 2D the brush comes from
		// the pointer pen and the colour goes on the painter font.
		if (this.chart.getAspect().isView3D()) {
			this.getPointer().prepare(painter, color);
		} else {
			painter.setBrush(this.getPointer().getPen());
			painter.getFont().setColor(color);
		}

		painter.drawTriangleBand(this.chart.getAspect().isView3D(), arrow.from, arrow.to, this.getPointer().getHorizSize(), this.getPointer().getVertSize(), this.getBarTop());
	}

	@Override
	public String getDefaultName() {
		return Strings.getString("GalleryArrow");
	}
}
