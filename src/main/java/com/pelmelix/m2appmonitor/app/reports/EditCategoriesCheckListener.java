/*
 * Handles the categories checkbox on the update-rule form. It copies the box state into
 * ruleManager.showRules, passes ruleChecked and that state to fillArray, then refreshes the
 * category viewer, with no visibility change either way.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.CheckBox;

import com.pelmelix.m2appmonitor.R;

class EditCategoriesCheckListener implements View.OnClickListener{
    final UpdateRuleFragment owner;
    EditCategoriesCheckListener(UpdateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        boolean set=((CheckBox) owner.rootView.findViewById(R.id.checkBoxCategories)).isChecked();
        owner.ruleManager.showRules = set;
        owner.fillArray(owner.ruleManager.ruleChecked,set);
        owner.refreshCategoryViewer();
    }
}
