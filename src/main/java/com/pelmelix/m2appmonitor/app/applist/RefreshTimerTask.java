/*
 * Timer task that recomputes the fragment's uptime every 15 seconds on the Timer's own thread, and
 * does nothing once onDestroy has cleared activity.
 */
package com.pelmelix.m2appmonitor.app.applist;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {

    final CarrierOverviewFragment fragment;

    RefreshTimerTask(CarrierOverviewFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {
        if (fragment.activity != null) {
            fragment.uptime = ((fragment.settings.analytics.getSchedule().getDbUpdateInterval() / fragment.settings.analytics.getSchedule().getCollectInterval()) - fragment.settings.analytics.getSchedule().getUpdateCounter()) * (fragment.settings.analytics.getSchedule().getCollectInterval()/1000);
            // Example: an uptime of 3,000 gives 50 % 60 + 1 = 51.
            int uptimeM = (fragment.uptime / 60) % 60 + 1;
        }

    }

}
