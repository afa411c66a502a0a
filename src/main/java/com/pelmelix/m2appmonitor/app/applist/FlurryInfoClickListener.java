/*
 * Logs a viewInfo_settings event with entry point AllowFlurry, then has the owning settings
 * fragment show the Flurry opt-in info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class FlurryInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    FlurryInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "AllowFlurry");
        fragment.showInfoDialog(R.string.enable_flurry,R.string.html_enable_flurry);
    }
}
