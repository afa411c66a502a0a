/*
 * Initializes the analytics and starts monitoring. It then posts SplashDelayedRunnable on the
 * splash handler with a one-second delay, and that runnable opens the main activity.
 */
package com.pelmelix.m2appmonitor.app.activity;

class SplashDelayRunnable implements Runnable {
    final SplashScreenActivity splashActivity;

    SplashDelayRunnable(SplashScreenActivity splashscreenactivity)
    {
        splashActivity = splashscreenactivity;
    }

    @Override
    public void run()
    {
        splashActivity.monitorState.analytics.initialize();
        splashActivity.monitorController.startMonitoring();
        splashActivity.handler.postDelayed(new SplashDelayedRunnable(this), 1000L);
    }
}
