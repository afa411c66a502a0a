/*
 * Page-change listener for the settings pager whose three callbacks are all empty. Scrolling,
 * selecting or settling a page triggers no work in SettingsActivity.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.support.v4.view.ViewPager;

class SettingsPageChangeListener implements ViewPager.OnPageChangeListener {
    final SettingsActivity settingsActivity;

    SettingsPageChangeListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }
}
