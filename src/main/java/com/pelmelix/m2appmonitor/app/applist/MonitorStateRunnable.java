/*
 * Runnable that SummaryFragment.update hands to the UI thread so the monitor state is redrawn
 * there.
 */
package com.pelmelix.m2appmonitor.app.applist;

class MonitorStateRunnable implements Runnable {
	final SummaryFragment fragment;

	MonitorStateRunnable(SummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {  //refresh the monitor on/off display
		fragment.updateMonitorState();
	}
}
