package com.pelmelix.m2appinsight.sdk.apps;

import android.os.Bundle;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

/**
 * Deletes the removed app's rows, broadcasts update_flag 4 with its uid and stops the handler
 * thread.
 */
class UninstallAppRunnable implements Runnable {
    final ChangingAppsService owner;

    UninstallAppRunnable(ChangingAppsService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogBroadcaster.broadcastInfo(AppMonitorController.getContext(),
                ChangingAppsService.TAG, "Uninstall App", owner.uid + " - " + owner.appName);

        // Uses the uid from the start intent, which is -1 when the extra is missing.
        owner.database.deleteAppData(owner.uid);

        Bundle msg = new Bundle();
        msg.putInt("update_flag", 4);
        msg.putInt("uid", owner.uid);
        owner.appConfig.sendBundleBroadcast(msg);
        owner.stop();
    }
}
