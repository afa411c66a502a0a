/*
 * Opens the owner's category dialog when the reload view is clicked.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	
	final ApplicationListFragment owner;

	ReloadClickListener(ApplicationListFragment owner){
		this.owner = owner;		
	}
	
	@Override
	public void onClick(View v) {
		owner.showCategoryDialog();
	}
	
}
