/*
 * Supplies the two tab fragments of RulesTabsFragment. Each is created on first request and
 * cached, so repeated getItem calls, including those from getReportState, return the same
 * instance.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {

	final RulesTabsFragment tabsFragment;
	private Fragment[] fragments = new Fragment[2];
	
	public TabsPagerAdapter(RulesTabsFragment tabsFragment, FragmentManager fm) {
		super(fm);
		this.tabsFragment = tabsFragment;
	}
	
	@Override
	public int getCount() {
		// The page count follows the length of the titles array.
		return tabsFragment.tabNames.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// toUpperCase() without a locale uses the device's default locale.
		return tabsFragment.tabNames[position].toUpperCase();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = null;
		Bundle args = null;
		switch (position) {
		case 0:
			// Arguments are set only at creation, from the host's scroll values at that moment.
			if(fragments[0] == null) {			
				frag = fragments[0] = new ReportsFragment();
				
				args = new Bundle();
				args.putInt("scrollPosition", tabsFragment.scrollPosition);
				args.putInt("top", tabsFragment.top);				
				frag.setArguments(args);
			}
			frag = fragments[0];
			break;
		case 1:
			if(fragments[1] == null) {				
				frag = fragments[1] = new ReportListFragment();
				
				args = new Bundle();
				args.putInt("cSReportListScrollPosition", tabsFragment.scrollPosition);
				args.putInt("cSReportListTop", tabsFragment.top);
				frag.setArguments(args);
			}
			frag = fragments[1];
		default:
			break;
		}
		
		// Positions other than 0 and 1 return null.
		return frag;
	}

}
