/*
 * Applies the adapter built by RefreshRunnable, then shows the list holder and hides the progress
 * holder.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ShowResultsRunnable implements Runnable {

	final RefreshRunnable refresher;
		
	ShowResultsRunnable(RefreshRunnable refresher){
		this.refresher = refresher;
	}
	
	@Override
	public void run() {
		
		refresher.owner.applyAdapter();			
		refresher.owner.listHolder.setVisibility(View.VISIBLE);
		refresher.owner.progressHolder.setVisibility(View.GONE);	
	}
	
}
