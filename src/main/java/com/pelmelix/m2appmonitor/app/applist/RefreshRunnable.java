/*
 * Builds the owner's adapter, then posts ShowResultsRunnable to apply it and reveal the list.
 */
package com.pelmelix.m2appmonitor.app.applist;

class RefreshRunnable implements Runnable {

	final ApplicationListFragment owner;

	RefreshRunnable(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {						
		owner.buildAdapter();			

		owner.handler.post(new ShowResultsRunnable(this));
	}
}
