package com.pelmelix.m2appmonitor.app.activity;

/**
 * The No answer of the permission warning: as its cancel, closes the dialog and its activity.
 */
class AlertNoListener extends AlertCancelListener {

    AlertNoListener(ShowAppAlertActivity showappalertactivity)
    {
        super(showappalertactivity);
    }
}
