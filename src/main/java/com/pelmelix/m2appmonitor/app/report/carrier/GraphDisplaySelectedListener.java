/*
 * Handles the sorting spinner of CrowdSourcedReportDataUsageFragment: each selection stores its
 * position as graphDisplayIndex, logs the label at that position and redraws the chart through
 * refreshChart.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.AdapterView;

class GraphDisplaySelectedListener implements AdapterView.OnItemSelectedListener {

    final CrowdSourcedReportDataUsageFragment fragment;

    GraphDisplaySelectedListener(CrowdSourcedReportDataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Old series are cleared first because refreshChart adds series to the same chart view.
        fragment.chartView.clearSeries();

        fragment.graphDisplayIndex = position;
        
        fragment.reportManager.monitorHelper.logEvent("graphDisplay", "display", 
                fragment.reportData.getLabels()[position].toString());
        
        fragment.refreshChart();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // not used in this method
    }

}
