/*
 * Handles taps on the categories checkbox of the create-rule form. It stores the box state in
 * ruleData.showRules and passes ruleChecked with that state to setAllChecked, then refreshes
 * categories.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.CheckBox;

import com.pelmelix.m2appmonitor.R;

class CategoriesCheckListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    CategoriesCheckListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        boolean set=((CheckBox) owner.rootView.findViewById(R.id.checkBoxCategories)).isChecked();
        owner.ruleData.showRules = set;
        owner.setAllChecked(owner.ruleData.ruleChecked,set);
        owner.updateCategories();
        // Only a checked box reveals the group and user section and sets its flag; unchecking
        // leaves both as they were.
        if(set) {
            owner.groupAndUserHolder.setVisibility(View.VISIBLE);
            owner.groupOrUserVisible = true;
        }
    }
}
