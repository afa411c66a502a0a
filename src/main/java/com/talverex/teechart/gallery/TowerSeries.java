/*
 * Draws a series as 3D towers, one per value. Each tower spans its x value plus and minus half a
 * bar width, its value-axis position plus and minus half a depth, and vertically from the value's
 * pixel to a base. draw records brush visibility in hasPen and sets the pen and brush. drawAll
 * then visits every x and y grid position in an order that depends on depth inversion and
 * ascending order. For each position, computeValue builds a TowerBar and picks a painter call by
 * style. Axis ranges are widened by half a unit so the outer towers fit.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;

public class TowerSeries extends SurfaceSeries {

	private boolean outlined = true;

	private int barWidth = 100;
	private int barDepth = 100;

	private TowerStyle style = TowerStyle.DEFAULT;

	private double depth;
	private transient double halfBarWidth;
	private transient double halfDepth;
	private transient boolean hasPen;
	private boolean useDepthAxis;

	public TowerSeries(ChartContext owner) {
		super(owner);
	}

	public TowerSeries() {
		this(null);
	}

	/**
	 * Sets r.x to the value's y pixel and normalises shape so y is the smaller of that and top; a
	 * value at pixel 40 with top 100 gives y 40 and height 60.
	 */
	private TowerBar makeBar(int i) {

		TowerBar r = new TowerBar(this);

		double l = getXValues().value[i];

		r.shape.x = getXPixel(l - halfBarWidth);
		r.shape.width = getXPixel(l + halfBarWidth) - r.shape.x;

		r.x = calcYPos(i);
		r.shape.y = r.x;

		// The base is the pixel of depth when useDepthAxis is set, and of the minimum y value
		// otherwise.
		r.top = useDepthAxis ? getYPixel(getDepth()) : getYPixel(getYValues()
				.getMinimum());

		if (r.shape.y > r.top) {

			int ty = r.shape.y;
			r.shape.y = r.top;
			r.shape.height = ty - r.top;
		} else
			r.shape.height = r.top - r.shape.y;
		
		double l2=getValueAxis().value[i];

		r.z = chart.getChartAxes().getDepth().calcYPosValue(l2 - halfDepth);
		r.zDepth = chart.getChartAxes().getDepth().calcYPosValue(l2 + halfDepth);

		return r;
	}

	/**
	 * Returns outlined; the SHADE style passes it to the painter as its flag.
	 */
	public boolean initialize() {

		return outlined;
	}

	public void setStyle(TowerStyle value) {

		// The owner is notified only when the style actually changes.
		if (style != value) {
			style = value;
			notifyOwner();
		}
	}

	public double getDepth() {
		return depth;
	}

	/**
	 * Returns the brush transparency, which computeValue applies to each tower's pen color.
	 */
	public int getSeriesIndex() {
		
		return getBrush().getTransparency();
	}

	@Override
	protected void placeMark(int valueIndex, String st, MarkPlacement pos) {
		
		getAxes().assign(pos);
		super.placeMark(valueIndex, st, pos);
	}

	@Override
	public void applyOption(int type) {

		// Options 2 to 5 toggle marks, labels, axes and brush, options 6 to 11 choose a tower
		// style, and any other number goes to the parent.
		switch (type) {

		case 2:
			getMarks().setVisible(false);
			break;

		case 3:
			setLabelsVisible(false);
			break;

		case 4:
			getAxes().setVisible(true);
			break;

		case 5:
			getBrush().setVisible(false);
			break;

		case 6:
			setStyle(TowerStyle.CAP);
			break;

		case 7:
			setStyle(TowerStyle.SIDE);
			break;

		case 8:
			setStyle(TowerStyle.SHADE);
			break;

		case 9:
			setStyle(TowerStyle.ROUND);
			break;

		case 10:
			setStyle(TowerStyle.BOX);
			break;

		case 11:
			setStyle(TowerStyle.FLAT);
			break;

		default:
			super.applyOption(type);
		}
	}

	@Override
	public double getXMin() {
		// Reported range is pushed out by 0.5 at each end; values 1 to 10 report 0.5 to 10.5.
		return (getXValues().getMinimum() - 0.5);
	}

	@Override
	public double getMinimum() {
		return (getValueAxis().getMinimum() - 0.5);
	}

	@Override
	public double getXMax() {
		return getXValues().getMaximum() + 0.5;
	}

	@Override
	public double getMaximum() {
		return getValueAxis().getMaximum() + 0.5;
	}

	/** Draws the tower of the given grid cell. */
	
	private void computeValue(int minCol, int maxCol) {
		
		// minCol selects the column and maxCol the value index within it; -1 means no value, also
		// for a column with no points.
		int valueIndex = getValue(minCol, maxCol);

		if (valueIndex!=-1) {

			Color2 color = getColorAt(valueIndex);

			// Towers whose color is the EMPTY constant are skipped.
			if (color != Color2.EMPTY) {

				// Only with a visible brush is the pen recolored per point, carrying the brush
				// transparency.
				if (hasPen) {
					
					chart.getPainter().setBrush(getBrush());
					chart.getPainter().getPen().setColor(color.withTransparency(getSeriesIndex()));
				}

				TowerBar r = makeBar(valueIndex);

				if (style == TowerStyle.DEFAULT) {

					chart.getPainter().fillRectFlag(r.shape, r.z, r.zDepth,
											outlined);
				} else if (style == TowerStyle.CAP) {
					// CAP draws at the middle depth between z and zDepth.
					chart.getPainter().fillEdge(r.shape,
									(r.z + r.zDepth) / 2);
				} else if (style == TowerStyle.SIDE) {
					chart.getPainter().drawBoxRound(r.shape.x, r.x,
											r.shape.getRight(), r.z, r.zDepth);
				} else if (style == TowerStyle.SHADE) {
					chart.getPainter().drawRegionFlag(true, r.shape, r.z, r.zDepth,
											initialize());
				} else if (style == TowerStyle.ROUND) {

					// Holds the bar's centre x: x 20 with right edge 40 gives 30; the band runs
					// from the base up to the value pixel.
					int halfWidth = (r.shape.x + r.shape.getRight()) / 2;

					chart.getPainter().drawTriangleBand( true,
											new Point(halfWidth, r.top),
											new Point(halfWidth, r.x),
											r.shape.getRight() - r.shape.x,
											(r.shape.getRight() - r.shape.x) / 2,
											(r.z + r.zDepth) / 2);

				} else if (style == TowerStyle.BOX) {

					chart.getPainter().drawBoxFlagged( true,
											r.shape.x, r.x, r.shape.getRight(),
											r.top, r.z, r.zDepth,
											outlined);
				} else if (style == TowerStyle.FLAT) {

					chart.getPainter().drawSolidBox( true,
											r.shape.x, r.x, r.shape.getRight(),
											r.top, r.z, r.zDepth,
											outlined);
				}
			}
		}
	}
	
	private void drawAll() {
		
		// halfBarWidth comes from barDepth and halfDepth from barWidth; at 100 each is 0.5, one
		// axis unit across.
		halfBarWidth = barDepth * 0.005;
		halfDepth = barWidth * 0.005;

		// Columns run downward when not ascending; rows run upward only when the depth axis is
		// inverted. With stepX 2 and stepY 2, not inverted and ascending, the order is (1,2),
		// (1,1), (2,2), (2,1).
		if (chart.getChartAxes().getDepth().isInverted()) {
			if (!isAscendingOrder()) {
				for (int i = getStepX(); i >= 1; i--)
					for (int j = 1; j <= getStepY(); j++)
						computeValue(i, j);
			}

			else
				for (int i = 1; i <= getStepX(); i++)
					for (int j = 1; j <= getStepY(); j++)
						computeValue(i, j);
		}

		else {
			if (!isAscendingOrder())
				for (int i = getStepX(); i >= 1; i--)
					for (int j = getStepY(); j >= 1; j--)
						computeValue(i, j);
			else
				for (int i = 1; i <= getStepX(); i++)
					for (int j = getStepY(); j >= 1; j--)
						computeValue(i, j);
		}
	}

	@Override
	protected void draw() {
		
		// Set before drawAll, since computeValue reads it for every tower.
		hasPen = getBrush().isVisible();

		chart.getPainter().setPen(getMarks());
		chart.getPainter().setBrush(getBrush());

		drawAll();
	}

	@Override
	public String getDefaultName() {
		return Strings.getString("GalleryTower");
	}
}
