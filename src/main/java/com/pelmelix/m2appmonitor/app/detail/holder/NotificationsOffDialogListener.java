/*
 * OK-button handler for the notifications-off dialog; it does nothing itself, so the press only
 * closes the dialog.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

import android.content.DialogInterface;

class NotificationsOffDialogListener implements DialogInterface.OnClickListener {
    final ComponentDetailFragment holder;

    NotificationsOffDialogListener(ComponentDetailFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

    }

}
