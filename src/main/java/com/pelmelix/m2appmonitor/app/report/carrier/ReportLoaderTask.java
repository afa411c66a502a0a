package com.pelmelix.m2appmonitor.app.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

/**
 * Runs off the UI thread. It fetches data keyed by sortTitles[reportId], builds the adapter, then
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
                        + fragment.reportHub.sortTitles[fragment.reportId] );

        ArrayList<AppUsageEntry> apps= (ArrayList<AppUsageEntry>) fragment.reportHub.analytics.monitor
                .getReportData( fragment.reportHub.sortTitles[fragment.reportId].toString( ) );

        // getActivity() is null if the fragment was detached during the fetch. The result is then
        // dropped.
        if ( fragment.getActivity( ) != null ) {

            // Placeholder row showing the empty-report message
            if (apps.size() == 0){
                AppUsageEntry entry = new AppUsageEntry();
                entry.appId = -1;
                entry.displayText = fragment.getResources().getString(fragment.emptyMessageRes);
                apps.add(entry);
            }

            fragment.adapter = new ReportListAdapter3(fragment,
                    fragment.getActivity( ),
                    R.layout.report_list_row_item, apps );

            fragment.getActivity( ).runOnUiThread( new ReportListUpdater(this) );

        }

    }
}
