/*
 * Holds a start value, an end value, a valid flag and a placement, linked to an AxisBreaksTool. A
 * new state starts at 0 to 0 with Placement.DEFAULT and is valid. The no-argument constructor
 * leaves the tool null.
 */
package com.talverex.teechart.tools2;

public class ToolState  {

    private double start;

    private double end;

    private boolean valid;

    private Placement placement;

    private AxisBreaksTool chart;

    public ToolState(AxisBreaksTool chartobject) {
        start = 0.0;
        end = 0.0;
        placement = Placement.DEFAULT;
        setChart(chartobject);
        valid = true;
    }

    public ToolState() {
        this((AxisBreaksTool)null);
    }

    /**
     * Stores the tool; null is accepted.
     */
    protected void setChart(AxisBreaksTool c) {
        chart = c;
        if (chart != null) {

        }
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public boolean isValid() {
        return valid;
    }

    public Placement getPlacement() {
        return placement;
    }
}
