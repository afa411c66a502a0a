/*
 * Applies a time-validation outcome posted by ValidateRuleRunnable. Equal times or an existing
 * match both reset all four time selections to -1, show the matching error dialog, and restore the
 * plain start and end titles on the two time viewers. Otherwise it updates the times and reveals
 * the category section once all four selections are set.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class ValidationResultRunnable implements Runnable{
    final ValidateRuleRunnable outer;
    final boolean isEqual;
    final boolean exists;
    ValidationResultRunnable(ValidateRuleRunnable runnable, boolean isEqual,boolean exists){
        outer=runnable;
        this.isEqual=isEqual;
        this.exists=exists;
    }
    @Override
    public void run() {
        // isEqual is tested first; coming from ValidateRuleRunnable, exists is false whenever
        // isEqual is true, because the scan was skipped.
        if(isEqual) {
            outer.owner.ruleData.selectedRule = -1;
            outer.owner.ruleData.selectedCategory = -1;
            outer.owner.ruleData.selectedApp = -1;
            outer.owner.ruleData.selectedBucket = -1;
            outer.owner.showErrorDialog(R.string.times_are_equal_error, R.string.times_are_equal_error_message);
            outer.owner.startTimeViewer.setTitleOnly(outer.owner.getResources().getString(R.string.start_time));
            outer.owner.endTimeViewer.setTitleOnly(outer.owner.getResources().getString(R.string.end_time));
        }else if(exists){
            outer.owner.ruleData.selectedRule = -1;
            outer.owner.ruleData.selectedCategory = -1;
            outer.owner.ruleData.selectedApp = -1;
            outer.owner.ruleData.selectedBucket = -1;
            outer.owner.showErrorDialog(R.string.rule_already_exists_title, R.string.rule_already_exists_time_message);
            outer.owner.startTimeViewer.setTitleOnly(outer.owner.getResources().getString(R.string.start_time));
            outer.owner.endTimeViewer.setTitleOnly(outer.owner.getResources().getString(R.string.end_time));
        }else {
            // Times are updated even when only one of start or end has been picked.
            outer.owner.updateTimes();
            // -1 marks an unset part, so the category section stays hidden while either time is
            // incomplete, for example a start chosen but no end yet.
            if (outer.owner.ruleData.selectedRule != -1 && outer.owner.ruleData.selectedCategory != -1 && outer.owner.ruleData.selectedApp != -1 && outer.owner.ruleData.selectedBucket != -1) {
                outer.owner.categoryHolder.setVisibility(View.VISIBLE);
                outer.owner.categoryVisible = true;
            }
        }
    }
}
