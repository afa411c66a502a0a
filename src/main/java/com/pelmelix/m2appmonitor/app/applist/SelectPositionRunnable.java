/*
 * Removes the adapter entry at the given position and calls notifyDataSetChanged so the list
 * redraws; removeItemAt ignores positions past the end.
 */
package com.pelmelix.m2appmonitor.app.applist;

class SelectPositionRunnable implements Runnable {

	final ScrollToAppRunnable scroller;
	final int position;
	
	SelectPositionRunnable(ScrollToAppRunnable scroller, int position){
		this.scroller = scroller;
		this.position = position;
	}
	
	@Override
	public void run() {						
		scroller.owner.adapter.removeItemAt(position);
		scroller.owner.adapter.notifyDataSetChanged();	
		
	}	
}
