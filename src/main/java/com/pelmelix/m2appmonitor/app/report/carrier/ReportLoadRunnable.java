/*
 * Worker-side loader for the carrier data report. It turns the selected filter into a time span
 * and queries usage entries of the fragment's dataFilter for that span ending now. It converts
 * values to megabytes and stores the largest in savedScrollOffset. It pads short lists with a
 * message row and builds a ReportListAdapter2. The adapter is handed to the UI through the
 * fragment's handler, where ReportAdapterUpdater installs it.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.util.Log;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;

import java.util.ArrayList;

class ReportLoadRunnable implements Runnable {
    final CarrierReportDataFragment fragment;

    ReportLoadRunnable(CarrierReportDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() == null) {
            return;
        }
        // This holds a span, not a timestamp. A span of 0 (no filter matched) makes the query
        // window run from now to now.
        long daycheck = 0;
        if (fragment.selectedFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.daily))) {
            daycheck = 24 * 60 * 60 * 1000; //milliseconds in day
        } else if (fragment.selectedFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.weekly))) {
            daycheck = 7 * 24 * 60 * 60 * 1000; //days in week
        } else if (fragment.selectedFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.monthly))) {
            // The L suffix keeps this product in long arithmetic, since 2,592,000,000 ms would
            // overflow an int.
            daycheck = 30L * 24 * 60 * 60 * 1000; //days in month
        }

        // Reset before the scan so the maximum comes only from this load. The adapter divides by
        // it to get each bar's percent.
        fragment.savedScrollOffset = 0;
        Log.d("REPORTS", fragment.dataFilter);
        ArrayList<AppUsageEntry> report =  fragment.monitorController.analytics.database.getUsageEntries(fragment.dataFilter, System.currentTimeMillis() - daycheck, System.currentTimeMillis());

        for (AppUsageEntry rep : report) {
            // For example, 5,242,880 bytes becomes 5.0. The entries are changed in place.
            rep.value /= 1048576; // the logs' bytes in the megabytes formatSize takes
            if (rep.value > fragment.savedScrollOffset) {
                fragment.savedScrollOffset = rep.value;
            }
        }

        if (fragment.getActivity() != null) {
            // Fewer than five results get one extra uid -1 row: the no-apps text when empty,
            // otherwise the formatted count.
            if (report.size() < 5) {
                AppUsageEntry counter = new AppUsageEntry();
                counter.uid = -1;
                if (report.size() == 0) {
                    counter.label = fragment.getResources().getString(R.string.no_apps_found);
                } else {
                    counter.label = String.format(fragment.getResources().getString(R.string.number_of_apps_found), Integer.toString(report.size()));
                }

                //simple report adapter with textview resource:
                report.add(counter);
            }

            // Activity is checked again because the fragment can detach during the query and
            // padding.
            if (fragment.getActivity() != null) {
                fragment.progressView = new ReportListAdapter2(fragment,
                        fragment.getActivity(), R.layout.report_list_row_item_with_guage,
                        report);

                fragment.handler.post(new ReportAdapterUpdater(this));
            }

        }

    }
}
