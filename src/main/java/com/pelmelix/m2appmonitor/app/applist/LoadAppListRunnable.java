package com.pelmelix.m2appmonitor.app.applist;

import java.util.ArrayList;

class LoadAppListRunnable implements Runnable {

	final ApplicationListFragment owner;
	
	LoadAppListRunnable(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Index 14 loads from the store by category. Every other index loads all apps sorted by
		// owner.sortTitle.
		if(owner.listSettings.getSelectedIndex() != 14) {																
			owner.items = 
					(ArrayList)owner.listSettings.analytics.database.getApplications(owner.sortTitle);
		}
		else{			
			owner.items = 
					(ArrayList)owner.listSettings.analytics.database.getAppsByCategory(owner.listSettings.selectedCategory);						
	    }
		// itemCount is static, so it is shared by every fragment instance and overwritten on each
		// load.
		ApplicationListFragment.itemCount = owner.items.size();
		
		// Adapter changes are posted to the handler rather than made here.
		owner.handler.post(new UpdateAdapterRunnable(this));		
	}
}
