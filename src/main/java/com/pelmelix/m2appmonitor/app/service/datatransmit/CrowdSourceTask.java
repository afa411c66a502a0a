/*
 * Runs on a worker thread: requests crowd-source data only when the service's deviceManager is
 * set, then stops the service either way.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit;

class CrowdSourceTask implements Runnable {
    final GetCrowdSourceData service;


    CrowdSourceTask(GetCrowdSourceData service) {
        this.service = service;
    }

    public void run() {

        if (service.deviceManager != null) {
            service.requestCrowdSourceData(service.getBaseContext());
        }
        service.stopSelf();
    }
}
