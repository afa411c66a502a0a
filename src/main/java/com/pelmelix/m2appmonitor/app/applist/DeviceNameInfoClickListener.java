/*
 * Logs a viewInfo_settings event with entry point DeviceName, then has the owning settings
 * fragment show the device name info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class DeviceNameInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    DeviceNameInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "DeviceName");
        fragment.showInfoDialog(R.string.device_name,R.string.html_device_name);
    }
}
