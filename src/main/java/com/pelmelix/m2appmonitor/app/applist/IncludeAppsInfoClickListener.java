/*
 * Logs a viewInfo_settings event with entry point IncludeAppsInfoButton, then has the owning
 * settings fragment show the manufacturer apps info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class IncludeAppsInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    IncludeAppsInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "IncludeAppsInfoButton");
        fragment.showInfoDialog(R.string.include_manufacturer_apps,R.string.html_include_manufacturer_apps);
    }
}
