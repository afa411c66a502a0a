package com.pelmelix.m2appinsight.sdk.apps;

import android.os.Bundle;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

/**
 * Inserts a new row rather than updating one, then broadcasts the uid and stops the handler
 * thread.
 */
class InstallAppRunnable implements Runnable {
    final ChangingAppsService owner;

    InstallAppRunnable(ChangingAppsService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogBroadcaster.broadcastInfo(AppMonitorController.getContext(),
                ChangingAppsService.TAG, "Install App",	owner.uid + " - " + owner.appName);

        owner.installAppRecord();
        if (owner.appRecord == null) {
            owner.stop();
            return;
        }
        owner.appRecord.evaluateFlagsSimple(owner.appConfig.getSampleWeight());

        owner.database.insertApplication(owner.appRecord);


        // Listeners read update_flag 5 and the uid from this bundle.
        Bundle msg = new Bundle();
        msg.putInt("update_flag", 5);
        msg.putInt("uid", owner.appRecord.uid);
        owner.appConfig.sendBundleBroadcast(msg);
        owner.stop();
    }
}
