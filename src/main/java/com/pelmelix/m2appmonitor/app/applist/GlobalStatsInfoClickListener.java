/*
 * Logs a viewInfo_settings event with entry point GlobalStatsInfoButton, then has the owning
 * settings fragment show the global stats info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class GlobalStatsInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    GlobalStatsInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "GlobalStatsInfoButton");
        fragment.showInfoDialog(R.string.monitor_global_stats,R.string.html_monitor_global_stats);
    }
}
