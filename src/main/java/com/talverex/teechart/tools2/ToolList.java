/*
 * Holds the tools of one chart, compared by identity. addTool makes the chart the tool's owner
 * before adding it, removeTool invalidates the chart, and setChart gives every tool the new owner.
 */
package com.talverex.teechart.tools2;

import java.util.ArrayList;

import com.talverex.teechart.ChartContext;

public class ToolList extends ArrayList {

    public transient ChartContext chart;

    public ToolList(ChartContext owner) {
        this.chart = owner;
    }

    public BaseTool addTool(BaseTool tool) {
        tool.setOwner(chart);
        return addIfAbsent(tool);
    }

    BaseTool addIfAbsent(BaseTool tool) {
        // A tool whose changed flag is set is not added, and a tool already present is not added
        // twice.
        if (indexOfTool(tool) == -1 && !tool.changed) {
            super.add(tool);
        }
        return tool;
    }

    public BaseTool getTool(int index) {
        return (com.talverex.teechart.tools2.BaseTool)get(index);
    }

    public int indexOfTool(BaseTool tool) {
        int result;
        for (int i = 0; i < size(); i++) {
            if (getTool(i) == tool) {
                return i;
            }
        }
        result = -1;
        return result;
    }

    public void removeTool(BaseTool tool) {
        int index = indexOfTool(tool);
        if (index != -1) {
            remove(index);
            // The chart is invalidated only when a tool was removed, and chart must be non-null
            // then.
            chart.invalidate();
        }
    }

    public void setChart(ChartContext value) {
        chart = value;
        for (int i = 0; i < size(); i++) {
            getTool(i).setOwner(value);
        }
    }

}
