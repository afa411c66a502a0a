/*
 * Opens the single-choice dialog, type 0, over the manager's rule labels when the rule viewer is
 * clicked.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class RuleViewerClickListener implements View.OnClickListener {

	final UpdateRuleFragment fragment;
	
	RuleViewerClickListener(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
		fragment.showChoiceDialog(R.string.choose_rule, fragment.ruleManager.ruleLabels);
	} 
}
