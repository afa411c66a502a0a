/*
 * Forwards taps on the tablet-only info button to showInfoDialog, which logs the request and
 * passes the info ids on.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class InfoButtonClickListener implements View.OnClickListener{
        final CarrierTopResourceUsersFragment owner;
        InfoButtonClickListener(CarrierTopResourceUsersFragment carrierreportbatteryusefragment) {owner=carrierreportbatteryusefragment;}
public void onClick(View v) { owner.showInfoDialog();
    }
}
