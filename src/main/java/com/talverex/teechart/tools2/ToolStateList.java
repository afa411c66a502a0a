/*
 * List of ToolState items belonging to an AxisBreaksTool. get returns items through the ToolState
 * cast in getItem.
 */
package com.talverex.teechart.tools2;

import java.util.ArrayList;

public class ToolStateList extends ArrayList {

    protected AxisBreaksTool owner;

    @Override
    public Object get(int index) {
        return getItem(index);
    }

    /**
     * Clearing also invalidates owner, so owner must be set first.
     */
    @Override
    public void clear() {
        super.clear();
        owner.invalidate();
    }

    public ToolState getItem(int index) {
        Object result = super.get(index);
        return (ToolState)result;
    }
}
