/*
 * Dialog button listener for CarrierAppDetailsFragment that does nothing itself; standard
 * AlertDialog buttons close the dialog on their own.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final CarrierAppDetailsFragment parent;

    DialogClickListener(CarrierAppDetailsFragment f) {
        parent = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Nothing to do besides closing the dialog
    }
}
