/*
 * Reverses what SaveRuleClickListener did before saving: it hides the progress holder and shows
 * the form scroll view again. SaveRuleRunnable2 posts it through the handler when buildRule
 * returns null.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelmelix.m2appmonitor.R;

class ShowFormRunnable2 implements Runnable{
    final SaveRuleRunnable2 owner;
    ShowFormRunnable2(SaveRuleRunnable2 runnable){
        owner=runnable;
    }
    @Override
    public void run() {
        LinearLayout progressBar=(LinearLayout) owner.owner.owner.rootView.findViewById(R.id.progress_bar_holder);
        progressBar.setVisibility(View.GONE);
        ScrollView form=(ScrollView) owner.owner.owner.rootView.findViewById(R.id.rule_creator_content);
        form.setVisibility(View.VISIBLE);
    }
}
