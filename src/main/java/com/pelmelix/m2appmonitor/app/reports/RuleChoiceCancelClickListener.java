/*
 * Negative-button handler for RuleChoiceDialogFragment's multi-choice list. It does nothing, so
 * the edited checkedItems copy is discarded and settings keep their old selections.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class RuleChoiceCancelClickListener implements DialogInterface.OnClickListener{
    final RuleChoiceDialogFragment owner;
    RuleChoiceCancelClickListener(RuleChoiceDialogFragment fragment){
        owner = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
