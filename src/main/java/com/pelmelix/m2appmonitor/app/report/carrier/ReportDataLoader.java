package com.pelmelix.m2appmonitor.app.report.carrier;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

/**
 * Runs on a worker thread. It queries the usage entries, sets the bar scale and totals on the
 * fragment, builds the adapter, then posts AdapterUpdater to the UI thread.
 */
class ReportDataLoader implements Runnable {
    final CarrierTopResourceUsersFragment owner;
    ReportDataLoader(CarrierTopResourceUsersFragment carrierReportTopResourceUsersFragment) {
        owner=carrierReportTopResourceUsersFragment;
    }

    public void run(){
        //get start date for correct filter
        long startDate = 0;
        // Window lengths: 86,400,000 ms = 1 day, 604,800,000 ms = 7 days, 2,630,000,000 ms ≈ 30.4
        // days. Any other filter keeps startDate 0, which covers all data since the epoch.
        if (owner.timeFilter.equalsIgnoreCase(owner.getResources().getString(R.string.daily)))
            startDate = System.currentTimeMillis() - 86400000L;
        else if (owner.timeFilter.equalsIgnoreCase(owner.getResources().getString(R.string.weekly)))
            startDate = System.currentTimeMillis() - 604800000L;
        else if (owner.timeFilter.equalsIgnoreCase(owner.getResources().getString(R.string.monthly)))
            startDate = System.currentTimeMillis() - 2630000000L;

        //fetch correct reporting data based on resource report type
        owner.maxValue = 0;
        if (owner.reportKey.equals("")) owner.reportKey = "battery";

        //If the resource is CPU, use '100' for the max value (assumes 100% CPU cap)
        if (owner.selectedResource == 1)
        {
            owner.maxValue = 100;
        }
        else if (owner.selectedResource == 2)
        {
            //Memory id, so use total memory as max value
            owner.maxValue = owner.dataSource.analytics.getStatus().dataStore.totalMemoryKb;
        }
        ArrayList<AppUsageEntry> reportData = owner.dataSource.analytics.database.getUsageEntries(owner.reportKey, startDate, System.currentTimeMillis());
        
        // Battery bars are scaled to the largest entry, and labels are shares of the total. For
        // example, values 30 and 10 give bars of 100% and 33% and labels of 75% and 25%.
        if (owner.selectedResource == 0) {
            owner.totalValue = 0d;
            owner.maxValue = 0;
            //determine the max and total values
            for (AppUsageEntry entry:reportData)
            {
                owner.totalValue += entry.value;
                if (entry.value > owner.maxValue) owner.maxValue = entry.value;
            }
        }

        //only update the UI while still attached to an activity
        if (owner.getActivity() != null) {
            //first lets fill any blank space if there aren't enough apps
            if ( reportData.size() < 5 )
            {
                //add an entry with no app values to act as info
                AppUsageEntry infoEntry = new AppUsageEntry();
                infoEntry.uid = -1;
                if (reportData.size() == 0) infoEntry.label = owner.getResources().getString(R.string.no_apps_found);
                else infoEntry.label = String.format(owner.getResources().getString(R.string.number_of_apps_found), Integer.toString(reportData.size()));
                reportData.add(infoEntry);
            }

            //update the gui on the ui thread
            owner.adapter = new ReportListAdapter(owner, owner.getActivity(), R.layout.report_list_row_item_with_guage, reportData );
            owner.getActivity().runOnUiThread(new AdapterUpdater(this));
        }

    }

}
