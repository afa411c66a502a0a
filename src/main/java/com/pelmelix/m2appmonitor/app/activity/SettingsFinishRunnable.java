/*
 * Notifies monitorState's observers with change code 1 and then finishes the settings screen.
 * SettingsLoadRunnable posts it once every app's flags are stored.
 */
package com.pelmelix.m2appmonitor.app.activity;

class SettingsFinishRunnable implements Runnable {
    final SettingsLoadRunnable syncTask;

    SettingsFinishRunnable(SettingsLoadRunnable settingsloadrunnable)
    {
        syncTask = settingsloadrunnable;
    }

    @Override
    public void run()
    {
        syncTask.settingsActivity.monitorState.notifyChanged(Integer.valueOf(1));
        syncTask.settingsActivity.finish();
    }
}
