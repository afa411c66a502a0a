/*
 * Opens the owner's category dialog when the refresh view is clicked.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	
	final ApplicationListFragment owner;

	RefreshClickListener(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.showCategoryDialog();
	}
}
