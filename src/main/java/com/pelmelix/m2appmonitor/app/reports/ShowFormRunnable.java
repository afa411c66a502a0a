/*
 * Reverses CreateRuleClickListener's view swap after a rejected save. On the main thread it hides
 * the progress bar holder and shows the rule form again.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelmelix.m2appmonitor.R;

class ShowFormRunnable implements Runnable {

	final SaveRuleRunnable saveRunnable;
	
	ShowFormRunnable(SaveRuleRunnable saveRunnable) {
		this.saveRunnable = saveRunnable;
	}
	
	public void run() {
		LinearLayout progressBarHolder = (LinearLayout)saveRunnable.clickListener.fragment.rootView.findViewById(R.id.progress_bar_holder);
		progressBarHolder.setVisibility(View.GONE);
		ScrollView ruleForm = (ScrollView)saveRunnable.clickListener.fragment.rootView.findViewById(R.id.rule_creator_content);
		ruleForm.setVisibility(View.VISIBLE);
	}
}
