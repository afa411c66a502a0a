/*
 * Receives the SMS_DELIVERED broadcast that sendSms registers for. It reads the result code but
 * acts on neither value, then unregisters itself through the controller's field, so each
 * registration handles one delivery report.
 */
package com.pelmelix.m2appmonitor.app.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;

class SmsDeliveredReceiver extends BroadcastReceiver {
    final M2AppMonitorController controller;

    SmsDeliveredReceiver(M2AppMonitorController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch(getResultCode())
        {
            case Activity.RESULT_OK:
                break;
            case Activity.RESULT_CANCELED:
                break;
        }

        // This pairs with the registration made in each sendSms call.
        M2AppMonitorApplication.instance.unregisterReceiver(controller.smsDeliveredReceiver);
    }
}
