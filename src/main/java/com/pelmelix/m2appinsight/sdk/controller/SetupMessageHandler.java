/*
 * Reacts to replies from the setup service on this handler's thread. Code 105 enables the shared
 * config, registers it with the app context, marks initial setup complete and unbinds the service.
 * Code 106 only unbinds, and any other code goes to the default Handler handling. Every message,
 * whatever its code, is then passed on to the controller's listeners.
 */
package com.pelmelix.m2appinsight.sdk.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.messaging.MessageListener;

import java.util.concurrent.CopyOnWriteArrayList;

class SetupMessageHandler extends Handler {
    final AppMonitorController controller;
    /**
     * The no-argument Handler constructor ties this handler to the Looper of the thread that
     * constructs it.
     */
    SetupMessageHandler(AppMonitorController appMonitorController) {
        super();
        controller = appMonitorController;
    }
    @Override
    public void handleMessage(Message msg) {
        Log.i("M2AppMonitorSDKController", "Message from Initial Setup Service");
        switch (msg.what) {
            case 105:
                controller.state.config.enabled = true;
                controller.state.config.register(AppMonitorController.appContext);
                controller.setInitialSetupComplete(true);
                controller.unbindSetupService();
                break;
            case 106:
                controller.unbindSetupService();
                break;
            default:
                super.handleMessage(msg);

        }
        // Forward every message to the registered listeners
        for (MessageListener it : (CopyOnWriteArrayList<MessageListener>) controller.listeners) {
            // The cast assumes the listeners field holds a CopyOnWriteArrayList; iterating it
            // walks a snapshot, so listeners added or removed inside onMessage do not disturb this
            // loop.
            it.onMessage(msg);
        }
    }
}
