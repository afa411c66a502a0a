/*
 * Runs on a worker thread that the fragment starts when the manager sends message 9, and decides
 * whether the edited time pair can be used. It builds the start and end strings from the current
 * selections, or from the stored rule's description and footer when a selection is incomplete. It
 * then posts an ApplyCheckResultRunnable with the result to the fragment's handler.
 */
package com.pelmelix.m2appmonitor.app.reports;

import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

import java.util.ArrayList;

class CheckRuleRunnable implements Runnable {

	final UpdateRuleFragment fragment;
	
	CheckRuleRunnable(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
	public void run() {
		String startTime;
		// Hour and minute must both be set; for example, 14 and 5 give "02:05 PM" under an English
		// locale.
		if ((fragment.ruleManager.selectedRule != -1) &&
			(fragment.ruleManager.selectedCategory != -1)) {
			startTime = fragment.formatTime(fragment.ruleManager.selectedRule, fragment.ruleManager.selectedCategory);
	    } else {
	    	startTime = fragment.rule.getDescription();
	    }
		String endTime;
	    if ((fragment.ruleManager.selectedApp != -1) &&
			(fragment.ruleManager.selectedBucket != -1)) {
			endTime = fragment.formatTime(fragment.ruleManager.selectedApp, fragment.ruleManager.selectedBucket);
	    } else {
	    	endTime = fragment.rule.getFooter();
	    }
	    // This compares formatted text, so two choices that format the same way count as equal.
	    boolean sameTime = startTime.equals(endTime);
	    boolean ruleExists = false;
	    if (!sameTime) {
	    	// A match needs both the stored start and end strings to equal the new ones exactly.
	    	ArrayList<ReportData> rules = fragment.ruleManager.getReports();
	    	for(ReportData rule:rules) {
	    		// a count of 0 marks a "used between times" rule
	    		if (rule.getCount() == 0) {
	    			if ((rule.getDescription().equals(startTime) &&
	    					rule.getFooter().equals(endTime))) {
	    				ruleExists = true;
	    				break;
	    			}
	    		}
	    	}
	    }
	    
	    // Views may only be changed on the main thread, so the result is handed over through the
	    // handler.
	    fragment.handler.post(new ApplyCheckResultRunnable(this, sameTime, ruleExists));
	}
}
