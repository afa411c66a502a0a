/*
 * Argument-free callback that BaseTool.fireListenerEvent calls, such as on each setEnabled call.
 */
package com.talverex.teechart.tools2;

import java.util.EventListener;

public interface ToolListener extends EventListener {
    void onFired();
}
