package com.pelmelix.m2appinsight.sdk.service;

/**
 * Collects process errors and then queues dbUpdateTask on the same handler, 2000 ms (2 s) later.
 */
class PollingTask implements Runnable {
    final AppInsightService service;

    PollingTask( AppInsightService svc ) {
        service = svc;
    }

    @Override
    public void run() {
        service.collectProcessErrors();
        service.serviceHandler.postDelayed( service.dbUpdateTask, 2000 );
    }

}
