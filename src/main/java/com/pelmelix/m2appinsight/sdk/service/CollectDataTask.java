package com.pelmelix.m2appinsight.sdk.service;

import android.util.Log;

/**
 * Runs one collection pass, then reposts itself on serviceHandler; once isCollecting is false on
 * entry the chain ends and nothing reposts it.
 */
class CollectDataTask implements Runnable {
    final AppInsightService service;

    CollectDataTask(AppInsightService svc) {
        service = svc;
    }

    @Override
    public void run() {
        if ( AppInsightService.isCollecting ) {
            service.pendingSamples++;
            Log.i( AppInsightService.TAG, "collectData - " + service.pendingSamples + ", Run Monitoring:" + service.monitorSettings.settings.monitoringEnabled + ", WiFi On:" + service.monitorSettings.initialized  );
            // collectAllApps is true on every fourth sample (4, 8, 12, ...) and false on the rest;
            // pendingSamples resets to 0 at dbUpdateRatio, so the count restarts.
            if (service.pendingSamples%4 == 0) {
                service.collectAllApps = true;
            } else {
                service.collectAllApps = false;
            }
            // App timers stay stopped for the whole pass and restart only after collection, so the
            // time spent collecting is not counted.
            service.stopAppTimers();

            service.collectProcessSnapshot();
            // paused is set after a database flush; the saved snapshots are restored once, after
            // the fresh process snapshot is taken.
            if (service.paused) {
                service.restoreSnapshots();
                service.paused = false;
            }
            service.collectMemory();
            service.collectTopCpu();
            service.collectTraffic();
            service.collectBattery();

            if (service.monitorSettings.settings.globalStatsEnabled) {
                service.collectAll();
            }
            service.startAppTimers();
            service.monitorSettings.config.setLastCollectTime( System.currentTimeMillis() );
            service.monitorSettings.config.setSampleCount( service.pendingSamples );
            // Every dbUpdateRatio samples the counter resets, snapshots are saved and the database
            // is written; the next pass then restores the snapshots.
            if ( service.pendingSamples >= service.dbUpdateRatio ) {
                service.pendingSamples = 0;
                service.paused = true;
                service.saveSnapshots();
                service.updateDatabase();
            }
            // Checked again because collection may have been switched off during this pass;
            // without the check a stopped service would keep rescheduling.
            if ( AppInsightService.isCollecting ) {
                service.serviceHandler.postDelayed( service.collectTask, service.collectIntervalMs );
            }
        }
    }
}
