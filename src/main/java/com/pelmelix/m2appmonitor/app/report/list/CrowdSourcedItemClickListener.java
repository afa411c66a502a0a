package com.pelmelix.m2appmonitor.app.report.list;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem2;

/**
 * Handles taps on the crowd sourced list and passes the chosen report to the fragment's activity
 * listener.
 */
class CrowdSourcedItemClickListener implements AdapterView.OnItemClickListener {
    final CrowdSourcedReportFragment fragment;

    CrowdSourcedItemClickListener(CrowdSourcedReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The row's parent is the ListView, whose getItemAtPosition goes through the adapter's
        // getItem.
        ListView listView = (ListView)v.getParent();

        //rows with status 0 (the separator and unavailable reports) are not clickable
        if(((ReportItem2)listView.getItemAtPosition(position)).getStatus() != 0){
            // On phones every tap opens the report. On tablets only a row that is not already
            // highlighted opens it; a repeat tap asks for details instead.
            if((fragment.adapter.getSelectedPosition() != position) || !fragment.getResources().getBoolean(R.bool.isTablet))
            {
                //mark that a crowd sourced report is open
				fragment.reportState.setStatus(1);

                //highlight the selected row
                fragment.adapter.setSelectedPosition(position);
                fragment.adapter.notifyDataSetChanged();
                ReportItem2 item = (ReportItem2)listView.getItemAtPosition(position);
                fragment.screenUtils.monitorHelper.logEvent("viewReport",
                        "entryPoint", "crowdSourcedReports",
                        "reportName", item.getTitle());
                //pass the item to our listener (our activity)
                fragment.listener.onReportSelected(item.getReportId());
            }
            else
            {//the selected row was clicked again on a tablet, request the details
                fragment.listener.onDetailsRequested();
            }

            //once a status 1 report is opened, update the list statuses that are still 1
            if(((ReportItem2)listView.getItemAtPosition(position)).getStatus() == 1)
            {
				// Trending and data groups advance separately, each only while still in mode 1.
				if(fragment.trendingDisplayMode == 1)
				{
					fragment.reportState.setInitialCSReportsStatus(2);
				}
				if(fragment.dataDisplayMode == 1)
				{
					fragment.reportState.initCSReportsStatus(2);
				}
            }
        }
    }
}
