package com.pelmelix.m2appmonitor.app.applist;

/**
 * Receives overview data updates, along with page selection and page change events.
 */
public interface OverviewCallback {

    void onUpdate();

    void onPageSelected(int position);

    void onPageChanged(int i);

    /** Shows the details of one criterion (type 1 to 10) of the app on screen. */
    void onDetailSelected(int type);
}
