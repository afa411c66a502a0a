/*
 * Reloads the current page of TrendingAppsFragment's WebView when the refresh image is tapped, so
 * its TrendingWebViewClient callbacks run again.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final TrendingAppsFragment fragment;

	RefreshClickListener(TrendingAppsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// No need to null check because this is not created until onCreateView.
		fragment.webView.reload();
	}
}
