/*
 * Records each checkbox toggle by index into the fragment's checkedItems copy. The settings arrays
 * stay untouched until the OK button stores that copy.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class ChoiceMultiClickListener implements DialogInterface.OnMultiChoiceClickListener{
    final ChoiceDialogFragment owner;
    ChoiceMultiClickListener(ChoiceDialogFragment fragment){
        owner = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.checkedItems[which] = isChecked;
    }
}
