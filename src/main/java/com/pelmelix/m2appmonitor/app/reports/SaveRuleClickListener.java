/*
 * Starts a save from the create-rule form. It shows the progress holder and hides the form scroll
 * view on the clicking thread, then runs SaveRuleRunnable2 on a new thread.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelmelix.m2appmonitor.R;

class SaveRuleClickListener implements View.OnClickListener{
    final CreateRuleFragment owner;
    SaveRuleClickListener(CreateRuleFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(View v) {
        LinearLayout progressBar=(LinearLayout)owner.rootView.findViewById(R.id.progress_bar_holder);
        progressBar.setVisibility(View.VISIBLE);
        ScrollView form=(ScrollView)owner.rootView.findViewById(R.id.rule_creator_content);
        form.setVisibility(View.GONE);
        // The form stays hidden until the save thread posts either FinishActivityRunnable2 or
        // ShowFormRunnable2 through the fragment's handler.
        new Thread(new SaveRuleRunnable2(this)).start();
    }
}
