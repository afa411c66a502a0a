/*
 * Waits about 100 ms on a worker thread, then posts ScrollToBottomRunnable to the handler. An
 * interrupt only cuts the wait short.
 */
package com.pelmelix.m2appmonitor.app.reports;

class DelayedScrollRunnable implements Runnable {

	final UpdateRuleFragment fragment;
	
	DelayedScrollRunnable(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		try {
			Thread.sleep(100);  
		} catch (InterruptedException ie) {
			//Do Nothing
		}
		fragment.handler.post(new ScrollToBottomRunnable(this));
	}
}
