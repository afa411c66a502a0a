/*
 * Shows one trending-apps report in a WebView, picking its title and report URL from a reportId
 * between 20 and 24. The id is read from the arguments or saved state in onCreate, drives the
 * title and URL in onCreateView, and is stored again in onSaveInstanceState. Each onStart calls
 * loadReport, which chooses between network and cache using a per-report timestamp in
 * SharedPreferences. loadReport also installs a JavaScript bridge and a TrendingWebViewClient,
 * then loads the URL with company and js parameters. The client shares pageLoads, errorShown and
 * the holder views with this fragment to decide whether the page or the error view is shown.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.webview.WebAppInterface;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

public class TrendingAppsFragment extends BaseReportFragment {

	/**
	 * Set in onCreateView and read directly by onStart, onStop, onDetach and the listener classes.
	 */
	WebView webView;

	int reportId;

	/**
	 * Static copy of the most recent reportId, so the static resetLastCachedTime knows whose
	 * timestamp to clear without an instance.
	 */
	static int lastReportId;

	ListCallback appSelectedListener;
	/**
	 * Shown while loading; TrendingWebViewClient hides it when the page finishes cleanly or an
	 * error arrives.
	 */
	LinearLayout webViewPlaceholder;
	/**
	 * Made visible by TrendingWebViewClient when a load error is reported.
	 */
	LinearLayout noConnectionHolder;

	M2AppMonitorController2 analytics = M2AppMonitorController2.getInstance();
	/**
	 * Supplies the companyId appended to every report URL.
	 */
	private AppMonitorModel sdkSettings = AppMonitorModel.getInstance();

	View rootView;

	int category = 0;
	int subCategory = 0;
	String title = "";
	/**
	 * Stays empty for report ids outside 20 to 24, and the title is then blank as well.
	 */
	String reportUrl = "";

	/**
	 * Count of page loads started minus those finished, kept by TrendingWebViewClient; loadReport
	 * resets it to 0.
	 */
	int pageLoads = 0;

	boolean loadFlag = false;
	/**
	 * Set by TrendingWebViewClient on a load error so the page is not revealed over the error
	 * view; it is cleared once outstanding loads reach 0.
	 */
	boolean errorShown = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity must implement ListCallback; otherwise attaching fails with a
			// ClassCastException.
			appSelectedListener = (ListCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Saved state, read next, takes priority over the arguments. Both default to 20 when
			// the key is missing, and with neither bundle reportId stays 0.
			reportId = bundle.getInt("selectedReport", 20);
		}

		if (savedInstanceState != null) {
			reportId = savedInstanceState.getInt("selectedReport", 20);
		}
		// Recorded for resetLastCachedTime, which has no instance to read reportId from.
		lastReportId = reportId;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView1 = inflater.inflate(R.layout.trending_apps_web_view_layout, container, false);
		rootView = rootView1;

		TextView txt = (TextView) rootView1.findViewById(R.id.report_title);

		// Each report id maps to its own title and server report type; for example, 22 loads
		// reportType=6.
		if (reportId == 20) {
			title = (String) getResources().getString(R.string.report_trending_apps_games_title_allcaps);
			reportUrl = "https://reporting.vendor.example/interfaces/client/homeScreenWebView.php?reportType=2&category=0";

		} else if (reportId == 21) {
			title = (String) getResources().getString(R.string.report_trending_apps_utils_title_allcaps);
			reportUrl = "https://reporting.vendor.example/interfaces/client/homeScreenWebView.php?reportType=5&category=0";

		} else if (reportId == 22) {
			title = (String) getResources().getString(R.string.report_trending_apps_entertainment_title_allcaps);
			reportUrl = "https://reporting.vendor.example/interfaces/client/homeScreenWebView.php?reportType=6&category=0";

		} else if (reportId == 23) {
			title = (String) getResources().getString(R.string.report_trending_apps_educational_title_allcaps);
			reportUrl = "https://reporting.vendor.example/interfaces/client/homeScreenWebView.php?reportType=3&category=0";

		} else if (reportId == 24) {
			title = (String) getResources().getString(R.string.report_trending_apps_arts_title_allcaps);
			reportUrl = "https://reporting.vendor.example/interfaces/client/homeScreenWebView.php?reportType=4&category=0";
		}


		txt.setText(title);

		webView = (WebView) rootView1.findViewById(R.id.trending_apps_web_view);

		webViewPlaceholder = (LinearLayout) rootView1.findViewById(R.id.webview_place_holder);
		noConnectionHolder = (LinearLayout) rootView1.findViewById(R.id.no_connection_holder);

		final ImageView refresh = (ImageView) rootView1.findViewById(R.id.refresh_button);
		// Refresh only reloads the WebView and does not rerun loadReport, so the cache mode set
		// there stays in effect.
		refresh.setOnClickListener(new RefreshClickListener(this));

		return rootView1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
		// Phones get the info entry in the action bar and hide the inline button; tablets wire the
		// button to showInfo.
		if (!this.getResources().getBoolean(R.bool.isTablet)) {
			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
		} else {
			infoButton.setOnClickListener(new TrendingInfoClickListener(this));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop hides the WebView on tablets running KitKat or later, so it is made visible again
		// before every load.
		if (webView.getVisibility() == View.GONE) {
			webView.setVisibility(View.VISIBLE);
		}
		loadReport();


	}

	/**
	 * Runs on every onStart. A network refresh happens only when the stored timestamp is at least
	 * a day old and a network is up; otherwise cached content is used, falling back to the network
	 * when nothing is cached. For example, on the first run the stored value is -1, so -1 +
	 * INTERVAL_DAY is far below now and the page comes from the network while now is stored.
	 */
	private void loadReport() {

		pageLoads = 0;
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		// Refresh from the network at most once a day, otherwise prefer the cache
		if (getLastCachedTime() + AlarmManager.INTERVAL_DAY <= System.currentTimeMillis() && isNetworkAvailable()) {
			// The timestamp is written as soon as the network path is chosen, before the page
			// starts loading.
			saveLastCachedTime();
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		final Activity activity = getActivity();
		// Page JavaScript reaches WebAppInterface through the global name Android.
		webView.addJavascriptInterface(new WebAppInterface(activity,webView), "Android");
		// A new client is set on each load; it updates pageLoads, errorShown and this fragment's
		// holder views.
		webView.setWebViewClient(new TrendingWebViewClient(this));

		boolean js = false;

		// js is 1 only on SDK levels 10 and below, and is sent to the server as the js parameter.
		if (Build.VERSION.SDK_INT > 10) {
			js = false;
		} else {
			js = true;
		}
		loadFlag = false;

		int companyId = sdkSettings.companyId;

		Log.d("CrowdSourcedReportTrendingApps", "URL:" + this.reportUrl + "&company=" + companyId + "&js=" + (js ? 1 : 0));
		// For example, reportId 21 with companyId 7 loads the reportType=5 URL followed by
		// &company=7&js=0 on a newer device.
		webView.loadUrl(this.reportUrl + "&company=" + companyId + "&js=" + (js ? 1 : 0));
	}

	private long getLastCachedTime() {
		SharedPreferences prefs = M2AppMonitorApplication.instance.getSharedPreferences(
				"OverviewSettings", Context.MODE_PRIVATE);
		// The key is per report, such as lastCachedTime20; -1 is returned when nothing was stored,
		// which always counts as expired.
		return prefs.getLong("lastCachedTime"+reportId, -1);
	}

	private void saveLastCachedTime() {
		SharedPreferences prefs = M2AppMonitorApplication.instance.getSharedPreferences(
				"OverviewSettings", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastCachedTime"+reportId, System.currentTimeMillis());
		// commit writes synchronously, so the value is stored before loadReport continues.
		editor.commit();
	}

	/**
	 * Writes 0 for the last created report, so its next loadReport refreshes from the network if
	 * one is available.
	 */
	public static void resetLastCachedTime() {
		SharedPreferences prefs = M2AppMonitorApplication.instance.getSharedPreferences(
				"OverviewSettings", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("lastCachedTime"+lastReportId, 0);
		editor.commit();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means none; otherwise the network must be both connected and
		// available.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		// Item id 1 is the one onOptionsItemSelected matches; clearing the menu first leaves this
		// as the only entry.
		com.actionbarsherlock.view.MenuItem menuItem = menu.add(0, 1, 0, this.getResources().getString(R.string.report_more_info));

		menuItem.setTitle(this.getResources().getString(R.string.report_more_info));
		menuItem.setIcon(R.drawable.report_faq_white);

		menuItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				showReportInfo();
				return true;
		}
		return (super.onOptionsItemSelected(item));
	}

	/**
	 * Entry point for TrendingInfoClickListener on tablets; it takes the same path as the phone
	 * menu item.
	 */
	public void showInfo() {
		showReportInfo();
	}

	public void showReportInfo() {
		analytics.monitorHelper.logEvent("readInfo", "reportName", this.getResources().getString(R.string.carrier_battery_report_title_short));
		// Ids outside 20 to 24 show nothing, though the event has already been logged.
		switch (reportId) {
			case 20:
				appSelectedListener.onScrollPositionChanged(R.string.report_info_top_five_games_title,
						R.string.report_info_top_five_games_message);
				break;
			case 21:
				appSelectedListener.onScrollPositionChanged(R.string.report_info_top_five_utilities_title,
						R.string.report_info_top_five_utilities_message);
				break;
			case 22:
				appSelectedListener.onScrollPositionChanged(R.string.report_info_top_five_entmt_title,
						R.string.report_info_top_five_entmt_message);
				break;
			case 23:
				appSelectedListener.onScrollPositionChanged(R.string.report_info_top_five_educational_title,
						R.string.report_info_top_five_educational_message);
				break;
			case 24:
				appSelectedListener.onScrollPositionChanged(R.string.report_info_top_five_arts_title,
						R.string.report_info_top_five_arts_message);
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stored before the super call so onCreate can read it back after recreation, ahead of the
		// arguments.
		savedInstanceState.putInt("selectedReport", reportId);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStop() {
		// Hides the WebView on tablets running KitKat or later; onStart shows it again before
		// loading.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
				this.getResources().getBoolean(R.bool.isTablet)) {
			webView.setVisibility(View.GONE);
		}
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Destroy the WebView.

		if (webView != null) {
			// webView is null only if onCreateView never ran.
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
