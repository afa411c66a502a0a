/*
 * Opens the owner's sort dialog when the header is clicked.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	
	final ApplicationListFragment owner;

	HeaderClickListener(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {		
		owner.showSortDialog();
	}
}
