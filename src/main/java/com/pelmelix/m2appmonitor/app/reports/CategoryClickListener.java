/*
 * Opens the fragment's multi-choice dialog with type 1 over the manager's category labels when the
 * category viewer is clicked.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class CategoryClickListener implements View.OnClickListener {

	final UpdateRuleFragment fragment;
	
	CategoryClickListener(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
		fragment.showMultiChoiceDialog(R.string.choose_categories, 1, fragment.ruleManager.categoryLabels);
	} 
}
