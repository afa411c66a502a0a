/*
 * Tool base that adds an axis, model, and a brush made on demand; onRender does nothing here.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.gallery.Series;

public class DrawingTool extends BaseTool {

    protected Axis model;

    public DrawingTool(ChartContext context) {
        super(context);
        // setOwner runs again after the base constructor, and does nothing when the owner already
        // equals context.
        setOwner(context);
    }

    public void onRender(Series gallery, int value) {

    }

    public Brush getDrawer() {
        // The brush is made on first use with Color2.DEFAULT and reused afterwards.
        if (drawer == null) {
            drawer = new Brush(getOwner(), Color2.DEFAULT);
        }
        return drawer;
    }

    public Axis getModel() {
        return model;
    }
}
