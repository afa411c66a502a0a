/*
 * WebViewClient for WebPageFragment that sends every link the page navigates to out to an external
 * viewer. It keeps the fragment's pendingPageCount, loadError and holder visibility in step with
 * page loading.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	final WebPageFragment fragment;

	WebPageClient(WebPageFragment webPageFragment) {
		fragment = webPageFragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		fragment.statusStore.monitorHelper.logEvent("AppRecommendations", "url", url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		fragment.startActivity(intent);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Paired with the decrement in onPageFinished; for example a load that redirects once
		// starts twice and finishes twice, so the count goes back to zero.
		fragment.pendingPageCount++;
		Log.d("PAGE_FINISH", "onPageStarted pageWaitingToFinishCount = " + fragment.pendingPageCount);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.pendingPageCount--;
		Log.d("PAGE_FINISH", "onPageFinished pageWaitingToFinishCount = " + fragment.pendingPageCount);
		// The page is revealed only when no load is outstanding and no error was reported, and
		// loadError is then reset for the next load.
		if (fragment.pendingPageCount <= 0) {
			if (!fragment.loadError) {
				Log.d("PAGE_FINISH", "loaded webview");
				fragment.webView.setVisibility(View.VISIBLE);
				fragment.webviewHolder.setVisibility(View.GONE);
			}
			fragment.loadError = false;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// After an error the no-connection panel is shown and the placeholder hidden;
		// onPageFinished then leaves the web view hidden.
		fragment.loadError = true;
		fragment.noConnectionHolder.setVisibility(View.VISIBLE);
		fragment.webviewHolder.setVisibility(View.GONE);
	}
}
