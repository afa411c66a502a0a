/*
 * Supplies the intro pager's pages from LAYOUTS, which holds a single layout, so the pager shows
 * one IntroPageFragment. Positions 0 and 1 are cached in fields, so repeated getItem calls for
 * them return the same instance.
 */
package com.pelmelix.m2appmonitor.app.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist.IntroPageFragment;

public class IntroPagerAdapter extends FragmentPagerAdapter {

    private int pageCount = LAYOUTS.length;

    protected static final int[] LAYOUTS = { R.layout.intro_page_first };

    protected static final int[] EMPTY_LAYOUTS = {};

    IntroPageFragment firstPage;

    IntroPageFragment secondPage;

    public IntroPagerAdapter(FragmentManager fragment_manager)
    {
        super(fragment_manager);
    }

    @Override
    public Fragment getItem(int position) {


        switch(position)
        {
            case 0:

                // Lazy creation keeps one instance, and IntroActivity relies on getItem(0) to
                // reach the page it updates with scan progress.
                if(firstPage == null)
                {
                    firstPage = IntroPageFragment.newInstance(LAYOUTS[position]);
                }

                return firstPage;
            case 1:
                if(secondPage == null)
                {
                    secondPage = IntroPageFragment.newInstance(LAYOUTS[position]);
                }

                return secondPage;
            default:

                // Other positions get a new fragment on every call.
                return IntroPageFragment.newInstance(LAYOUTS[position]);
        }

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Intro";
    }
}
