/*
 * A line drawn across the plot at an axis value, or pinned to the axis minimum, center or maximum,
 * that can be grabbed and dragged. onEvent draws it on two draw events through drawLine. onTouch
 * treats action 3 as a grab attempt through hitTest, actions 5 and 29 as moves that turn the
 * pointer position into a clamped axis value, and action 4 as the end of a grab that fires the
 * release listeners. The grabbed flag links onTouch and drawLine: in 2D, while a non-fixed line is
 * grabbed, its second draw pass is skipped.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.events.ColorLineEvent;
import com.talverex.teechart.events.ColorLineListener;
import com.talverex.teechart.events.TouchEvent;
import com.talverex.teechart.languages.Strings;

public class ColorLineTool extends DrawingTool {

	private boolean enabled = true;
	private boolean fixed = false;
	private boolean unbounded = false;
	private boolean showLine = true;
	private boolean showFill = false;

	private AnchorMode anchor = AnchorMode.VALUE;
	private double value = 0.0;

	/**
	 * True from a successful hit test under action 3 until action 4; while it is true, moves
	 * change the value.
	 */
	private boolean grabbed = false;

	public ColorLineTool(ChartContext chart) {
		super(chart);
	}

	public ColorLineTool() {
		this((ChartContext) null);
	}

	public void addListener(ColorLineListener listener) {
		eventList.add(ColorLineListener.class, listener);
	}

	public boolean isGrabbed() {
		return grabbed;
	}

	public void setGrabbed(boolean value) {
		grabbed = value;
	}

	/**
	 * Picks the value the line is drawn at. With axis minimum 0 and maximum 100, CENTER gives 50,
	 * MIN gives 0 and MAX gives 100; VALUE uses the stored value.
	 */
	protected double getAnchorValue() {
		return anchor == AnchorMode.MAX ? model.getMaximum()
				: anchor == AnchorMode.CENTER ? (model.getMaximum() + model
						.getMinimum()) * 0.5
						: anchor == AnchorMode.MIN ? model
								.getMinimum() : value;
	}

	private void drawLine(boolean forceVisible) {
		Painter p = chart.getPainter();
		BoundsRect r = chart.getChartRect();
		// A hidden font gets the empty color so later text drawing with this painter shows
		// nothing.
		if (!p.getFont().isVisible())
			p.getFont().color = Color2.EMPTY;

		int offset = chart.getAspect().getWidth3D();
		int pos = model.valueToPosition(getAnchorValue());
		// The forced pass draws with the 3D depth offset. The other pass uses offset 0 for the
		// edge and runs only in 3D, when the line is not grabbed, or when it is fixed.
		if (forceVisible) {
			if (model.isHorizontal()) {
				if (showLine) {
					p.drawGridRect(pos, r.getBottom(), 0, offset);
				}

				if (showLine || showFill) {
					p.drawEdge(pos, r.y, r.getBottom(), offset);
				}
			} else {
				if (showLine) {
					p.drawGridRect(r.x, pos, 0, offset);
				}
				if (showLine || showFill) {
					p.drawCrossSized(r.x, r.getRight(), pos, offset);
				}
			}
		} else {
			if (chart.getAspect().getView3D() || !grabbed || fixed) {
				if (model.isHorizontal()) {
					if (showLine) {
						p.drawGridRect(pos, r.y, 0, offset);
					}
					if (!showFill)
						p.drawEdge(pos, r.y, r.getBottom(), 0);
				} else {
					if (showLine) {
						p.drawGridRect(r.getRight(), pos, 0, offset);
					}
					if (!showFill)
						p.drawCrossSized(r.x, r.getRight(), pos, 0);
				}
			}
		}
	}

	@Override
	public void onEvent(ChartDrawEvent event) {
		super.onEvent(event);

		if (model != null
				&& ((event.getId() == 54874549 && event.getPhase() == 3) || (event
						.getId() == 54874550 && event.getPhase() == 1))) {

			chart.getPainter().setBrush(getDrawer());
			// The first event draws the forced pass and the second draws the other pass.
			drawLine(event.getId() == 54874549 && event.getPhase() == 3);
		}

	}

	@Override
	public ChartResult onTouch(TouchEvent event,
			ChartResult result) {

		if (enabled && model != null) {

			if (event.getAction() == 4) {

				grabbed = false;

				if (!fixed)
					notifyOwner();

				notifyGrabbed();

			} else if (event.getAction() == 5
					|| event.getAction() == 29) {

				if (grabbed) {

					if (!fixed)
						notifyOwner();

					// Only the coordinate along the axis matters: x for a horizontal axis, y for a
					// vertical one.
					int x = (model.isHorizontal() ? event.getX() : event.getY());

					// Don't allow lines outside the axis range

					double newVal = getModel().styleToValue(x);

					// Unless unbounded, the value is clamped to the values at the axis end pixels;
					// a vertical axis takes its lower limit from endPixel and its upper from
					// startPixel. If startPixel maps to 0 and endPixel to 100 on a horizontal
					// axis, a move that maps to 120 becomes 100.
					if (!unbounded) {
						if (model.isHorizontal()) {
							if (newVal < model
									.styleToValue(model.startPixel))
								newVal = model
										.styleToValue(model
												.startPixel);
							else if (newVal > model
									.styleToValue(model.endPixel))
								newVal = model
										.styleToValue(model.endPixel);
						} else {
							if (newVal < model
									.styleToValue(model.endPixel))
								newVal = model
										.styleToValue(model.endPixel);
							else if (newVal > model
									.styleToValue(model.startPixel))
								newVal = model
										.styleToValue(model.startPixel);
						}
					}

					boolean isChanged = false;

					// A fixed line stores the value through setValue. A non-fixed one redraws the
					// line with the old value, stores the new value directly, then redraws it
					// after listeners are told.
					if (fixed)
						setValue(newVal);
					else {
						isChanged = value != newVal;

						if (isChanged) {

							chart.getPainter().setBrush(getDrawer());
							drawLine(true);
							drawLine(false);
							value = newVal;
						}
					}
					result = model.isHorizontal() ? ChartResult.HORIZONTAL_DRAG : ChartResult.VERTICAL_DRAG;
					chart.setCancelMouse(true);
					notifyMoved();

					if (isChanged) {
						drawLine(true);
						drawLine(false);
					}

				} else {

					// Clicked on the line?
					if (hitTest(event.getX(), event.getY())) {
						result = model.isHorizontal() ? ChartResult.HORIZONTAL_DRAG
								: ChartResult.VERTICAL_DRAG;
						chart.setCancelMouse(true);
					} else
						result = ChartResult.NONE;
				}

			} else if (event.getAction() == 3) {
				if (!grabbed) {
					grabbed = hitTest(event.getX(), event.getY());
					chart.setCancelMouse(grabbed);
				}
			}
		}

		return result;
	}

	@Override
	public String getToolName() {
		return Strings.getString("ColorLineTool");
	}

	protected void notifyGrabbed() {
		fireReleaseEvent(new ColorLineEvent(this));
	}

	protected void notifyMoved() {
		fireDragEvent(new ColorLineEvent(this));
	}

	public boolean hitTest(int x, int y) {
		boolean result = false;

		int pos = (model.isHorizontal() ? x : y);
		int linePos = model.valueToPosition(getAnchorValue());

		// Hits when the pointer is fewer than tolerance pixels from the line along the axis and
		// inside the chart rectangle across it.
		result = Math.abs(pos - linePos) < tolerance;

		if (result) {
			BoundsRect r = chart.getChartRect();
			if (model.isHorizontal())
				result = y >= r.y && y <= r.getBottom();
			else
				result = x >= r.x && x <= r.getRight();
		}

		return result;
	}

	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean value) {
		fixed = updateBoolean(fixed, value);
	}

	public void setShowLine(boolean value) {
		showLine = updateBoolean(showLine, value);
	}

	public void setShowFill(boolean value) {
		showFill = updateBoolean(showFill, value);
	}

	public double getValue() {
		return value;
	}

	/**
	 * Only updateDouble is called here; no redraw or listener event follows.
	 */
	public void setValue(double value) {
		this.value = updateDouble(this.value, value);
	}
}
