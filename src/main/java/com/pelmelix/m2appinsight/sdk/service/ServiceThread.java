package com.pelmelix.m2appinsight.sdk.service;

/**
 * Runs updateDatabase on its own named thread instead of the service handler's thread.
 */
class ServiceThread extends Thread {

    final AppInsightService service;

    public ServiceThread( AppInsightService svc, String threadName ) {
        super( threadName );
        service = svc;
    }

    @Override
    public void run() {
        service.updateDatabase();
    }

}
