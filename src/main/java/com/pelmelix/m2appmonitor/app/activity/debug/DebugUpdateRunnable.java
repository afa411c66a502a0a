package com.pelmelix.m2appmonitor.app.activity.debug;

/**
 * Reruns refreshDisplay on the debug settings screen; the activity's update method posts it to the
 * UI thread on each schedule change.
 */
class DebugUpdateRunnable implements Runnable {
    final DebugSettingsActivity settingsActivity;

    DebugUpdateRunnable(DebugSettingsActivity debugsettingsactivity)
    {
        settingsActivity = debugsettingsactivity;
    }

    @Override
    public void run()
    {
        settingsActivity.refreshDisplay();
    }
}
