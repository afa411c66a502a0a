/*
 * Page change listener that records the selected tab on TabsFragment, rebuilds the options menu so
 * it can reflect that tab, and forces the pager to lay out and redraw.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.support.v4.view.ViewPager;

class TabChangeListener implements ViewPager.OnPageChangeListener {
	final TabsFragment fragment;

	TabChangeListener(TabsFragment tabsFragment) {
		this.fragment = tabsFragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.currentTab = position;
		fragment.getActivity().supportInvalidateOptionsMenu();
		fragment.pager.requestLayout();
		fragment.pager.invalidate();
	}

	/**
	 * Scroll progress is ignored; only the final selection changes state.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
