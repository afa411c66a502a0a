/*
 * Keeps RulesTabsFragment.currentPage in step with the selected page and invalidates the options
 * menu, so the create item is re-evaluated for that page. Scroll callbacks are ignored.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener{

	final RulesTabsFragment tabsFragment;
	
	TabPageChangeListener(RulesTabsFragment tabsFragment) {
		this.tabsFragment = tabsFragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int currentPage) {
		
		tabsFragment.currentPage = currentPage;
		tabsFragment.getActivity().supportInvalidateOptionsMenu();
	}

	
}
