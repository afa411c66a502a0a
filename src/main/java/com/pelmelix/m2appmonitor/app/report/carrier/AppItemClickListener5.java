/*
 * Handles taps in the per-app usage list of CarrierReportDataFragment. The tapped row's
 * AppUsageEntry decides whether anything happens at all. A qualifying tap is logged and then
 * handled in one of two ways. On phones it starts an app-details activity for the entry's uid. On
 * tablets it hands that uid, plus a bundle describing the list and control state, to the
 * fragment's ListCallback.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class AppItemClickListener5 implements AdapterView.OnItemClickListener {
	/**
	 * Owning fragment; its analytics, listView, timeSpinner, selectedButton and listener fields
	 * are read on every click.
	 */
	final CarrierReportDataFragment fragment;

	AppItemClickListener5(CarrierReportDataFragment fragment) {
		this.fragment = fragment;
	}

	// listener for clicking on an item in the applist
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// only entries with a uid above 1000 open app details
		if (((AppUsageEntry) parent.getItemAtPosition(position)).uid > 1000) {
			// The app name is read from the same entry that passed the uid check.
			fragment.analytics.monitorHelper.logEvent("appDetails", "entryPoint", "report", "appName", ((AppUsageEntry) parent.getItemAtPosition(position)).name);

			// If it was a click on an app or unknown app, launch app details intent
			if (!fragment.getResources().getBoolean(R.bool.isTablet)) {
				fragment.startActivity(IntentFactory.applicationDetailsIntent(((AppUsageEntry) parent.getItemAtPosition(position)).uid));
			} else {
				// On tablet, pass the selected app and the list state to the listener
				Bundle backStateBundle = new Bundle();
				// With no list view the bundle carries only the spinner and button values, without
				// scrollPosition or top.
				if (fragment.listView != null) {
					backStateBundle.putInt("scrollPosition",
							fragment.listView.getFirstVisiblePosition());
					View v = fragment.listView.getChildAt(0);
					// Pixel offset of the first visible row, or 0 when the list has no children.
					// For example, scrollPosition 5 with top -12 records that row 5 is first and
					// sits 12 px above the list's top edge.
					backStateBundle.putInt("top", (v == null) ? 0 : (v.getTop()));
				}
				backStateBundle.putInt("selectedItemPosition", fragment.timeSpinner.getSelectedItemPosition());
				backStateBundle.putInt("whichButtonSelected", fragment.selectedButton);
				fragment.listener.onStateRestored(((AppUsageEntry) parent.getItemAtPosition(position)).uid, backStateBundle);
			}
		}
	}
}
