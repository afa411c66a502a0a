/*
 * Hosts embedded charts, one per HeaderItem in a list built on demand, and lends them the owner's
 * graphics. While the tool is enabled, onEvent paints each item's chart into its bounds on event
 * type 54874550. onTouch passes a touch to each item whose bounds contain it, until one leaves the
 * owner handled.
 */
package com.talverex.teechart.tools2;

import android.content.Context;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartHost;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.TouchEvent;
import com.talverex.teechart.languages.Strings;

public class SubChartTool extends BaseTool{

    private HeaderItemList tools;

    /**
     * getTools passes this to the item list only when it first builds the list, so a later value
     * is not used.
     */
    private Context context;

    public SubChartTool() {
        this((ChartContext)null);
    }

    public SubChartTool(ChartContext context) {
        super(context);
    }

    public SubChartTool(Context context) {
        this((ChartContext)null, context);
    }

    public SubChartTool(ChartContext ownerContext, Context context) {
        this(ownerContext);
        this.context = context;
    }

    @Override
    public void onEvent(ChartEvent e) {
        if (isEnabled() && e.getType() == 54874550) {
            // Keeps the last non-null axis seen on the owner's graphics; when the axis there is
            // null, the value from an earlier item is reapplied.
            Object oldAxis = null;
            for(int i=0; i < getTools().size(); i++) {
                if (getOwner().getGraphics().getAxis() != null) {
                    oldAxis = getOwner().getGraphics().getAxis();
                }

                ((HeaderItem) getTools().get(i)).getChart2().getChart().setGraphics(getOwner().getGraphics());
                ((HeaderItem) getTools().get(i)).getChart2().getChart().getGraphics().setAxis(oldAxis);


                ((HeaderItem) getTools().get(i)).getChart2().getChart().paint(
                        getOwner().getGraphics(),
                        ((HeaderItem) getTools().get(i)).getBounds());
            }
        }
    }

    @Override
    public ChartResult onTouch(TouchEvent touchEvent, ChartResult lastResult) {


        // Each item whose bounds contain the point gets the touch. The owner's handled flag is
        // then set from that item's chart, zoom and panning, and the first item that leaves it
        // true supplies the returned cursor.
        for(int i = 0; i < getTools().size(); i ++) {
            if (((HeaderItem) getTools().get(i)).getBounds().contains(touchEvent.getX(), touchEvent.getY())) {
                ((SubChart) ((HeaderItem) getTools().get(i)).getChart2()).handleTouch(touchEvent);
                getOwner().setHandled(
                        ((HeaderItem) getTools().get(i)).getChart2().getChart().handled
                        || ((HeaderItem) getTools().get(i)).getChart2().getZoom().isActive()
                        || ((HeaderItem) getTools().get(i)).getChart2().getPanning().isActive());
                // Reads handled through a ChartHost cast, so the owner must be a ChartHost here.
                if (((ChartHost) getOwner()).handled) {
                    return ((HeaderItem) getTools().get(i)).getChart2().getTeeCursor();
                }
            }
        }

        // When no item took the touch, the default cursor is returned whatever lastResult was.
        return ChartResult.DEFAULT;
    }

    public HeaderItemList getTools() {
        // Built on first call from this tool and the context.
        if (tools == null) {
            tools = new HeaderItemList(this, context);
        }
        return tools;
    }

    @Override
    public String getToolName() {
        return Strings.getString("SubChartTool");
    }
}
