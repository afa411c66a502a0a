/*
 * Opens the owner's time picker titled start_time with selectedRule and selectedCategory and last
 * argument 0; the end-time listener passes 1 instead.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class EditStartTimeClickListener implements View.OnClickListener{
    final UpdateRuleFragment owner;
    EditStartTimeClickListener(UpdateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showTimePickerDialog(R.string.start_time, owner.ruleManager.selectedRule, owner.ruleManager.selectedCategory,0);}
}
