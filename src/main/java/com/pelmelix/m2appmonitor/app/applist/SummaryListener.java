/*
 * Callback contract for being told about monitor state flags and about changes in the ok and
 * attention counts.
 */
package com.pelmelix.m2appmonitor.app.applist;

public interface SummaryListener {
	void onStatesChanged(boolean monitorEnabled, boolean confirmed, boolean autosend, boolean junk, boolean rated);
	void onCountsChanged(int okCount, int attentionCount);
}
