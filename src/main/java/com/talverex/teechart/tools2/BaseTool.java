/*
 * Base for chart tools. It keeps the tool in its owner's tool list, holds the listener list with
 * its dispatch helpers, and holds the drawer and overlay that subclasses create. The constructor
 * and setOwner keep the owner and the tool list in step: setOwner removes the tool from the old
 * owner's list before adding it to the new one. Each fire method reads the listener array as pairs
 * of registered class and listener.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.events.ChangeListener;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.DrawListener;
import com.talverex.teechart.events.ListenerList;
import com.talverex.teechart.events.StateListener;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.events.TouchDispatcher;
import com.talverex.teechart.events.TouchEvent;
import com.talverex.teechart.events.TouchListener;
import com.talverex.teechart.gallery.SeriesContract;

public class BaseTool extends OwnedElement {

    /**
     * Static, so one value is shared by every tool; AxisArrowTool compares the touch distance from
     * the axis line against it.
     */
    public static int tolerance = 3;      // clicking tolerance in pixels

    protected transient ListenerList eventList;

    protected Brush drawer;

    protected FillStyle overlay = null;

    private boolean enabled;

    protected BaseTool() {
        this((ChartContext)null);
    }

    /**
     * Registers with the owner's tool list when an owner is given; the listener list is built only
     * after that.
     */
    protected BaseTool(ChartContext context) {
        super(context);
        drawer = null;
        enabled = true;

        if (owner != null) {
            owner.getTools().addTool(this);
        }

        createEventList();
    }

    /**
     * Replaces eventList with a new empty list, which drops any listeners, and returns the tool
     * itself.
     */
    protected Object createEventList() {
        eventList = new ListenerList();
        return this;
    }

    /**
     * Clamps the series' top margin and right margin into an index range. Example: width 10, top
     * margin -2 and right margin 15 give start 0, end 9 and valid true. With width 0, end becomes
     * -1 and valid stays false.
     */
    static IndexRange rangeOf(SeriesContract series) {
        boolean b = false;

        IndexRange result = new IndexRange();

        result.start = series.getTopMargin();
        if (result.start < 0) {
            result.start = 0;
        }

        result.end = series.getRightMargin();
        if (result.end < 0) {
            result.end = series.getDefaultWidth() - 1;
        }
        else if (result.end >= series.getDefaultWidth()) {
            result.end = series.getDefaultWidth() - 1;
        }

        if( series.getDefaultWidth() > 0 && result.start <= series.getDefaultWidth() && result.end <= series.getDefaultWidth()) {
            b = true;
        }

        result.valid = b;

        return result;
    }

    @Override
    public String toString() {
        return getToolName();
    }

    protected void fireEvent(TouchEvent e) {
        TouchDispatcher.dispatch(eventList.getListenerList(), e);
    }

    protected void fireDrawEvent(ToolEvent e){
        Object[] listeners = eventList.getListenerList();
        // The step of 2 walks the class/listener pairs from the last pair down to the first.
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            // Unlike the other fire methods, this also matches a registered class that is a
            // supertype of DrawListener, not only DrawListener itself.
            if (((Class)listeners[i]).isAssignableFrom(DrawListener.class)) {
                ((DrawListener)listeners[i+1]).onDraw(e);
            }
        }
    }

    protected void fireTouchEvent(TouchEvent e) {
        Object[] listeners = eventList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i] == TouchListener.class) {
                ((TouchListener)listeners[i+1]).touched(e);
            }
        }
    }

    protected void fireStartedEvent(ToolEvent e) {
        Object[] listeners = eventList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i] == StateListener.class) {
                ((StateListener)listeners[i+1]).started(e);
            }
        }
    }

    protected void fireStoppedEvent(ToolEvent e) {
        Object[] listeners = eventList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i] == StateListener.class) {
                ((StateListener)listeners[i+1]).stopped(e);
            }
        }
    }

    protected void fireChangedEvent(ToolEvent e) {
        Object[] listeners = eventList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener)listeners[i+1]).changed(e);
            }
        }
    }

    protected void fireListenerEvent(ToolEvent e) {
        Object[] listeners = eventList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i] == ToolListener.class) {
                ((ToolListener)listeners[i+1]).onFired();
            }
        }
    }

    /**
     * ToolListener listeners are fired on every call, whether or not the value changed.
     */
    public void setEnabled(boolean value) {
        enabled = updateBoolean(enabled, value);
		fireListenerEvent(new ToolEvent(this));
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setOwner(ChartContext o) {
        // Does nothing when the owner is the same. Otherwise the tool leaves the old owner's list
        // and joins the new one unless the inherited changed flag is set. It then rebinds any
        // drawer and overlay to the new owner and invalidates that owner.
        if (owner != o) {
            if (owner != null) {
                owner.getTools().removeTool(this);
            }

            super.setOwner(o);

            if (owner != null && !changed) {
                owner.getTools().addIfAbsent(this);
            }

            if (drawer != null) {
                drawer.setChart(owner);
            }

            if (overlay != null) {
                overlay.setChart(owner);
            }

            if (owner != null) {
                owner.invalidate();
            }
        }
    }

    public void onEvent(ChartEvent chartEvent) {

    }

    /**
     * Passes the touch to the listeners through TouchDispatcher and returns lastResult unchanged.
     */
    public ChartResult onTouch(TouchEvent touchEvent, ChartResult lastResult) {
        fireEvent(touchEvent);
        return lastResult;
    }

    /**
     * A null owner takes the tool out of its current tool list.
     */
    public void detach() {
        setOwner((ChartContext)null);
    }

    public String getToolName() {
        return "";
    }
}
