/*
 * Forwards taps on the tablet info button to TrendingAppsFragment.showInfo, which shows the info
 * text for the current report.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class TrendingInfoClickListener implements View.OnClickListener {
	final TrendingAppsFragment fragment;

	TrendingInfoClickListener(TrendingAppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showInfo();
	}
}
