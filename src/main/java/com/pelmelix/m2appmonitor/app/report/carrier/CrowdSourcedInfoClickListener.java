/*
 * Forwards clicks on the tablet info button to CrowdSourcedReportDataUsageFragment.showMoreInfo,
 * which logs the read and asks the host to show the report's info text.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

/**
 * Click listener for info button on tablets
 */
class CrowdSourcedInfoClickListener implements View.OnClickListener {

    final CrowdSourcedReportDataUsageFragment fragment;

    CrowdSourcedInfoClickListener(CrowdSourcedReportDataUsageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMoreInfo();
    }
}
