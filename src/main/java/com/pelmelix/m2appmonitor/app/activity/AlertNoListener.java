package com.pelmelix.m2appmonitor.app.activity;

import android.content.DialogInterface;

/**
 * The No answer of the permission warning: closes the dialog and its activity.
 */
class AlertNoListener implements android.content.DialogInterface.OnClickListener {
    final ShowAppAlertActivity alertActivity;

    AlertNoListener(ShowAppAlertActivity showappalertactivity)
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
