package com.pelmelix.m2appmonitor.app.listeners;

import android.os.Bundle;

/**
 * A callback interface for the scroll position and selection state of a list.
 */
public interface ListCallback {

    /**
     * Called when the state of a list view needs to be restored.
     * @param position Index of the selected item.
     * @param scroll Scroll position of the list.
     */
    void onStateRestored(int position, Bundle scroll);

    /**
     * Called when the scroll state of a list view changes.
     * @param position Index at the top of the list.
     * @param top Position within the top item.
     */
    void onScrollPositionChanged(int position, int top);
}
