/*
 * Flips monitoring from the settings toggle, resyncs the fragment's monitor controls, logs the
 * toggle's new checked state, and disables the toggle until ToggleReenableRunnable turns it back
 * on 5000 ms later.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.ToggleButton;

import com.pelmelix.m2appmonitor.R;

class MonitorToggleClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    MonitorToggleClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The requested state is the opposite of the stored monitoringEnabled flag.
        if (fragment.monitorState.analytics.getMonitorSettings().monitoringEnabled) {
            fragment.tracker.setMonitoringEnabled(false);
            fragment.refreshMonitorButtons();
        } else {
            fragment.tracker.setMonitoringEnabled(true);
            fragment.refreshMonitorButtons();
        }
        // v is the toggle itself, so findViewById returns v; its checked state is read after
        // refreshMonitorButtons has set it from the settings.
        ToggleButton toggle = (ToggleButton) v.findViewById(R.id.toggleMonitor);
        fragment.tracker.monitorHelper.logEvent("enableMonitoring", "onOff", toggle.isChecked() + "");


        // Disabled before the delayed re-enable is posted, so further taps are ignored during
        // those five seconds.
        toggle.setEnabled(false);
        toggle.postDelayed(new ToggleReenableRunnable(this), 5000);


    }
}
