/*
 * Shows a server-rendered crowd report in a WebView, with a header chosen by reportId and two
 * spinners that narrow the report by category and game sub-category. onCreateView builds the
 * views, closes the activity through a dialog when neither mobile data nor Wi-Fi is connected, and
 * issues the first load. CategorySelectedListener and SubCategorySelectedListener then write
 * categoryId and subCategoryId into this fragment and call reloadWebView, which rebuilds the URL
 * from all three ids. Report info is offered through an action-bar item on phones and an info
 * button on tablets, both ending in the hosting activity's ListCallback.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;

/**
 * This class implements a basic WebView for displaying dynamic reports used to show data collected from reporting
 */
public class CrowdReportFragment extends SherlockFragment {
	/**
	 * Selects both the header text and the reportType query value. It comes from the
	 * selectedReport argument, defaulting to 11 when that key is missing, and stays 0 when there
	 * are no arguments at all.
	 */
	int reportId;
	/**
	 * Kept so onActivityCreated and onDetach can reach the views without going through getView().
	 */
	View rootView;
	/**
	 * Hosting activity, cast in onAttach; it receives the info title and message resource ids.
	 */
	ListCallback listener;
	private M2AppMonitorController2 analytics = M2AppMonitorController2.getInstance();
	/**
	 * Query values written by the spinner listeners; both start at 0, matching the category=0 of
	 * the first load.
	 */
	int categoryId = 0;
	int subCategoryId = 0;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity must implement ListCallback; otherwise attaching fails with a
			// ClassCastException that carries the activity's name.
			listener = (ListCallback) activity; 
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			reportId=bundle.getInt("selectedReport", 11);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		View rootView1 = inflater.inflate(R.layout.report_webview_layout, container,false);
		rootView=rootView1;
		TextView txt=(TextView) rootView1.findViewById(R.id.reportHeader);
		// Report ids other than 10, 11 or 12 leave the header with whatever text the layout gives
		// it.
		if(reportId==10){
			txt.setText(this.getResources().getString(R.string.crowd_battery_report_title_short));
		}else if(reportId==11){
			txt.setText(this.getResources().getString(R.string.crowd_data_report_title_short));
		}else if(reportId==12){
			txt.setText(this.getResources().getString(R.string.crowd_runtime_report_title_short));
		}

		final WebView webView = (WebView) rootView1.findViewById(R.id.webReport);	
		
		final TelephonyManager phoneManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		final WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		// Show a connect dialog to notify the user that we require a connection for the report view.
		if (phoneManager.getDataState() != TelephonyManager.DATA_CONNECTED
				&& (wifiManager.getConnectionInfo().getNetworkId() == -1 || wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {
			// Reached only when mobile data is not connected and Wi-Fi either has no joined
			// network (network id -1) or is switched off. The page is hidden, and both the OK
			// button and cancelling the dialog finish the activity.
			webView.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.connection_required));
			builder.setMessage(getResources().getString(R.string.connection_required_description));
			builder.setNeutralButton(getResources().getString(R.string.dialog_ok), new FinishOnClickListener(this));
			builder.setOnCancelListener(new FinishOnCancelListener(this));
			builder.show();
		}
		
		Spinner spinner = (Spinner) rootView.findViewById(R.id.category_spinner);
		// The first label is overwritten with the "all" string before the adapter sees it, so
		// position 0 reads as all and sends category=0.
		String[] test = getResources().getStringArray(R.array.app_categories_small_array);
		test[0] = getResources().getString(R.string.all);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				test);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter); 
		
		Spinner subCategorySpinner = (Spinner) rootView.findViewById(R.id.sub_category_spinner);
		// Stays hidden until CategorySelectedListener sees position 4.
		subCategorySpinner.setVisibility(View.GONE);
		ArrayAdapter<CharSequence> subCategoryAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.app_categories_games,
				android.R.layout.simple_spinner_item);

		subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subCategorySpinner.setAdapter(subCategoryAdapter);
		
		// JavaScript is enabled before the first load so the report page's scripts run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The first load sends category=0 and no gameSubCategory; later loads through
		// reloadWebView always send all three values.
		webView.loadUrl("http://www.vendor.example/dataTrans/main/reports/crowdSourcedReportView.php?reportType=" + reportId + "&category=0");
		// Add a listener to the spinner that will reload the page with the parameter added to the url.
		spinner.setOnItemSelectedListener(new CategorySelectedListener(this));	
		subCategorySpinner.setOnItemSelectedListener(new SubCategorySelectedListener(this));
		
		return rootView1;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
        // Phones get the info entry in the action bar and hide the inline button; tablets keep the
        // button and wire it to showBatteryInfo.
        if (!this.getResources().getBoolean(R.bool.isTablet)) {
            setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setOnClickListener(new ReportInfoClickListener(this));
        }
    }
	
	/**
	 * Rebuilds the full query from reportId, categoryId and subCategoryId; for example, report 10,
	 * category 4 and sub-category 25 give reportType=10&category=4&gameSubCategory=25. It uses
	 * getView(), so it must only be called while the fragment's view exists, as the spinner
	 * listeners do.
	 */
	public void reloadWebView() {
		WebView webView = (WebView) getView().findViewById(R.id.webReport);
        webView.loadUrl("http://www.vendor.example/dataTrans/main/reports/crowdSourcedReportView.php?reportType=" + reportId
                + "&category=" + categoryId + "&gameSubCategory=" + subCategoryId);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  {
		menu.clear();	
		// Item id 1 is the one onOptionsItemSelected matches; clearing the menu first leaves this
		// as the only entry.
		com.actionbarsherlock.view.MenuItem menuItem = menu.add(0, 1, 0, this.getResources().getString(R.string.report_more_info));
		menuItem.setTitle(this.getResources().getString(R.string.report_more_info));
		menuItem.setIcon(R.drawable.report_faq_white);
		menuItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)  {
		switch(item.getItemId()) {
			// Follows the same log-and-callback path as showBatteryInfo; any other id goes to the
			// superclass.
			case 1:
				analytics.monitorHelper.logEvent("readInfo", "reportName", this.getResources().getString(R.string.carrier_battery_report_title_short));
				listener.onScrollPositionChanged(R.string.report_info_battery_title, 
					R.string.report_info_battery_message);
				return true;
		}	
		return (super.onOptionsItemSelected(item));
	}

	/**
	 * Called by ReportInfoClickListener on tablets, where the action-bar item is not added.
	 */
	public void showBatteryInfo() {
		analytics.monitorHelper.logEvent("readInfo", "reportName", this.getResources().getString(R.string.carrier_battery_report_title_short));
		listener.onScrollPositionChanged(R.string.report_info_battery_title, 
				R.string.report_info_battery_message);
	}
	
	@Override
	public void onDetach() {
	  super.onDetach();
	  // Destroy the WebView. The fragment's view is already gone here, so use the kept root view.
		WebView webView = rootView == null ? null : (WebView) rootView.findViewById(R.id.webReport);
		// rootView is null if onCreateView never ran, in which case there is no WebView to
		// destroy.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
