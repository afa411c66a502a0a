/*
 * Hides the rule form behind the progress bar and saves on a new thread through SaveRuleRunnable.
 * That runnable then either finishes the activity or brings the form back with ShowFormRunnable.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelmelix.m2appmonitor.R;

class CreateRuleClickListener implements View.OnClickListener {

	final UpdateRuleFragment fragment;
	
	CreateRuleClickListener(UpdateRuleFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onClick(View v) {
		LinearLayout progressBarHolder = (LinearLayout)fragment.rootView.findViewById(R.id.progress_bar_holder);
		progressBarHolder.setVisibility(View.VISIBLE);
		ScrollView ruleForm = (ScrollView)fragment.rootView.findViewById(R.id.rule_creator_content);
		ruleForm.setVisibility(View.GONE);
    	
    	new Thread(new SaveRuleRunnable(this)).start();
    }
}
