/*
 * Three fixed instances, compared by identity in q to pick which cursor values follow the pointer.
 */
package com.talverex.teechart.n;

public final class w extends com.talverex.teechart.j.b {
    public static final w a = new w(0);
    public static final w b = new w(1);
    public static final w c = new w(2);

    private w(int value) {
        super(value);
    }
}
