package com.pelmelix.m2appinsight.sdk.apps;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

/**
 * Runs on the service's handler thread and ends by stopping that thread.
 */
class UpdateAppRunnable implements Runnable {
    final ChangingAppsService owner;

    UpdateAppRunnable(ChangingAppsService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogBroadcaster.broadcastInfo(AppMonitorController.getContext(),
                ChangingAppsService.TAG, "Update App",	owner.uid + " - " + owner.appName);
        owner.updateAppRecord();
        if (owner.appRecord == null) {
            owner.stop();
            return;
        }
        
        // Flags are evaluated only after updateAppRecord has refreshed the record. The record is
        // saved afterwards.
        owner.appRecord.evaluateFlags(owner.appConfig.statsCollector, owner.appConfig.getSampleWeight());
        owner.appRecord.applicationVersionId = -1;
        owner.database.updateApplication(owner.appRecord);
        owner.appConfig.sendUiBroadcast(6);
        owner.stop();
    }
}
