/*
 * Applies a category picked in the owner's dialog: the item index becomes the selected category,
 * the button shows that category's internal name, the list settings are enabled, and the list is
 * refreshed.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {
		
	final ApplicationListFragment owner;
	
	DialogChoiceListener(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {				
		owner.listSettings.selectedCategory = which;
		owner.categoryButton.setText(owner.listSettings.internalCategories[which]);
		owner.listSettings.setEnabled(true);
		owner.refreshList();
	}
}
