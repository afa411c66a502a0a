package com.pelmelix.m2appmonitor.app.activity;

import android.support.v4.view.bn;

/**
 * Every callback here is empty, so moving between settings pages has no side effect.
 */
class SettingsPageChangeListener implements bn {
    final SettingsActivity settingsActivity;

    SettingsPageChangeListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public void a(int i, float f, int j)
    {
    }

    @Override
    public void a_(int i)
    {
    }

    @Override
    public void b_(int i)
    {
    }
}
