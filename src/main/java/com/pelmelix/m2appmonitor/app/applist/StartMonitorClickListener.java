/*
 * Click handler for the start monitor button that starts monitoring through the controller when
 * analytics status is enabled, and otherwise turns monitoring off.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class StartMonitorClickListener implements View.OnClickListener {
	final SummaryFragment fragment;

	StartMonitorClickListener(SummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.settingsManager.analytics.getStatus().isEnabled()) {
			fragment.controller.startMonitoring();
		} else {
			fragment.controller.setMonitoringEnabled(false);
		}
	}
}
