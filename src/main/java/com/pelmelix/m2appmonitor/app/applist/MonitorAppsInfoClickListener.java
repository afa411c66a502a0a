/*
 * Logs a viewInfo_settings event with entry point MonitorApps, then has the owning settings
 * fragment show the monitor apps info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class MonitorAppsInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    MonitorAppsInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "MonitorApps");
        fragment.showInfoDialog(R.string.monitor_apps,R.string.html_monitor_apps);
    }
}
