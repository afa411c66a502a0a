/*
 * Pages through a caller-supplied list of fragments in list order; the count is the list's size.
 */
package com.pelmelix.m2appmonitor.app.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List fragments)
    {
        super(fm);
        // Keeps the caller's list itself, so later changes to it show up in getCount; each element
        // must be a Fragment, or getItem throws ClassCastException.
        this.fragments = fragments;

    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
