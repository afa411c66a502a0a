package com.pelmelix.m2appmonitor.app.listeners;

/**
 * A callback interface for refreshing a list.
 */
public interface RefreshCallback {

    /**
     * Called when the list view needs to be refreshed.
     */
    void onRefresh();
}
