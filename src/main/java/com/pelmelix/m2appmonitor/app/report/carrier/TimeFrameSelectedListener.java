/*
 * Handles the time frame spinner of CrowdSourcedReportDataUsageFragment, turning away positions
 * past the cached value and otherwise updating timeFrameIndex and reportData before rebuilding
 * both chart and rows.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appmonitor.R;

class TimeFrameSelectedListener implements AdapterView.OnItemSelectedListener {

    final CrowdSourcedReportDataUsageFragment fragment;

    TimeFrameSelectedListener(CrowdSourcedReportDataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

        // E.g. with cached value 1, position 2 triggers the need-more-data message and snaps back
        // to the unchanged timeFrameIndex.
        if (position > fragment.settingsManager.getCachedValue()) {
            
        	 fragment.reportManager.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter", 
                     arg0.getItemAtPosition(position).toString());
             
            fragment.appListener.onScrollPositionChanged(
                    R.string.need_more_monitored_data_title,
                    R.string.need_more_monitored_data_message);
            fragment.timeFrameSpinner.setSelection(fragment.timeFrameIndex);

        } else if (fragment.timeFrameIndex != position) {
            
            // Reselecting the current position, as from the initial setSelection, skips this whole
            // redraw.
            fragment.timeFrameIndex = position;
            // The period is updated before both redraws below, which take their data from
            // reportData.
            fragment.reportData.setPeriod(fragment.timeFrameIndex);

            String timeFrame = arg0.getItemAtPosition(position).toString();
            
            fragment.reportManager.monitorHelper.logEvent("filterTime_report", "timeFilter", 
                    timeFrame);
            
            fragment.chartView.clearSeries();
            fragment.refreshChart();
            
            // Old rows are cleared before the rows for the new period are set.
            fragment.graphRowsView.clearRows();
            fragment.graphRowsView.setGraphRows(fragment.reportData.getSeriesInfos());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
