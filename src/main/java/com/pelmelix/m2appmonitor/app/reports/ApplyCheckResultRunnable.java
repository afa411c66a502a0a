/*
 * Applies, on the main thread, the result of a time check that CheckRuleRunnable worked out on a
 * worker thread. If the start and end times are equal, or a "used between times" rule with the
 * same pair already exists, it clears all four time selections, shows the matching error dialog
 * and puts both time viewers back to bare titles. Otherwise it shows the chosen times and reveals
 * the category section once both times are fully chosen.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class ApplyCheckResultRunnable implements Runnable {

	final CheckRuleRunnable checkRunnable;
	/**
	 * True when the start and end strings matched. It is checked first, and CheckRuleRunnable only
	 * sets alreadyExists when the times differ, so at most one error branch applies.
	 */
	final boolean sameTimes;
	final boolean alreadyExists;
	
	ApplyCheckResultRunnable(CheckRuleRunnable checkRunnable, boolean sameTime, boolean ruleExists) {
		this.checkRunnable = checkRunnable;
		this.sameTimes = sameTime;
		this.alreadyExists = ruleExists;
	}
	
	public void run() {
		if (sameTimes) {
			// Setting all four values to -1 makes later time checks and buildRule fall back to the
			// stored rule's own description and footer times.
			checkRunnable.fragment.ruleManager.selectedRule = -1;
			checkRunnable.fragment.ruleManager.selectedCategory = -1;
			checkRunnable.fragment.ruleManager.selectedApp = -1;
			checkRunnable.fragment.ruleManager.selectedBucket = -1;
			checkRunnable.fragment.showAlertDialog(R.string.times_are_equal_error, R.string.times_are_equal_error_message);
			checkRunnable.fragment.startTimeViewer.setTitleOnly(checkRunnable.fragment.getResources().getString(R.string.start_time));
			checkRunnable.fragment.endTimeViewer.setTitleOnly(checkRunnable.fragment.getResources().getString(R.string.end_time));
		} else if (alreadyExists) {
			checkRunnable.fragment.ruleManager.selectedRule = -1;
			checkRunnable.fragment.ruleManager.selectedCategory = -1;
			checkRunnable.fragment.ruleManager.selectedApp = -1;
			checkRunnable.fragment.ruleManager.selectedBucket = -1;
			checkRunnable.fragment.showAlertDialog(R.string.rule_already_exists_title, R.string.rule_already_exists_time_message);
			checkRunnable.fragment.startTimeViewer.setTitleOnly(checkRunnable.fragment.getResources().getString(R.string.start_time));
			checkRunnable.fragment.endTimeViewer.setTitleOnly(checkRunnable.fragment.getResources().getString(R.string.end_time));
		} else {
			checkRunnable.fragment.updateTimeViewersFromSelection();
			// Here selectedRule and selectedCategory are the start hour and minute, and
			// selectedApp and selectedBucket are the end hour and minute, as passed to formatTime.
			if ((checkRunnable.fragment.ruleManager.selectedRule != -1) &&
		    	(checkRunnable.fragment.ruleManager.selectedCategory != -1) &&
		    	(checkRunnable.fragment.ruleManager.selectedApp != -1) &&
		    	(checkRunnable.fragment.ruleManager.selectedBucket != -1)) {
		    	checkRunnable.fragment.categoryHolder.setVisibility(View.VISIBLE);
		    }
		}
	}
}
