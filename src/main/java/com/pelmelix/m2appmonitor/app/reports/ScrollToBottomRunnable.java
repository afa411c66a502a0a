/*
 * Runs on the main thread after DelayedScrollRunnable's pause and scrolls the rule form's
 * ScrollView all the way down, looking up the view by id from the fragment's rootView.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.ScrollView;

import com.pelmelix.m2appmonitor.R;

class ScrollToBottomRunnable implements Runnable {

	final DelayedScrollRunnable delayRunnable;
	
	ScrollToBottomRunnable(DelayedScrollRunnable delayRunnable) {
		this.delayRunnable = delayRunnable;
	}
	
	public void run() {
		ScrollView ruleCreatorContent = (ScrollView)delayRunnable.fragment.rootView.findViewById(R.id.rule_creator_content);
		ruleCreatorContent.fullScroll(View.FOCUS_DOWN);
	}
}
