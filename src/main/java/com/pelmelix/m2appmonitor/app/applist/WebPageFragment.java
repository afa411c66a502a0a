/*
 * Shows one web page in a WebView, with a placeholder while it loads and a no-connection panel on
 * error. onCreate reads the link and cache tag from the arguments; onActivityCreated calls
 * setupWebView, which chooses the cache mode from a per-tag timestamp in SharedPreferences,
 * installs a JavaScript interface and WebPageClient, and loads the link. WebPageClient then
 * reveals the view when loading ends. The attached activity must implement ListCallback, and the
 * WebView is destroyed in onDetach.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.webview.WebAppInterface;

public class WebPageFragment extends SherlockFragment {

	/**
	 * url falls back to an empty string and cacheTag to "default_" when the arguments lack them.
	 * With no arguments at all, cacheTag stays null and the preference key begins with "null".
	 */
	String url = "", cacheTag;
	ListCallback listener;
	M2AppMonitorController2 statusStore = M2AppMonitorController2.getInstance();
	View rootView;
	WebView webView;
	LinearLayout webviewHolder;
	LinearLayout noConnectionHolder;
	/**
	 * Number of page loads started but not finished; WebPageClient changes it and shows the page
	 * when it drops to zero or below.
	 */
	int pendingPageCount = 0;
	boolean loading = false;
	boolean loadError = false;

	@Override
	public void onAttach(Activity input) {
		super.onAttach(input);
		try {
			// Rethrows the ClassCastException with a clearer message, so attaching to an activity
			// without ListCallback fails at once.
			listener = (ListCallback) input;
		} catch (ClassCastException e) {
			throw new ClassCastException(input.toString() + " must implement OnAppSelectedListener");
		}
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			url = getArguments().getString("extra_weblink");
			if (url == null) {
				url = "";
			}
			cacheTag = getArguments().getString("extra_cached_timer_tag");
			if (cacheTag == null) {
				cacheTag = "default_";
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.wrap_content_webview_layout, container, false);
		webviewHolder = (LinearLayout) rootView.findViewById(R.id.webview_place_holder);
		noConnectionHolder = (LinearLayout) rootView.findViewById(R.id.no_connection_holder);
		webView = (WebView) rootView.findViewById(R.id.overview_web_view);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupWebView();

	}

	private long getLastCachedTime() {
		SharedPreferences sP = M2AppMonitorApplication.instance.getSharedPreferences("WebviewSettings", Context.MODE_PRIVATE);

		// Returns -1 when this tag was never stamped, so the one-day check in setupWebView passes
		// on the first run.
		return sP.getLong(cacheTag + "lastCachedTime", -1);
	}

	private void saveCachedTime() {
		SharedPreferences sP = M2AppMonitorApplication.instance.getSharedPreferences("WebviewSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sP.edit();

		// commit writes synchronously, so the stamp is stored before the page load begins.
		edit.putLong(cacheTag + "lastCachedTime", System.currentTimeMillis());
		edit.commit();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// Reset so counts left over from an earlier setup cannot delay revealing the page.
		pendingPageCount = 0;

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		Log.d("PAGE_FINISH", "setWebView");

		// Refresh from network at most once a day, otherwise prefer the cache
		if (getLastCachedTime() + (1000 * 60 * 60 * 24) <= System.currentTimeMillis() && isNetworkAvailable()) {
			// Reached when the stamp is -1 or at least 86,400,000 ms old and a network is up; for
			// example, stamped at T and checked at T+90,000,000, the page is fetched normally and
			// restamped. The stamp is written before loading, so it counts even if the load then
			// fails.
			saveCachedTime();
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Exposes WebAppInterface to the page's JavaScript under the name "Android".
		webView.addJavascriptInterface(new WebAppInterface(getActivity(), webView), "Android");
		// The client is installed before loadUrl so the first onPageStarted is counted.
		webView.setWebViewClient(new WebPageClient(this));
		if (Build.VERSION.SDK_INT > 10) {
		}
		loading = false;
		webView.loadUrl(url);

	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// The network counts as available only when there is an active network that is both
		// connected and available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Child views are removed and the WebView is destroyed when the fragment detaches, so it
		// must not be used after this point.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

}
