/*
 * Event q passes to t listeners: the tool, series, pixel position, cursor values and snapped point
 * index, or -1 when nothing was snapped.
 */
package com.talverex.teechart.n;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.gallery.cq;

public final class s {
    protected cq b;
    protected double c;
    protected double d;
    protected int e;
    final q f;
    protected Point a;

    public s(q tool,
             Object sender, int anEvent, cq s, Point p,
             double xVal, double yVal, int i) {

        super();
        this.f = tool;
        this.a = p;
        this.b = s;
        this.c = xVal;
        this.d = yVal;
        this.e = i;
    }
}
