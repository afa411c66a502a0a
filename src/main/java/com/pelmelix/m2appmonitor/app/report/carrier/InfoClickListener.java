/*
 * Delegates a tap on the tablet info button to the fragment's showReportInfo.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class InfoClickListener implements View.OnClickListener {
    final BatteryReportFragment fragment;

    InfoClickListener(BatteryReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.showReportInfo();
    }

}
