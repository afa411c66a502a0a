package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

/**
 * Opens the sort dialog when the sort drop-down is clicked.
 */
class SortButtonListener implements View.OnClickListener {

	final ApplicationListFragment fragment;

    /**
     * Creates the button listener to showSortDialog
     * @param fragment
     */
	SortButtonListener(ApplicationListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.showSortDialog(); // shows sort dialog, pops up the list of options
	}
	
}
