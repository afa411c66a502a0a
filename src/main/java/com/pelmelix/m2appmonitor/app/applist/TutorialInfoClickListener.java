/*
 * Logs a viewInfo_settings event with entry point ResetTutorial, then has the owning settings
 * fragment show the reset tutorial info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class TutorialInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    TutorialInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "ResetTutorial");
        fragment.showInfoDialog(R.string.reset_tutorial,R.string.html_reset_tutorial);
    }
}
