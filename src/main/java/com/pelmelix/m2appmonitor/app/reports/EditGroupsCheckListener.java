/*
 * Handles the groups checkbox on the update-rule form. The box state goes into
 * ruleManager.showCategories and, with itemChecked, to fillArray. The group viewer is then
 * refreshed, and only a checked box scrolls the form to the bottom.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.CheckBox;

import com.pelmelix.m2appmonitor.R;

class EditGroupsCheckListener implements View.OnClickListener{
    final UpdateRuleFragment owner;
    EditGroupsCheckListener(UpdateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        boolean set=((CheckBox) owner.rootView.findViewById(R.id.checkBoxGroups)).isChecked();
        owner.ruleManager.showCategories = set;
        owner.fillArray(owner.ruleManager.itemChecked,set);
        owner.refreshGroupViewer();
        if (set) owner.scrollFormToBottom();
    }
}
