/*
 * Logs a viewInfo_settings event with entry point NotificationFrequency, then has the owning
 * settings fragment show the notification frequency info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class NotificationFrequencyInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    NotificationFrequencyInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "NotificationFrequency");
        fragment.showInfoDialog(R.string.show_notifications_frequency,R.string.html_notifications_frequency);
    }
}
