/*
 * Logs a viewInfo_settings event with entry point FlaggingSensitivity, then has the owning
 * settings fragment show the flagging sensitivity info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class FlaggingSensitivityInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    FlaggingSensitivityInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "FlaggingSensitivity");
        fragment.showInfoDialog(R.string.show_flagging_sensitivity,R.string.html_flagging_sensitivity);
    }
}
