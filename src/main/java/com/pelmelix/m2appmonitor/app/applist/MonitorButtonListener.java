package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

/**
 * Starts monitoring when the monitor state is ready. Otherwise it only sets monitoring enabled.
 */
class MonitorButtonListener implements View.OnClickListener {
    final CarrierOverviewFragment fragment;

    MonitorButtonListener(CarrierOverviewFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View v) {
        if (fragment.settings.analytics.getMonitorState().ready) {
            fragment.appMonitor.startMonitoring();
        } else {
            fragment.appMonitor.setMonitoringEnabled(true);
        }
    }
}
