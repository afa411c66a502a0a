/*
 * Handles the users checkbox on the create-rule form. The state goes to ruleData.showApps and,
 * with categoryChecked, to setAllChecked, and then the users are updated. Checking the box also
 * shows the create button, sets its flag and calls runRuleCreation; unchecking hides nothing.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.CheckBox;

import com.pelmelix.m2appmonitor.R;

class UsersCheckListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    UsersCheckListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        boolean set=((CheckBox) owner.rootView.findViewById(R.id.checkBoxUsers)).isChecked();
        owner.ruleData.showApps = set;
        owner.setAllChecked(owner.ruleData.categoryChecked,set);
        owner.updateUsers();
        if (set) {
            owner.createButton.setVisibility(View.VISIBLE);
            owner.createButtonVisible = true;
            owner.runRuleCreation();
        }
    }
}
