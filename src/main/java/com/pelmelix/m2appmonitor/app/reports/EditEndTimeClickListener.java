/*
 * Opens the owner's time picker titled end_time with selectedApp and selectedBucket and last
 * argument 1; the start-time listener passes 0 instead.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class EditEndTimeClickListener implements View.OnClickListener{
    final UpdateRuleFragment owner;
    EditEndTimeClickListener(UpdateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showTimePickerDialog(R.string.end_time, owner.ruleManager.selectedApp, owner.ruleManager.selectedBucket,1);}
}
