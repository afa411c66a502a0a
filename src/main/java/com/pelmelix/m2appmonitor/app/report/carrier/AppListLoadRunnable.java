/*
 * Worker-thread loader for the battery report, started by BatteryReportFragment.reloadReports. It
 * turns the fragment's time filter into a start timestamp and queries usage entries of the
 * fragment's reportType from then until now. It records the largest value in the fragment's
 * maxValue and pads short lists with a message row. It then builds the GaugeReportAdapter into the
 * fragment. The adapter is only attached to the list later, when AdapterUpdateRunnable runs on the
 * UI thread.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;

import java.util.ArrayList;
import java.util.Iterator;

class AppListLoadRunnable implements Runnable {
    final BatteryReportFragment fragment;

    AppListLoadRunnable(BatteryReportFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // A start of 0 stays when the filter matches none of the three labels, so the query then
        // reaches back to the epoch and returns all stored entries.
        long daycheck = 0;
        if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(
                R.string.daily))) {
            daycheck = System.currentTimeMillis() - 24 * 60 * 60 * 1000; // milliseconds
            // in
            // day
        } else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(
                R.string.weekly))) {
            // 604,800,000 ms still fits in an int, so this product needs no long literal.
            daycheck = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000; // days
            // in
            // week
        } else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(
                R.string.monthly))) {
            // 2,630,000,000 ms is about 30.44 days. The L suffix is required because the value
            // exceeds the int range.
            daycheck = System.currentTimeMillis() - 2630000000L; // average
            // month
        }

        // This is reset before scanning so the maximum reflects only this query. With no entries
        // it stays 0.0.
        fragment.maxValue = 0.0;
        ArrayList<AppUsageEntry> reports =  fragment.monitorState.analytics.database.getUsageEntries(fragment.reportType, daycheck, System.currentTimeMillis());

        Iterator<AppUsageEntry> iterator = reports.iterator();
        while (iterator.hasNext()) {
            AppUsageEntry rep = iterator.next();
            if (rep.value > fragment.maxValue)
                fragment.maxValue = rep.value;
        }
        // The fragment may already be detached while the query ran. In that case nothing is built
        // or posted.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // Lists under five entries get one extra row with uid -1 carrying a message. For
            // example, 3 results get a formatted "3" count row (4 rows in total), and 0 results
            // get only the no-apps row.
            if (reports.size() < 5) {
                AppUsageEntry counter = new AppUsageEntry();
                counter.uid = -1;
                if (reports.size() == 0) {
                    counter.label = activity.getResources().getString(R.string.no_apps_found);
                } else {
                    counter.label = String.format(
                            activity.getResources().getString(
                                    R.string.number_of_apps_found),
                            Integer.toString(reports.size()));
                }

                reports.add(counter);
            }


            fragment.adapter = new GaugeReportAdapter(
                    fragment,
                    activity, R.layout.report_list_row_item_with_guage,
                    reports);

            // View changes must happen on the UI thread. This runnable only prepares the adapter
            // and hands it over.
            activity.runOnUiThread(new AdapterUpdateRunnable(this));

        }

    }
}
