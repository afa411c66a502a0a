/*
 * Fills the part of the plot between startValue and endValue on one axis, with two hidden
 * ColorLineTool instances as its edges. The setters push each value to its line and notify the
 * owner, while the line callbacks copy values back without notifying. computeBand works out the
 * clamped pixel rectangle and paints it on either of two draw events, and stores it in bounds,
 * which contains then tests. contains therefore needs at least one paint first; until then bounds
 * is null. Touches go to the edge lines.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.GradientInfo;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.ColorLineEvent;
import com.talverex.teechart.events.ColorLineListener;
import com.talverex.teechart.events.TouchEvent;
import com.talverex.teechart.languages.Strings;

public class ColorBandTool extends DrawingTool implements ColorLineListener {

	private double startValue;
	private double endValue;
	private boolean useAxisOffset = true;

	private ColorLineTool lowerLine;
	private ColorLineTool upperLine;

	private BoundsRect bounds;

	public ColorBandTool(ChartContext chart) {
		super(chart);
		lowerLine = createLine();
		upperLine = createLine();
		updateLines();
	}

	public ColorBandTool() {
		this((ChartContext) null);
	}

	/**
	 * Each edge line starts disabled and fixed, draws only its fill, and reports back to this
	 * tool. Because the lines are fixed, their values reach this tool through onLineReleased, not
	 * onLineMoved.
	 */
	private ColorLineTool createLine() {
		ColorLineTool line = new ColorLineTool();
		line.setEnabled(false);
		line.setFixed(true);
		line.setShowLine(false);
		line.setShowFill(true);
		line.addListener(this);
		return line;
	}

	private void updateLines() {
		lowerLine.setValue(getStartValue());
		upperLine.setValue(getEndValue());

		notifyOwner();
	}

	@Override
	public ChartResult onTouch(TouchEvent event,
			ChartResult result) {

		// When both lines are enabled, the line under the touch is handled last, so its result
		// wins; the other line's result is passed in as input.
		if (lowerLine.isEnabled() && upperLine.isEnabled()) {
			if (upperLine.hitTest(event.getX(), event.getY())) {
				ChartResult r = lowerLine.onTouch(event, result);
				result = upperLine.onTouch(event, r);
			} else {
				ChartResult r = upperLine.onTouch(event, result);
				result = lowerLine.onTouch(event, r);
			}
		} else if (lowerLine.isEnabled()) {
			result = lowerLine.onTouch(event, result);
		} else if (upperLine.isEnabled()) {
			result = upperLine.onTouch(event, result);
		}

		return result;

	}

	@Override
	public String getToolName() {
		return Strings.getString("ColorBandTool");
	}

	public double getEndValue() {
		return endValue;
	}

	public void setEndValue(double value) {
		endValue = updateDouble(endValue, value);
		updateLines();
	}

	public double getStartValue() {
		return startValue;
	}

	public void setStartValue(double value) {
		startValue = updateDouble(startValue, value);
		updateLines();
	}

	public GradientInfo getBrushStyle() {
		return getBrush().getGradient();
	}

	public FillStyle getBrush() {
		if (overlay == null) {
			overlay = new FillStyle(chart);
		}
		return overlay;
	}

	public ColorLineTool getUpperLine() {
		return upperLine;
	}

	public ColorLineTool getLowerLine() {
		return lowerLine;
	}

	/**
	 * Orders the two values so the band is drawn only when it overlaps the axis range. With a
	 * normal axis from 0 to 20, start 10 and end 30 give bStart 30 and bEnd 10; since 10 is at
	 * most 20 and 30 is at least 0, the band is drawn and its pixels are clamped to the axis start
	 * and end.
	 */
	private void computeBand() {
		if (model != null) {
			bounds = new BoundsRect(chart.getChartRect());

			boolean roomEnough = false;
			double bStart = endValue;
			double bEnd = startValue;

			if (model.isInverted()) {
				if (!(bStart < bEnd)) {
					double d = bEnd;
					bEnd = bStart;
					bStart = d;
				}
				roomEnough = bStart <= model.getMaximum()
						&& bEnd >= model.getMinimum();
			} else {
				if (!(bStart > bEnd)) {
					double d = bEnd;
					bEnd = bStart;
					bStart = d;
				}
				roomEnough = bEnd <= model.getMaximum()
						&& bStart >= model.getMinimum();
			}

			if (roomEnough) {

				if (model.isHorizontal()) {
					// Horizontal bounds run from the larger of startPixel and the position of bEnd
					// to the smaller of endPixel and the position of bStart, which keeps the band
					// on the axis.
					bounds.x = Math.max(model.startPixel,
							model.valueToPosition(bEnd));
					bounds.width = Math.min(model.endPixel,
							model.valueToPosition(bStart))
							- bounds.x;
					if (!getDrawer().isVisible())
						bounds.width++;

				} else {
					bounds.y = Math.max(model.startPixel,
							model.valueToPosition(bStart));
					bounds.height = Math.min(model.endPixel,
							model.valueToPosition(bEnd))
							- bounds.y;
					// The vertical band moves one pixel right. When no outline is drawn, it grows
					// one pixel so it still meets its neighbours.
					bounds.x += 1;
					if (!getDrawer().isVisible()) {
						bounds.height++;
						bounds.width++;
					}
				}

				Painter p = chart.getPainter();

				p.setFill(getBrush());
				p.setBrush(getDrawer());
				
				// Drawing the gradient sets the plain fill invisible for this paint only.
				boolean fillVisible = getBrush().isVisible();
				// The gradient is painted only in orthogonal view, into a rectangle one pixel
				// smaller in each direction.
				if ((getBrushStyle().isVisible()) && chart.getAspect().isOrthogonal()){
                    bounds.width = bounds.width - 1;
                    bounds.height = bounds.height - 1;
                    
					getBrushStyle().draw(p, p.rectAt(bounds, getOffset()));
					getBrush().setVisible(false);
				}
					
                if (chart.getAspect().getView3D())
                    p.fillEdge(bounds, getOffset());
                else {
                    p.clipTo(bounds);
                }
                getBrush().setVisible(fillVisible);
			}
		}
	}

	/**
	 * Depth offset in pixels: the chart's 3D width when useAxisOffset is set, otherwise 0.
	 * Painting and hit testing share it, so a point tests against the drawn area.
	 */
	private int getOffset() {
		return useAxisOffset ? chart.getAspect().getWidth3D() : 0;
	}

	public boolean contains(int x, int y) {
		Point[] points = chart.getPainter().pointsInRect(bounds, getOffset());
		return AbstractCanvas3D.isInsidePolygon(new Point(x,
				y), points);
	}

	@Override
	public void onEvent(ChartDrawEvent event) {
		super.onEvent(event);

		// && binds tighter than ||, so the two event and phase pairs are separate cases chosen by
		// useAxisOffset.
		if (event.getId() == 54874549 && event.getPhase() == 3
				&& useAxisOffset
				|| (event.getId() == 54874550 && event.getPhase() == 1 && !useAxisOffset))
			computeBand();
	}

	@Override
	public void onLineMoved(ColorLineEvent event) {
		// Only non-fixed lines update this tool while moving. The fields are set directly, so no
		// owner notification follows.
		if (!((ColorLineTool) event.getTool()).isFixed()) {
			if (event.getTool().equals(upperLine))
				endValue = ((ColorLineTool) event.getTool()).getValue();
			else
				startValue = ((ColorLineTool) event.getTool()).getValue();
		}
	}

	@Override
	public void onLineReleased(ColorLineEvent event) {
		if (((ColorLineTool) event.getTool()).isFixed()) {
			if (event.getTool().equals(upperLine))
				endValue = ((ColorLineTool) event.getTool()).getValue();
			else
				startValue = ((ColorLineTool) event.getTool()).getValue();
		}
	}

}
