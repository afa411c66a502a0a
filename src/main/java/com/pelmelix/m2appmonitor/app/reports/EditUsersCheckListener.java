/*
 * Handles the users checkbox on the update-rule form. The box state goes into ruleManager.showApps
 * and, with categoryChecked, to fillArray. The user viewer is then refreshed, and only a checked
 * box scrolls the form to the bottom.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.CheckBox;

import com.pelmelix.m2appmonitor.R;

class EditUsersCheckListener implements View.OnClickListener{
    final UpdateRuleFragment owner;
    EditUsersCheckListener(UpdateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        boolean set=((CheckBox) owner.rootView.findViewById(R.id.checkBoxUsers)).isChecked();
        owner.ruleManager.showApps = set;
        owner.fillArray(owner.ruleManager.categoryChecked,set);
        owner.refreshUserViewer();
        if (set) owner.scrollFormToBottom();
    }
}
