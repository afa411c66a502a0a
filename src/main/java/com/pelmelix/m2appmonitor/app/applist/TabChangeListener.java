package com.pelmelix.m2appmonitor.app.applist;

class TabChangeListener implements android.support.v4.view.bn {
	final TabsFragment fragment;

	TabChangeListener(TabsFragment tabsFragment) {
		this.fragment = tabsFragment;
	}

	@Override
	public void a_(int position) {
		fragment.currentTab = position;
		fragment.getActivity().supportInvalidateOptionsMenu();
		fragment.pager.requestLayout();
		fragment.pager.invalidate();
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void b_(int state) {

	}
}
