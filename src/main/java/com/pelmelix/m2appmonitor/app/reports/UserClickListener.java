/*
 * Opens the multi-choice dialog with type 3 over the labels of the manager's category items, which
 * the user viewer and its check box summarize.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class UserClickListener implements View.OnClickListener {

	final UpdateRuleFragment fragment;
	
	UserClickListener(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
		fragment.showMultiChoiceDialog(R.string.choose_users, 3, fragment.namesOf(fragment.ruleManager.categoryItems));
	} 
}
