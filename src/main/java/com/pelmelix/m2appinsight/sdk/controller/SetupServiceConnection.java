/*
 * Binding callbacks for the setup service. On connect, the binder is wrapped in a Messenger stored
 * on the controller, codes 101 (with data 0) and 103 are sent, and each listener is told with a
 * local code 100 message. On disconnect, the stored messenger is cleared.
 */
package com.pelmelix.m2appinsight.sdk.controller;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.messaging.MessageListener;

import java.util.concurrent.CopyOnWriteArrayList;

class SetupServiceConnection implements ServiceConnection {
    final AppMonitorController controller;

    SetupServiceConnection(AppMonitorController appMonitorController) {
        controller = appMonitorController;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("M2AppMonitorSDKController", "Initial Setup Service Connected");
        // Assigned before the two sends so the controller already holds the messenger when it
        // sends them.
        controller.serviceMessenger = new Messenger(service);
        controller.sendMessageWithData(101, 0);
        controller.sendMessage(103);
        for (MessageListener it : (CopyOnWriteArrayList<MessageListener>) controller.listeners) {
            // Each listener gets its own pooled Message with no target handler, built here rather
            // than received from the service.
            it.onMessage(Message.obtain(null, 100));
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("M2AppMonitorSDKController", "Initial Setup Service Disconnected");
        // Android calls this when the service process goes away; the binding stays, and
        // onServiceConnected runs again if the service comes back.
        controller.serviceMessenger = null;
    }
}
