/*
 * Callbacks for a chosen report row, identified by uid, and a finished load.
 */
package com.pelmelix.m2appmonitor.app.report.list;

public interface ReportRowListener {
    void onRowSelected(int uid);
    void onLoadComplete();

}
