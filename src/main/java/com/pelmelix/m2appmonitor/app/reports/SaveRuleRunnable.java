/*
 * Worker-thread part of a save. buildRule returns null unless at least one history entry and at
 * least one item or alert are checked. On null it shows the missing-fields dialog and posts
 * ShowFormRunnable; otherwise it stores the rule through the manager and posts
 * FinishActivityRunnable.
 */
package com.pelmelix.m2appmonitor.app.reports;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

class SaveRuleRunnable implements Runnable {

	final CreateRuleClickListener clickListener;
	
	SaveRuleRunnable(CreateRuleClickListener listener) {
		this.clickListener = listener;
	}
	
	public void run() {
		ReportData rule = clickListener.fragment.buildRule();
		if (rule != null) {
			clickListener.fragment.ruleManager.updateReport(rule);
			clickListener.fragment.handler.post(new FinishActivityRunnable(this));
		} else {
			clickListener.fragment.showAlertDialog(R.string.missing_fields, R.string.missing_fields_updated_message);
			clickListener.fragment.handler.post(new ShowFormRunnable(this));
		}
	}
}
