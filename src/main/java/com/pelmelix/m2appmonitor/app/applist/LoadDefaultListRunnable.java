/*
 * Loads every app sorted by owner.sortTitle into owner.items and stores the count in the static
 * itemCount. It then posts UpdateDefaultListRunnable, so the adapter is changed only on the
 * handler's thread.
 */
package com.pelmelix.m2appmonitor.app.applist;

import java.util.ArrayList;

class LoadDefaultListRunnable implements Runnable {

	final ApplicationListFragment owner;
	
	LoadDefaultListRunnable(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {			
				
		owner.items = 					
				(ArrayList)owner.listSettings.analytics.database.getApplications(owner.sortTitle);

		ApplicationListFragment.itemCount = owner.items.size();				
				
		owner.handler.post(new UpdateDefaultListRunnable(this));
	}
}
