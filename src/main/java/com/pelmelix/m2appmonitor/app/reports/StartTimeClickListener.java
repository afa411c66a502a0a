/*
 * On the create-rule form, opens showTimePicker titled start_time with ruleData.selectedRule and
 * selectedCategory and last argument 0, where EndTimeClickListener passes 1.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class StartTimeClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    StartTimeClickListener(CreateRuleFragment ruleCreator){
        owner=ruleCreator;
    }
    @Override
    public void onClick(View v) {owner.showTimePicker(R.string.start_time, owner.ruleData.selectedRule, owner.ruleData.selectedCategory,0);}
}
