/*
 * Opens the owner's multi-choice dialog titled choose_users, passing type 3 and the names namesOf
 * returns for ruleData.categoryItems.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class UsersClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    UsersClickListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showMultiChoiceDialog(R.string.choose_users,3,owner.namesOf(owner.ruleData.categoryItems));
    }
}
