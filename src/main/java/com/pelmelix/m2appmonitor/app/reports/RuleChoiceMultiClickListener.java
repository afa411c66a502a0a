/*
 * Writes each checkbox toggle by index into the fragment's checkedItems copy; settings only change
 * when the OK listener stores that copy.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class RuleChoiceMultiClickListener implements DialogInterface.OnMultiChoiceClickListener{
    final RuleChoiceDialogFragment owner;
    RuleChoiceMultiClickListener(RuleChoiceDialogFragment fragment){
        owner = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.checkedItems[which] = isChecked;
    }
}
