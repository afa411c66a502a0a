/*
 * Forwards clicks on the tablet report info button to CarrierReportFragment.openReportInfo, which
 * logs the read and passes the info texts to the host.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class InfoButtonClickListener2 implements View.OnClickListener {

    final CarrierReportFragment fragment;

    InfoButtonClickListener2( CarrierReportFragment f) {
        fragment = f;
    }

    @Override
    public void onClick( View v ) {
        fragment.openReportInfo( );
    }

}
