/*
 * Closes the alert dialog and then finishes the owning ShowAppAlertActivity, so this button
 * dismisses the whole alert screen, not just the dialog.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.DialogInterface;

class AlertCancelListener implements android.content.DialogInterface.OnClickListener {
    final ShowAppAlertActivity alertActivity;

    AlertCancelListener(ShowAppAlertActivity showappalertactivity)
    {
        alertActivity = showappalertactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        alertActivity.finish();
    }
}
