/*
 * Drives TrendingAppsFragment's loading state from WebView callbacks. Links leave the WebView for
 * an external viewer, and a start/finish counter decides when loading has settled. Errors replace
 * the placeholder with the no-connection view.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TrendingWebViewClient extends WebViewClient {
	final TrendingAppsFragment fragment;

	TrendingWebViewClient(TrendingAppsFragment fragment) {
		this.fragment = fragment;
	}


	// Open links in an external app instead of inside the WebView.
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		fragment.startActivity(i);
		// Returning true tells the WebView not to load the URL itself, since the ACTION_VIEW
		// intent has already handed it off.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.pageLoads++;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.pageLoads--;
		// For example, a page that triggers a second load counts 1, 2, 1, 0, and the page is shown
		// only when the count reaches 0.
		if (fragment.pageLoads == 0) {
			if (!fragment.errorShown) {
				fragment.webView.setVisibility(View.VISIBLE);
				fragment.webViewPlaceholder.setVisibility(View.GONE);
			}
			// Cleared at 0 so the next load, such as a refresh, can reveal the page again.
			fragment.errorShown = false;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		//Display the error view to show the error message
		fragment.errorShown = true;
		// The placeholder is hidden here as well, so only the error view remains.
		fragment.noConnectionHolder.setVisibility(View.VISIBLE);
		fragment.webViewPlaceholder.setVisibility(View.GONE);
	}
}
