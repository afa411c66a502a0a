package com.pelmelix.m2appinsight.sdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the looper passed in, so messages are handled on that thread and not on the caller's
 * thread.
 */
final class ServiceHandler extends Handler {

    final AppInsightService service;

    public ServiceHandler( AppInsightService svc, Looper looper ) {
        super( looper );
        service = svc;
    }

    @Override
    public void handleMessage( Message msg ) {
        switch (msg.what) {
            // Register a client messenger
            case 101:
                // The sender's replyTo messenger is kept in clients; the same messenger is added
                // again each time it registers.
                service.mClients.add( msg.replyTo );
                break;
            // Set up monitoring
            case 103:
                service.runSetup();
                break;
            // Codes other than 101 and 103 go to the default Handler handling.
            default:
                super.handleMessage( msg );
        }
    }

}
