/*
 * Supplies five about pages, one per layout in LAYOUTS, each a new AboutFragment built from the
 * layout at its position.
 */
package com.pelmelix.m2appmonitor.app.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist.AboutFragment;

public class AboutPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static arrays are initialized before any instance exists, so this is 5.
     */
    private int pageCount = LAYOUTS.length;

    protected static final int[] LAYOUTS = { R.layout.about_general, R.layout.about_metrics_list, R.layout.about_exclude,
                                                R.layout.about_contact, R.layout.about_support_layout };

    protected static final int[] EMPTY_LAYOUTS = {};



    public AboutPagerAdapter(FragmentManager fragment_manager)
    {
        super(fragment_manager);
    }

    @Override
    public Fragment getItem(int position) {
        // Makes a fresh fragment on each call; FragmentPagerAdapter calls getItem only when the
        // manager holds no fragment for that position.
        return AboutFragment.newInstance(LAYOUTS[position]);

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
