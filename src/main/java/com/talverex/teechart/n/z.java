/*
 * Three fixed instances; y compares them by identity to choose whether aB, aC or both are written.
 */
package com.talverex.teechart.n;

public final class z extends com.talverex.teechart.j.b {
    public static final z a = new z(0);
    public static final z b = new z(1);
    public static final z c = new z(2);

    private z(int value) {
        super(value);
    }
}
