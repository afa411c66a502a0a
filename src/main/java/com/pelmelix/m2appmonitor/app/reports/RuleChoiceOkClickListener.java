/*
 * On OK, stores the edited checkedItems into the settings field for the fragment's type. It then
 * notifies code 6 for type 1 or code 7 for types 2 and 3; other types store nothing and notify
 * nothing.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.DialogInterface;

class RuleChoiceOkClickListener implements DialogInterface.OnClickListener{
    final RuleChoiceDialogFragment owner;
    RuleChoiceOkClickListener(RuleChoiceDialogFragment fragment){
        owner = fragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.setCheckedItems(owner.checkedItems);
        if (owner.type==1) owner.settings.notifyChanged(6);
        else if(owner.type==2||owner.type==3) owner.settings.notifyChanged(7);
    }
}
