/*
 * Posted after a successful save, it closes the fragment's host activity from the main thread.
 */
package com.pelmelix.m2appmonitor.app.reports;

class FinishActivityRunnable implements Runnable {

	final SaveRuleRunnable saveRunnable;
	
	FinishActivityRunnable(SaveRuleRunnable saveRunnable) {
		this.saveRunnable = saveRunnable;
	}
	
	public void run() {
		saveRunnable.clickListener.fragment.getActivity().finish();
	}
}
