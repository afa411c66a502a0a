/*
 * Opens the owner's multi-choice dialog titled choose_categories, passing type 1 and
 * ruleData.categoryLabels as the item names.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class CategoriesClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    CategoriesClickListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {owner.showMultiChoiceDialog(R.string.choose_categories,1,owner.ruleData.categoryLabels);}
}
