/*
 * Pager adapter that builds and caches the two WebPageFragment pages, each with its own link and
 * cache tag prefix. Titles and the count come from TabsFragment.tabNames.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	final TabsFragment tabsFragment;
	/**
	 * One slot per position; each page is created on first request and the same instance is
	 * returned afterwards.
	 */
	private Fragment[] fragments = new Fragment[2];

	public TabsPagerAdapter(TabsFragment tabs, FragmentManager fm) {
		super(fm);
		this.tabsFragment = tabs;
	}

	@Override
	public int getCount() {
		// The count follows the tab name array, while getItem only builds positions 0 and 1.
		return tabsFragment.tabNames.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabsFragment.tabNames[position];
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {

			case 0:
				if (fragments[0] == null) {
					fragments[0] = new WebPageFragment();
					Bundle args = new Bundle();
					args.putString("extra_weblink", "http://vendor.example/better-app-community-reports/");
					// The "tab1_" and "tab2_" prefixes give each page a separate last-cached
					// timestamp in WebPageFragment.
					args.putString("extra_cached_timer_tag", "tab1_");
					fragments[0].setArguments(args);
				}
				return fragments[0];
			case 1:
				if (fragments[1] == null) {
					fragments[1] = new WebPageFragment();
					Bundle args2 = new Bundle();
					String processedLink = tabsFragment.buildHomeUrl();
					Log.e("URL_LINK", processedLink);
					args2.putString("extra_weblink", processedLink);
					args2.putString("extra_cached_timer_tag", "tab2_");
					fragments[1].setArguments(args2);
				}
				return fragments[1];
			// Any position other than 0 or 1 returns null.
			default:
				return null;
		}
	}

}
