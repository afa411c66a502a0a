package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

/**
 * Starts monitoring when it is enabled in the SDK settings. Otherwise it sets monitoring enabled,
 * which starts it.
 */
class MonitorButtonListener implements View.OnClickListener {
    final CarrierOverviewFragment fragment;

    MonitorButtonListener(CarrierOverviewFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View v) {
        if (fragment.settings.analytics.getMonitorSettings().monitoringEnabled) {
            fragment.appMonitor.startMonitoring();
        } else {
            fragment.appMonitor.setMonitoringEnabled(true);
        }
    }
}
