/*
 * Tool base tied to an optional series. getBrush and getPen return the series' X and Y axes, or
 * the owner's horizontal and vertical axes while series is null.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.gallery.Series;

public class SeriesTool extends BaseTool{

    protected Series series;

    protected SeriesTool(ChartContext context) {
        super(context);
    }

    public Axis getBrush() {
        return series == null ? owner.getAxes().getHorizontal() : series.getXAxis();
    }

    public Axis getPen() {
        return series == null ? owner.getAxes().getVertical() : series.getYAxis();
    }

    public Series getSeries() {
        return series;
    }
}
