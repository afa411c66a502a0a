/*
 * Loads the ranked entries for the fragment's current report and turns them into a new
 * ReportListAdapter3 for the list.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

/**
 * Runs off the UI thread. It fetches data keyed by ruleKeys[reportId], builds the adapter, then
 * posts ReportListUpdater to the UI thread.
 */
class ReportLoaderTask implements Runnable {

    final CarrierReportFragment fragment;

    ReportLoaderTask( CarrierReportFragment f) {
        fragment = f;
    }

    public void run() {

        Log.d( "REPORT_PROBLEMS",
                "sort title "
                        + fragment.reportHub.ruleKeys[fragment.reportId] );

        // reportId indexes ruleKeys, so selectedReport 4 gives reportId 11, and the string form of
        // ruleKeys[11] selects the ranking.
        ArrayList<AppUsageEntry> apps= (ArrayList<AppUsageEntry>) fragment.reportHub.analytics.database
                .getRankedApps( fragment.reportHub.ruleKeys[fragment.reportId].toString( ) );

        // A fragment detached during the query has no activity; the result is then dropped and the
        // list is left unchanged.
        if ( fragment.getActivity( ) != null ) {

            // Placeholder row showing the empty-report message
            if (apps.size() == 0){
                // The negative uid makes the adapter draw this entry as a text-only message row.
                AppUsageEntry entry = new AppUsageEntry();
                entry.uid = -1;
                entry.label = fragment.getResources().getString(fragment.emptyMessageRes);
                apps.add(entry);
            }

            // The adapter is assigned here on the loader thread; ReportListUpdater reads
            // fragment.adapter once it runs on the UI thread.
            fragment.adapter = new ReportListAdapter3(fragment,
                    fragment.getActivity( ),
                    R.layout.report_list_row_item, apps );

            fragment.getActivity( ).runOnUiThread( new ReportListUpdater(this) );

        }

    }
}
