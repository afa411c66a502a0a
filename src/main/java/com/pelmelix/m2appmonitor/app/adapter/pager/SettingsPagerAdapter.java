/*
 * Supplies four settings pages, one SettingsPageFragment per layout in LAYOUTS, in array order.
 */
package com.pelmelix.m2appmonitor.app.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist.SettingsPageFragment;

public class SettingsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Equals the LAYOUTS length, 4, so adding a layout adds a page.
     */
    private int pageCount = LAYOUTS.length;

    protected static final int[] LAYOUTS = { R.layout.settings_options, R.layout.settings_notifications, R.layout.settings_dashboard,
            R.layout.enter_request_code_layout };

    protected static final int[] EMPTY_LAYOUTS = {};



    public SettingsPagerAdapter(FragmentManager fragment_manager)
    {
        super(fragment_manager);
    }

    @Override
    public Fragment getItem(int position) {
        // Built fresh on each call; FragmentPagerAdapter reuses a fragment the manager already
        // holds and calls this only for positions it lacks.
        return SettingsPageFragment.newInstance(LAYOUTS[position]);

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page reports the same title.
        return "Intro";
    }
}
