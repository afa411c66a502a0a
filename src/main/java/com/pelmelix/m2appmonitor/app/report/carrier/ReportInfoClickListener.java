/*
 * Forwards taps on the tablet info button to CrowdReportFragment.showBatteryInfo, which logs the
 * read and asks the activity to show the info text.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class ReportInfoClickListener implements View.OnClickListener {
	final CrowdReportFragment fragment;

	ReportInfoClickListener(CrowdReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showBatteryInfo();
	}
}
