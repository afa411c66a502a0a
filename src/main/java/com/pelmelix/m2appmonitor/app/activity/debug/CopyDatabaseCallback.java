package com.pelmelix.m2appmonitor.app.activity.debug;

import android.util.Log;

import com.pelmelix.tools.DatabaseCopyListener;

/**
 * Receives the path the database copier wrote to and keeps it on DebugSettingsActivity for the
 * next copy request. It also passes the path to the analytics as the database copy path.
 */
class CopyDatabaseCallback implements DatabaseCopyListener {
    final DebugSettingsActivity settingsActivity;

    CopyDatabaseCallback(DebugSettingsActivity debugsettingsactivity)
    {
        settingsActivity = debugsettingsactivity;
    }

    @Override
    public void onDatabaseCopied(String s)
    {
        settingsActivity.copiedDatabasePath = s;
        Log.d("DebugSettingsActivity", (new StringBuilder()).append("COPY DATABASE-----").append(settingsActivity.copiedDatabasePath).toString());
        settingsActivity.appState.analytics.setDatabaseCopyPath(settingsActivity.copiedDatabasePath);
    }
}
