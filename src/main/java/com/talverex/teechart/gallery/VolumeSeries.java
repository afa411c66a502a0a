/*
 * For each point, draws a vertical line from a baseline to the point's value. The baseline is the
 * user level when useLevel is set; otherwise it is the y axis end, or the axis start when the axis
 * is inverted. select draws these lines and findValueIndex hit-tests the same segments.
 * updateColor applies the brush and a colour when forced or when the colour differs from
 * lastColor.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.ColorPreset;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * Displays vertical lines from the vertical axis edge (or a user-defined
 * level) to each data point value.
 */
public class VolumeSeries extends CurveSeries {
	private boolean useLevel;
	private double level;
	private Color2 lastColor;

	/**
	 * Default constructor.
	 * 
	 * @param chart
	 *            allow Series to communicate with Chart
	 */
	public VolumeSeries(ChartContext chart) {
		super(chart);
		useLevel = false;
		// By default the series draws without clipping, takes no part in automatic axis ranging
		// and shows no marks.
		clipEnabled = false;
		autoRange = false;
		setMarksEnabled(false);
		getMarkStyle().setVisible(false);
	}

	/**
	 * Default constructor.
	 */
	public VolumeSeries() {
		this((ChartContext) null);
	}

	private void updateColor(boolean changed, Color2 color) {
		updateColor(chart.getPainter(), changed, color);
	}

	private void updateColor(Painter p, boolean changed, Color2 color) {
		// The brush and colour are applied only when forced or when the colour object differs from
		// lastColor; the comparison uses identity.
		if (changed || (color != lastColor)) {

			p.setObject(getBrush());
	
			p.getFont().setColor(color);
		}
	}

	/**
	 * Indicates whether to use the user defined level to draw lines.
	 * 
	 */
	public void setUseLevel(boolean use) {
		useLevel = updateBoolean(useLevel, use);
	}

	/**
	 * The user-defined level that lines will start to be drawn.
	 * 
	 */
	public double getLevel() {
		return level;
	}

	/**
	 * The user-defined level that lines will start to be drawn.
	 * 
	 * Default: 0
	 * 
	 */
	public void setLevel(double value) {
		level = updateDouble(level, value);
	}

	@Override
	protected void addLabelPoints(int numValues) {
		PointInfo info = getPointInfo(numValues);

		// Each sample y is the rounded fifteenth of the range times a fraction; with range 300 it
		// is 20 × fraction.
		for (int t = 1; t <= numValues; t++) {
			add(
					info.x,
					MathUtils.round(info.range / 15) * info.fraction());
			info.x += info.stepX;
		}
	}

	@Override
	public void applyStyle(int value) {
		// Styles 1 to 3 are handled here: alternating brush colours, dragging and level mode. Any
		// other number goes to the base class.
		switch (value) {
		case 1:
			getBrush().setColor(ColorPreset.ALTERNATE);
			break;
		case 2:
			setAllowDrag(true);
			break;
		case 3:
			setUseLevel(true);
			break;
		default:
			super.applyStyle(value);
		}
	}

	@Override
	protected void drawMarker(Painter p, int valueIndex, BoundsRect bounds) {
		// Colour is always reapplied. The span is drawn across the marker at its vertical middle,
		// for example at 15 for y 10 and bottom 20.
		updateColor(p, true, getPointColor(valueIndex));
		p.drawSpan(bounds.x, bounds.getRight(), (bounds.y + bounds
				.getBottom()) / 2);
	}

	@Override
	public void select(int valueIndex) {
		Painter p = chart.getPainter();

		p.setObject(getBrush());

		// Colour is forced on the first visible point, so the first line never depends on the
		// colour from an earlier draw.
		updateColor(valueIndex == firstVisible, getPointColor(valueIndex));

		int levelPixel;
		// This baseline choice repeats getLevelPixel, so the two must change together for
		// hit-testing to match drawing.
		if (useLevel) {
			levelPixel = getYPixel(level);
		} else {
			if (getYAxis().isInverted()) {
				levelPixel = getYAxis().pixelStart;
			} else {
				levelPixel = getYAxis().pixelEnd;
			}
		}

		// In 3D the line is drawn at the series depth; in 2D it is a flat segment from the
		// baseline to the value.
		if (chart.getCanvas().is3D()) {
			p.drawEdge(getXPixelAt(valueIndex), getYPixelAt(valueIndex),
					levelPixel, getDepth());
		} else {
			p.drawLineSegment(getXPixelAt(valueIndex), levelPixel,
					getYPixelAt(valueIndex));
		}
	}

	@Override
	public int findValueIndex(int x, int y) {
		int result = -1;

		if (chart != null) {
			Painter p = chart.getPainter();

			// The mouse point is moved onto the series depth plane before testing, and the moved
			// coordinates are also passed to fireMouseDown.
			Point pos = p.pointAtOffset(x, y, getDepthOffset());

			x = pos.x;
			y = pos.y;

			int levelPixel = getLevelPixel();

			if (firstVisible > -1 && lastVisible > -1) {
				// Returns the first visible point whose line lies within the brush width of the
				// mouse, firing a mouse-down event for it. The result is −1 when there is no
				// chart, no visible range or no hit.
				for (int t = firstVisible; t <= lastVisible; t++) {

					int xs = getXPixelAt(t);
					int ys = getYPixelAt(t);

					Point p1 = new Point(xs, levelPixel);
					Point p2 = new Point(xs, ys);

					if (AbstractCanvas3D
							.isNearSegment(pos, p1, p2, getBrush().getWidth())) {
						result = t;
						fireMouseDown(result, x, y);
						break;
					}
				}
			}
		}

		return result;
	}

	public int getLevelPixel() {
		if (useLevel) {
			return getYPixel(getLevel());
		} else {
			if (getYAxis().isInverted()) {
				return Math.round(getYAxis().pixelStart);
			} else {
				return Math.round(getYAxis().pixelEnd);
			}
		}
	}

	@Override
	public void setColor(Color2 value) {
		super.setColor(value);
		// The brush follows the series colour, so lines are drawn in the new colour.
		getBrush().setColor(value);
	}

	@Override
	protected int getDefaultLabelLimit() {
		// Limits the sample labels to 40.
		return 40;
	}

	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryVolume");
	}
	
	
	

}
