/*
 * Negative-button handler for the multi-choice dialog. It does nothing, so the edited checkedItems
 * copy is dropped and the stored selections keep their old values.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class ChoiceCancelClickListener implements DialogInterface.OnClickListener{
    final ChoiceDialogFragment owner;
    ChoiceCancelClickListener(ChoiceDialogFragment fragment){
        owner = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
