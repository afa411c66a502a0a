/*
 * Runnable that asks the settings page fragment to refresh its monitor buttons when it runs.
 */
package com.pelmelix.m2appmonitor.app.applist;

class ReloadRunnable implements Runnable {
	final SettingsPageFragment fragment;

	ReloadRunnable(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshMonitorButtons();
	}
}
