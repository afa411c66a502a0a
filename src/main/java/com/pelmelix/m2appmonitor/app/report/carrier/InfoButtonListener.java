/*
 * Forwards taps on the tablet header info button to the fragment's showInfoDialog.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class InfoButtonListener implements View.OnClickListener {

    final CarrierReportDataFragment2 fragment;

    InfoButtonListener(CarrierReportDataFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoDialog();
    }
}
