/*
 * Opens the owner's multi-choice dialog titled choose_rule with ruleData.ruleLabels as items,
 * using the overload that takes no type value.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class ChooseRuleClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    ChooseRuleClickListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showMultiChoiceDialog(R.string.choose_rule,owner.ruleData.ruleLabels);}
}
