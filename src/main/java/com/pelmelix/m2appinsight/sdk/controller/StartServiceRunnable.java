/*
 * Runnable whose run creates a fresh ApiKeyChecker and calls check, so the check can be handed to
 * anything that runs Runnables.
 */
package com.pelmelix.m2appinsight.sdk.controller;

import com.pelmelix.m2appinsight.sdk.service.transmit.ApiKeyChecker;

class StartServiceRunnable implements Runnable {
    final AppMonitorController controller;

    StartServiceRunnable(AppMonitorController appMonitorController) {
        controller = appMonitorController;
    }
    @Override
    public void run() {
        new ApiKeyChecker().check();
    };
}
