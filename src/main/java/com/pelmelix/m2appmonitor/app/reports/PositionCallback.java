/*
 * Receives a chosen list position, as ReportItemClickListener passes it.
 */
package com.pelmelix.m2appmonitor.app.reports;

public interface PositionCallback {

	public void onPositionChosen(int flag);
	
}
