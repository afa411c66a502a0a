/*
 * Handles the manage button: logs a manageApp event with the shown app's package, then opens that
 * app's system settings page through openAppSettings.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ManageButtonListener implements View.OnClickListener {
    final CarrierAppDetailsFragment fragment;


    /**
     * @param fragment The fragment to be manipulated
     */
    ManageButtonListener(CarrierAppDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.monitor.monitorHelper.logEvent("manageApp", "entryPoint", "appDetails", "appName", fragment.appInfo.packageName);
        fragment.openAppSettings(v);
    }
}
