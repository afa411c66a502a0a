/*
 * Forwards clicks on the tablet info button to CarrierReportWifiVsMobileFragment.showMoreInfo,
 * which logs the read and asks the host to show the info text.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

/**
 * Click listener for info button on tablets
 */
class WifiVsMobileInfoClickListener implements View.OnClickListener {

    final CarrierReportWifiVsMobileFragment fragment;

    WifiVsMobileInfoClickListener(CarrierReportWifiVsMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
         
    	fragment.showMoreInfo();
        
    }
}
