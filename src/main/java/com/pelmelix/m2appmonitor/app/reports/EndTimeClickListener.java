/*
 * On the create-rule form, opens showTimePicker titled end_time with ruleData.selectedApp and
 * selectedBucket and last argument 1, where StartTimeClickListener passes 0.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class EndTimeClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    EndTimeClickListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showTimePicker(R.string.end_time, owner.ruleData.selectedApp, owner.ruleData.selectedBucket,1);}
}
