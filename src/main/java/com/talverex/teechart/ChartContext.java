/*
 * Declares what a chart offers its elements. It gives access to parts such as the bar group,
 * painter, tools, format, marks and margins panel, and reports pixel geometry and bounds. It looks
 * up series by index, visibility and selection, and reads axis minimum, maximum, increment and
 * range. It also has setters for fill, text, back brush and gradient, and can create and fire
 * series events.
 */
package com.talverex.teechart;

import com.talverex.teechart.b.Axis;
import com.talverex.teechart.b.ChartFormat;
import com.talverex.teechart.drawing.BitmapCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.TextStyle;
import com.talverex.teechart.events.SeriesEvent;
import com.talverex.teechart.gallery.MarkChangeType;
import com.talverex.teechart.gallery.MarkList;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.layout.ChartListener;
import com.talverex.teechart.tools2.DrawingTool;
import com.talverex.teechart.tools2.ToolList;

public interface ChartContext {

    BarGroup getBarGroup();

    ChartListener getChartListener();

    View3DSettings getView3D();

    Painter getPainter();

    ToolList getToolList();

    ToolSet getToolSet();

    ChartFormat getChartFormat();

    int getWidth();

    int getHeight();

    Brush getBackBrush();

    int getPage();

    boolean isAutoRepaint();

    BoundsRect getClientBounds();

    int getPageCount();

    void refresh();

    ChartPlatform getPlatform();

    boolean isZoomed();

    int getSeriesCount();

    /**
     * otherSide and inverted are both boolean, so a call must follow this order; swapping them
     * still compiles.
     */
    double calcAxisSize(Axis axis, boolean otherSide, boolean inverted);

    int indexOf(Series series);

    BoundsRect adjustBounds(BoundsRect rect);

    /**
     * The returned event has the type fireSeriesEvent takes, so an event built here can be
     * dispatched there.
     */
    SeriesEvent createSeriesEvent(Series series, MarkChangeType type);

    BitmapCanvas createBitmap(int width, int height);

    Series getSeries(int index);

    Offset getTextOffset(String text);

    String getLabel(int mode, boolean inverse);

    String getPointLabel(Series series, int index);

    /**
     * All eight values are doubles in start/end pairs: w, then x, then y, then angle. A misordered
     * call still compiles, so keep this order.
     */
    void setRanges(double wStart, double wEnd, double startX, double endX, double startY, double endY, double startAngle, double endAngle);

    void fireSeriesEvent(SeriesEvent event);

    void setFillStyle(FillStyle fill);

    void setTextStyle(TextStyle textStyle);

    void setBackBrush(Brush brush);

    void setGradient(Color2 start, FillStyle fill, Color2 end);

    void setChartListener(ChartListener listener);

    void setActiveTool(DrawingTool tool);

    void setAutoRepaint(boolean value);

    int getToolCount();

    void restoreZoom();

    double getAxisMinimum(Axis axis);

    BoundsRect getChartBounds();

    /**
     * Takes a rectangle and returns one; callers continue layout with the returned value.
     */
    BoundsRect drawPanel(Painter painter, BoundsRect rect);

    Color2 getBackColor(boolean value);

    Series getVisibleSeries(int index);

    /**
     * Takes an explicit visibleOnly flag, where getSeries and getVisibleSeries take only an index.
     */
    Series findSeries(int index, boolean visibleOnly);

    void setBounds(BoundsRect rect);

    void addSeries(Series series);

    double getAxisMaximum(Axis axis);

    int getVisibleIndex(Series series);

    DrawingTool getActiveTool();

    void setTitleVisible(boolean value);

    boolean isSeriesActive(int index);

    double getAxisIncrement(Axis axis);

    int getLeft();

    String getSeriesTitle(int index);

    double getAxisRange(Axis axis);

    int getSelectedIndex();

    void setSelectedIndex(int value);

    int getTop();

    boolean isAxisVisible(Axis axis);

    int getRight();

    boolean isPanelVisible();

    boolean isPrinting();

    void invalidate();

    int getDefaultBarWidth();

    HintToast getHint();

    Border getBorder();

    MarkList getMarks();

    boolean is3D();

    int getBottom();

    int getDepth();

    Series getCurrentSeries();

    boolean isAntiAlias();

    boolean isDrawingCancelled();

    int getLastX();

    int getLastY();

    MarginsPanel getMarginsPanel();
}
