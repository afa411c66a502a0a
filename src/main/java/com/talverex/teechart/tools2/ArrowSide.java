/*
 * Fixed set of arrow sides (left end, right end or both ends) with ordinals 0, 1 and 2. The
 * private constructor stops other instances.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

public final class ArrowSide extends Enumeration2 {

    public static final ArrowSide LEFT_SIDE = new ArrowSide(0);
    public static final ArrowSide RIGHT_SIDE = new ArrowSide(1);
    public static final ArrowSide BOTH_SIDES_MODE = new ArrowSide(2);

    private ArrowSide(int ordinal) {
        super(ordinal);
    }
}
