/*
 * Handles the groups checkbox on the create-rule form. The state goes to ruleData.showCategories
 * and, with itemChecked, to setAllChecked, and then the groups are updated. Checking the box also
 * shows the create button, sets its flag and calls runRuleCreation; unchecking hides nothing.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.CheckBox;

import com.pelmelix.m2appmonitor.R;

class GroupsCheckListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    GroupsCheckListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        boolean set=((CheckBox) owner.rootView.findViewById(R.id.checkBoxGroups)).isChecked();
        owner.ruleData.showCategories = set;
        owner.setAllChecked(owner.ruleData.itemChecked,set);
        owner.updateGroups();
        if(set) {
            owner.createButton.setVisibility(View.VISIBLE);
            owner.createButtonVisible = true;
            owner.runRuleCreation();
        }
    }
}
