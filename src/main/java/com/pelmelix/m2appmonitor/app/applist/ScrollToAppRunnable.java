/*
 * Finds the first adapter position whose entry has the given uid and posts a
 * SelectPositionRunnable for it; if no entry matches, nothing is posted.
 */
package com.pelmelix.m2appmonitor.app.applist;

class ScrollToAppRunnable implements Runnable {
	
	final ApplicationListFragment owner;
	final int uid;
	
	ScrollToAppRunnable(ApplicationListFragment owner, int uid){
		this.owner = owner;
		this.uid = uid;
	}
	
	@Override
	public void run() {
		for(int i = 0; i < owner.adapter.getCount(); i++){
			
			if(owner.adapter.getApp(i).uid == this.uid){
				owner.handler.post(new SelectPositionRunnable(this, i));
				break;
			}
		}					
	}	
}
