/*
 * Checks the chosen start and end times by formatting both pairs with formatTime. Equal strings
 * are flagged as equal; otherwise existing reports are scanned for the same span. It then posts
 * ValidationResultRunnable with both flags through the handler.
 */
package com.pelmelix.m2appmonitor.app.reports;

import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

class ValidateRuleRunnable implements Runnable{
    final CreateRuleFragment owner;
    ValidateRuleRunnable(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void run() {
        String start = owner.formatTime(owner.ruleData.selectedRule, owner.ruleData.selectedCategory);
        String end = owner.formatTime(owner.ruleData.selectedApp, owner.ruleData.selectedBucket);
        // Equal strings skip the scan, so a start identical to its end always posts isEqual true
        // with exists false.
        boolean isEqual=start.equals(end);
        boolean exists=false;
        if(!isEqual) {
            for (ReportData existing : owner.ruleData.getReports()) {
                // Only reports with count 0 are compared. A match needs the description equal to
                // start and the footer equal to end, and the first match ends the scan.
                if (existing.getCount() == 0) {
                    if (existing.getDescription().equals(start) && existing.getFooter().equals(end)) {
                        exists = true;
                        break;
                    }
                }
            }
        }
        owner.handler.post(new ValidationResultRunnable(this,isEqual,exists));
    }
}
