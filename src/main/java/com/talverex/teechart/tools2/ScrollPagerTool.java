/*
 * Series tool that embeds a sub chart showing a colour band and two handles, where the band
 * mirrors the owner chart's primary axis range. The sub chart host, panel, band and handles are
 * created lazily on first access. The panel gets a ScrollListener so syncScrollBars repositions
 * the handles after each redraw. onTouch forwards events to the host, then handles band and handle
 * drags for pointer positions inside the host's first wrapper bounds. Finally it resets the band
 * to the owner axis minimum and maximum. The band's end value holds the minimum and its start
 * value the maximum.
 */
package com.talverex.teechart.tools2;

import android.content.Context;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ChartNotice;
import com.talverex.teechart.events.ChartToolListener;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.gallery.PointFigureStyle;
import com.talverex.teechart.gallery.ScrollHandle;
import com.talverex.teechart.localization.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * <p>Scroll pager tool.</p>
 * <p>Shows a sub chart with a range band and two handles that scroll the
 * owner chart's axis.</p>
 */
public class ScrollPagerTool extends SeriesTool implements ChartToolListener  {
	/**
	 * X value under the pointer when a band drag began; later moves subtract it to get the shift.
	 */
	private double dragStartValue;
	private ScrollHandle leftHandle, rightHandle;
	private boolean dragging = false, draggingLeft = false, draggingRight=false;
	private int lastButton;
	/**
	 * Colour given to a handle under the pointer, while defaultColor holds the colour restored
	 * otherwise.
	 */
	private Color2 selectedColor = new Color2(255, 0, 0, 100), defaultColor = Color2.DEFAULT;
	private ColorBandTool axisRange;
	private Chart subChartPanel;
	private SubChartTool subChart;
	/**
	 * Band values at drag start: startMin holds the end value and startMax the start value.
	 */
	private double startMax, startMin;
	private double handleSize = 3;
	private Context context;
	
	/** Returns a new ScrollPagerTool instance */
	public ScrollPagerTool(ChartContext c) {
		super(c);
		// Registers for tool events only when a context is given, so the no-argument constructor
		// registers nothing.
		if (c!=null) c.getEventHub().addListener(this);
	}

	public ScrollPagerTool() {
		this(null);
	}
	
	/**
	 * Attaches the owner's painter to the sub chart first. Each handle is placed at the sub chart
	 * axis origin only when it is visible and its band value maps strictly between the axis' min
	 * and max pixel. The left handle follows the end value and the right handle the start value.
	 */
	final void syncScrollBars() {
      if (getSeries() != null) {
		getSubChart().getGraphics3D().attachPainter(this.getOwner()
					.getPainter());
		if ((getScrollRange().getAxis().toPixel(getScrollRange().getEndValue()) > getScrollRange()
				    .getAxis().minPixel) &&
		      (getScrollRange().getAxis().toPixel(getScrollRange().getEndValue()) < getScrollRange()
					.getAxis().maxPixel) && getLeftHandle().isVisible())
				getLeftHandle().place(
						getScrollRange().getAxis().toPixel(getScrollRange().getEndValue()),
						subChartPanel.getAxes().getPrimary().getOrigin(), getLeftHandle().getColor());
		if ((getScrollRange().getAxis().toPixel(getScrollRange().getStartValue()) > getScrollRange().getAxis().minPixel) 
			&& (getScrollRange().getAxis().toPixel(getScrollRange().getStartValue()) < getScrollRange()
						.getAxis().maxPixel) && getRightHandle().isVisible())
				getRightHandle().place(
						getScrollRange().getAxis().toPixel(getScrollRange().getStartValue()),
						subChartPanel.getAxes().getPrimary().getOrigin(), getRightHandle().getColor());
     }
  }

	/** Handle for axis range left scroll. */
	public ScrollHandle getLeftHandle() {
		// Created on first use for the sub chart's first series, so the sub chart must already
		// have one.
		if (leftHandle == null) {
			leftHandle = new ScrollHandle(getSubChart().getChart(), getSubChart().getSeries(0));
			leftHandle.setStyle(PointFigureStyle.Style2);
		}  
		return leftHandle;
	}
	
	public ScrollHandle getRightHandle() {
		if (rightHandle == null) {
			rightHandle = new ScrollHandle(getSubChart().getChart(), getSubChart().getSeries(0));
			rightHandle.setStyle(PointFigureStyle.Style2);
		}
		return rightHandle;
	}
	
	/** Chart panel used for scrollbar scrolling */
	public Chart getSubChart() {
		if (subChartPanel == null) {
			// The host must hold a chart under this name, since the result is used immediately to
			// add the redraw listener.
			subChartPanel = getSubChartHost().getTools().findChart(
					"SubChartTChart");
			subChartPanel.addListener(new ScrollListener(this));
		}
		return subChartPanel;
	}

	public SubChartTool getSubChartHost() {
		if (subChart == null) {
			subChart = new SubChartTool(context);
			subChart.changed = true;
			subChart.setOwner(getOwner());
		}
		return subChart;
	}

	/** Range band shown on the sub chart. */
	public ColorBandTool getScrollRange() {
		if (axisRange == null) {
			axisRange = new ColorBandTool(getSubChart().getChart());
		}
		return axisRange;
	}
	
	@Override public void onEvent(ChartNotice c) {
		// Notices reach the host only while enabled, and this override does not call the
		// superclass.
		if (isEnabled()) getSubChartHost().onEvent(c);
	}
	
	@Override public ChartResult onTouch(ChartEvent event, ChartResult result) {
		// Stays IGNORED when the tool is disabled.
		ChartResult r=ChartResult.IGNORED;
		if (isEnabled()) {
			r=getSubChartHost().onTouch(event, result);		
			// While both handles are dragged, a pointer outside the first wrapper's bounds
			// discards the host's result.
			if (! ((ChartWrapper) getSubChartHost().getTools().get(0)).getBounds().contains(
					event.getX(), event.getY())
					&& (draggingLeft && draggingRight)) 
				r=ChartResult.IGNORED;
			if ((((ChartWrapper) getSubChartHost().getTools().get(0)).getBounds().contains(
					event.getX(), event.getY()))) {
				if (event.getType() == 3) {
					// A band drag starts only when the press falls inside the band but on neither
					// its upper nor its lower line.
					if (getScrollRange().contains(event.pointX, event.pointY)) {
						if (!getScrollRange().getUpperLine().hitTest(
								event.pointX, event.pointY)
								&& !getScrollRange().getLowerLine().hitTest(
										event.pointX, event.pointY))
							dragging = true;
					}
	
					// Captures the value under the pointer and both band values, so later moves
					// can shift both by the same offset.
					if (dragging) {
						dragStartValue = getSubChart().getSeries(0).getXValueAt(
								event.pointX);
						startMin = getScrollRange().getEndValue();
						startMax = getScrollRange().getStartValue();
					}
					draggingLeft = isHandleHit(event.pointX, event.pointY, getLeftHandle(), true);
					draggingRight = isHandleHit(event.pointX, event.pointY, getRightHandle(), false);
	
					// This method only sets a line's grabbed state when it is not already grabbed;
					// it never clears it.
					if (!getScrollRange().getUpperLine().isGrabbed())
						getScrollRange().getUpperLine().setGrabbed(draggingLeft);
					if (!getScrollRange().getLowerLine().isGrabbed())
						getScrollRange().getLowerLine().setGrabbed(draggingRight);
				} else if (event.getType() == 4) {
					if (dragging)
						dragging = false;
					if (draggingLeft)
						draggingLeft = false;
					if (draggingRight) draggingRight=false;
				} else
					if (event.getType() == 5) {
						// Example: pressed at value 10 with the band at 20..50, a pointer now at
						// value 15 gives d = 5. The band becomes 25..55, and the owner's primary
						// axis gets the same range.
						if (dragging) {
							double d = getSubChart().getSeries(0).getXValueAt(
									event.pointX)
									- dragStartValue;
							getScrollRange().setEndValue(startMin + d);
							getScrollRange().setStartValue(startMax + d);
							getOwner().getChart().getPrimary().setRange(
									getScrollRange().getEndValue(),
									getScrollRange().getStartValue());
						}
	  	
				     	// Handles are recoloured on every type 5 event inside the bounds, whether
				     	// or not a drag is active.
				     	paintHandle(event.pointX, event.pointY, getLeftHandle(), true);
						paintHandle(event.pointX, event.pointY, getRightHandle(), false);
	   		 }
		  }  
	    // The pressed button is remembered for every press, inside the bounds or not.
	    if (event.getType() == 3) lastButton=event.getButton();		  
		// On type 5 or 29 the result becomes HANDLED over the band. When the last pressed button
		// matches the owner's mouse button, the band is reset to the owner axis minimum and
		// maximum.
		if (((event.getType() == 5) || 
			 (event.getType() == 29))) {
			if (getScrollRange().contains(event.getX(), event.getY())) r=ChartResult.HANDLED;
			 if (lastButton==getOwner().getMouse().getButton()) {
				getScrollRange().setEndValue(
					getOwner().getChart().getPrimary().getMinimum());
				getScrollRange().setStartValue(
					getOwner().getChart().getPrimary().getMaximum());
			 }
		} else if ((event.getType() == 4)) {
			// A type 4 event always resets the band to the owner axis range.
			getScrollRange().setEndValue(
					getOwner().getChart().getPrimary().getMinimum());
			getScrollRange().setStartValue(
					getOwner().getChart().getPrimary().getMaximum());
		 }
	  }
		return r;
	}
	
	/**
	 * A hit handle gets selectedColor. Otherwise it gets defaultColor when that is set. If
	 * defaultColor is unset, the handle's current colour is kept as the new default, unless it is
	 * the selected colour.
	 */
	private void paintHandle(int x, int y, ScrollHandle h,
			boolean left) {
		if (isHandleHit(x, y, h, left))
		   h.getPen().setColor(selectedColor);
		else {
			if (!MathUtils.isNull(defaultColor))
				h.getPen().setColor(defaultColor);
				else if (h.getPen().getColor()!=selectedColor) defaultColor=h.getPen().getColor();
		}
	}

	/**
	 * The hit box is centred on the handle's band value pixel at the sub chart axis origin,
	 * reaching its width and height each way with strict bounds. A handle of width 10 at pixel 200
	 * is hit for x 191..209.
	 */
	private boolean isHandleHit(int x, int y, ScrollHandle h,
			boolean left) {
		int ex = getScrollRange().getAxis().toPixel((left ? 
				getScrollRange().getEndValue() : getScrollRange().getStartValue()));
		int ey = (getSubChart().getAxes().getPrimary()).getOrigin();
		return Math.abs(ex - x) < h.getWidth() && Math.abs(ey - y) < h.getHeight();
	}

	@Override public void onScrollStart(ToolEvent e) {}

	/**
	 * When scrolling ends, the owner axis range is set from the band's end and start values.
	 */
	@Override public void onScrollEnd(ToolEvent e) {
		getOwner().getChart().getPrimary().setRange(
				getScrollRange().getEndValue(),
				getScrollRange().getStartValue());
	}

	@Override
	public String getToolName() {
		return Strings.localize("ScrollPager");
	}
}
