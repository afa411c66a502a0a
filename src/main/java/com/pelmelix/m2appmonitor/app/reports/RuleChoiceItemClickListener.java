/*
 * Handles a tap in the single-choice list by starting a new thread running RuleChoiceItemRunnable
 * with the tapped index.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class RuleChoiceItemClickListener implements DialogInterface.OnClickListener{
    final RuleChoiceDialogFragment owner;
    RuleChoiceItemClickListener(RuleChoiceDialogFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {new Thread(new RuleChoiceItemRunnable(this, which)).start();}
}
