package com.pelmelix.m2appmonitor.app.report.list;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem2;

/**
 * Handles taps on the My Apps list and passes the chosen report to the fragment's
 * OnReportClickedListener.
 */
class MyAppsItemClickListener implements AdapterView.OnItemClickListener {
    final MyAppsReportFragment fragment;

    MyAppsItemClickListener(MyAppsReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Items come from the adapter through the ListView's getItemAtPosition.
        ListView listView = (ListView)v.getParent();

        //rows with status 0 (the separator and unavailable reports) are not clickable
        if(((ReportItem2)listView.getItemAtPosition(position)).getStatus() != 0){
            // Phones open the report on every tap. Tablets open it only for a row not already
            // highlighted; a repeat tap requests details.
            if((fragment.adapter.getSelectedPosition() != position) || !fragment.getResources().getBoolean(R.bool.isTablet))
            {
                //mark that a my apps report is open
				fragment.reportState.setStatus(0);
                //highlight the selected row
                fragment.adapter.setSelectedPosition(position);
                fragment.adapter.notifyDataSetChanged();
                ReportItem2 item = (ReportItem2)listView.getItemAtPosition(position);
                fragment.screenUtils.monitorHelper.logEvent("viewReport",
                        "entryPoint", "myAppsReports",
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
				// Each group advances from 1 to 2 on its own, through the initial and current
				// status setters respectively.
				if(fragment.trendingDisplayMode == 1)
				{
					fragment.reportState.setInitialReportsStatus(2);
				}
				if(fragment.dataDisplayMode == 1)
				{
					fragment.reportState.initReportsStatus(2);
				}
            }
        }
    }
}
