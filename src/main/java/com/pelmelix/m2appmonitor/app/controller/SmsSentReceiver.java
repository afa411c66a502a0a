/*
 * Receives the SMS_SENT broadcast registered by sendSms. It checks the result code without acting
 * on any value, then unregisters itself through the controller's field, so each registration sees
 * one sent report.
 */
package com.pelmelix.m2appmonitor.app.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;

class SmsSentReceiver extends BroadcastReceiver {
    final M2AppMonitorController controller;

    SmsSentReceiver(M2AppMonitorController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch(getResultCode())
        {
            case Activity.RESULT_OK:
                break;
            default:
                break;
        }

        // This matches the registration done on every sendSms call.
        M2AppMonitorApplication.instance.unregisterReceiver(controller.smsSentReceiver);
    }
}
