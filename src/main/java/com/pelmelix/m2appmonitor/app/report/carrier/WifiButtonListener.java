/*
 * Switches CarrierReportDataFragment to Wi-Fi traffic. It sets the wifi filter and button index 1,
 * swaps the list for the progress view and reloads the app list. It then logs the choice and
 * leaves only the background button disabled as the active one.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class WifiButtonListener implements View.OnClickListener {
	final CarrierReportDataFragment fragment;
	WifiButtonListener(CarrierReportDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// allows to filter to particular category of traffic
		fragment.dataFilter = "wifi";
		// Index 1 is the value AppItemClickListener5 stores as whichButtonSelected on tablets.
		fragment.selectedButton = 1;

		// show progress spinner
		fragment.listView.setVisibility(View.GONE);
		fragment.progressHolder.setVisibility(View.VISIBLE);
		fragment.reloadAppList();

		// Logged under the event name background, with the data usage report title as the report
		// name.
		fragment.analytics.monitorHelper.logEvent("background", "reportName", fragment.getResources().getString(R.string.carrier_data_usage_report_title_short));

		// disable button corresponding to active category
		((Button)fragment.rootView.findViewById(R.id.total_button)).setEnabled(true);
		((Button)fragment.rootView.findViewById(R.id.foreground_button)).setEnabled(true);
		((Button)fragment.rootView.findViewById(R.id.background_button)).setEnabled(false);
	}
}
