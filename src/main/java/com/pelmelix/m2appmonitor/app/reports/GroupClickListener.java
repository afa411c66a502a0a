/*
 * Opens the multi-choice dialog with type 2 over the labels of the manager's rule items, which
 * namesOf turns into strings.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class GroupClickListener implements View.OnClickListener {

	final UpdateRuleFragment fragment;
	
	GroupClickListener(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
		fragment.showMultiChoiceDialog(R.string.choose_groups, 2, fragment.namesOf(fragment.ruleManager.ruleItems));
	} 
}
