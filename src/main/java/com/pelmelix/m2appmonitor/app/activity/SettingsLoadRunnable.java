/*
 * Re-evaluates the flags of every stored app and writes each one back. Only then does it post
 * SettingsFinishRunnable to the settings handler, which closes the screen.
 */
package com.pelmelix.m2appmonitor.app.activity;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.List;

class SettingsLoadRunnable implements Runnable {
    final SettingsActivity settingsActivity;

    SettingsLoadRunnable(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public void run()
    {
        DatabaseHandler.getInstance();
        // Re-evaluate and store the flags of every known app
        for(FlaggedAppInfo appInfo : (List<FlaggedAppInfo>)settingsActivity.monitorState.analytics.database.getApplications("*"))
        {
            // Each app is evaluated with fresh device info and the current threshold, so a
            // threshold changed in settings applies to all stored apps.
            appInfo.evaluateFlags(settingsActivity.monitorState.analytics.database.getDeviceInfo(), settingsActivity.monitorState.analytics.getThreshold());
            settingsActivity.monitorState.analytics.database.updateApplication(appInfo);
        }

        settingsActivity.handler.post(new SettingsFinishRunnable(this));
    }
}
