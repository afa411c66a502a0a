/*
 * Handles a tap in the single-choice list by starting a new thread that runs ChoiceItemRunnable
 * with the tapped index.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class ChoiceItemClickListener implements DialogInterface.OnClickListener{
    final ChoiceDialogFragment owner;
    ChoiceItemClickListener(ChoiceDialogFragment fragment){
        owner=fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {new Thread(new ChoiceItemRunnable(this, which)).start();}
}
