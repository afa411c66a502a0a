/*
 * Opens the owner's multi-choice dialog titled choose_groups, passing type 2 and the names namesOf
 * returns for ruleData.ruleItems.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class GroupsClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    GroupsClickListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showMultiChoiceDialog(R.string.choose_groups,2,owner.namesOf(owner.ruleData.ruleItems));
    }
}
