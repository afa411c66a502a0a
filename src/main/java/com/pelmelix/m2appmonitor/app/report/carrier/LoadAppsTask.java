/*
 * Builds the report list on a worker thread. It converts the fragment's timeFilter text into a
 * start time and fetches usage entries for the current dataKey up to now. It records the largest
 * value in maxDataUsage, adds a counter entry to short lists and builds a new AppListAdapter2. It
 * then posts ShowAppListRunnable to the fragment's handler so the adapter is attached there.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

class LoadAppsTask implements Runnable {

    final CarrierReportDataFragment2 fragment;

    LoadAppsTask(CarrierReportDataFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long startTimeMillis;
        // The filter text is compared case-insensitively with the localized daily, weekly and
        // monthly strings. Any other text gives a start time of 0.
        if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.daily))) {
            // 1440 minutes × 60 × 1000 = 86,400,000 ms, one day back. The weekly case multiplies
            // by 7 to get 604,800,000, which still fits in an int.
            startTimeMillis = System.currentTimeMillis() - (1440 * 60 * 1000);
        } else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.weekly))) {
            startTimeMillis = System.currentTimeMillis() - (1440 * 60 * 1000 * 7);
        } else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.monthly))) {
            startTimeMillis = System.currentTimeMillis() - 2630000000L;
        } else {
            startTimeMillis = 0;
        }

        // Retrieve the per-app data usage for the selected period
        fragment.maxDataUsage = 0.0;
        // maxDataUsage is reset just before this, so a reload never keeps the maximum from an
        // earlier filter or key.
        ArrayList<AppUsageEntry> appsList = fragment.monitorState.analytics.database.getUsageEntries(fragment.dataKey, startTimeMillis, System.currentTimeMillis());

        for (AppUsageEntry app : appsList) {
            if (app.value > fragment.maxDataUsage) {
                fragment.maxDataUsage = app.value;
            }
        }

        if (fragment.getActivity() != null) {
            // Add a message to the end of the list that says the number of applications found
            if (appsList.size() < 5) {
                AppUsageEntry countApp = new AppUsageEntry();
                countApp.uid = -1;
                if (appsList.size() == 0) {
                    countApp.label = fragment.getResources().getString(R.string.no_apps_found);
                } else {
                    countApp.label = String.format(fragment.getResources().getString(R.string.number_of_apps_found), Integer.toString(appsList.size()));
                }
                appsList.add(countApp);
            }

            if (fragment.getActivity() != null) {
                // Create a new list adapter to populate the view with the new list of apps
                fragment.listAdapter = new AppListAdapter2(fragment, fragment.getActivity(), R.layout.report_list_row_item_with_guage, appsList);

                fragment.handler.post(new ShowAppListRunnable(this));
            }
        }
    }
}
