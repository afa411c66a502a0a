/*
 * Abstracts the host UI toolkit for the chart. It creates graphics and bitmaps, schedules delayed
 * work and fires shape, scroll, axis, listener, chart and series events. It also repaints and
 * invalidates, attaches and detaches a control, brackets updates, and reports mouse, zoom, pan and
 * screen state.
 */
package com.talverex.teechart;

import com.talverex.teechart.b.Axis;
import com.talverex.teechart.axis.AxisLabelResolver;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.BitmapCanvas;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.layout.ChartListener;
import com.talverex.teechart.layout.Formatter2;

public interface ChartPlatform {

	AbstractCanvas3D createGraphics();

	BitmapCanvas createBitmap(int width, int height);

	/**
	 * The int is the delay and the Runnable is the work to run after it.
	 */
	void runDelayed(int updateMarksDelay, Runnable runnableDisplacementLoop);

	void fireShapeEvent(AxisLabels axisLabels, ChartEvent type, ChartAction action);

	void fireScrollEvent(Axis axis,double value, ZoomState direction);

	void fireAxisEvent(Axis axis,ChartEvent type);

	void setPainter(Painter p);

	void fireListenerEvent(ChartListener tool,ChartEvent type);

	void setDrawTool(Object drawTool);

	void fireChartEvent(Object chart, ChartEvent marksChanges);

	void fireSeriesEvent(Object chart, Series series, int valueIndex, ChartEvent changes);

	void repaint();

	void attachControl(Object controlRef);

	void invalidate();

	void detachControl(Object controlRef);

	void refreshControl();

	void cancelMouse();

	void beginUpdate();

	void endUpdate();

	AxisLabelResolver getAxisLabelResolver();

	Object getControl();

	Formatter2 getLegendResolver();

	int getScreenHeight();

	int getScreenWidth();

	ChartResult getTeeCursor();

	boolean isMouseDown();

	void restoreCursor();

	boolean isZooming();

	boolean isPanning();

	void setAxisLabelResolver(AxisLabelResolver axisLabelResolver);

	/**
	 * MarginsPanel.setHidden passes the negation here, so hiding that panel asks for a non-opaque
	 * control.
	 */
	void setOpaque(boolean value);

}
