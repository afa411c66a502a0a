/*
 * Logs a viewInfo_settings event with entry point MonitorID, then has the owning settings fragment
 * show the monitor ID info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class MonitorIdInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    MonitorIdInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "MonitorID");
        fragment.showInfoDialog(R.string.monitor_id,R.string.html_monitor_id);
    }
}
