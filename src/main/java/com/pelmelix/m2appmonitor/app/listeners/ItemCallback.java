package com.pelmelix.m2appmonitor.app.listeners;

/**
 * A callback interface for changes of the selected item.
 */
public interface ItemCallback {

    /**
     * Called when the selected item changes.
     * @param index Index of the currently selected item.
     */
    void onItemSelected(int index);
}
