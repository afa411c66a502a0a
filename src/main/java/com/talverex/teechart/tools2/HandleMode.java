/*
 * Fixed set of handle modes with ordinals 0 to 3, plus -1 for NONE_MODE. The private constructor
 * stops other instances.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

public final class HandleMode extends Enumeration2 {
    public static final HandleMode START_MODE = new HandleMode(0);
    public static final HandleMode END_MODE = new HandleMode(1);
    public static final HandleMode BOTH_MODE = new HandleMode(2);
    public static final HandleMode ALL_MODE = new HandleMode(3);
    public static final HandleMode NONE_MODE = new HandleMode(-1);

    private HandleMode(int ordinal) {
        super(ordinal);
    }
}
