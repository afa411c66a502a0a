/*
 * Initializes the analytics, posts the analyzing-text update to the splash handler, runs the app
 * analysis and then starts monitoring. It does not launch the next screen itself.
 */
package com.pelmelix.m2appmonitor.app.activity;

class SplashLoadRunnable implements Runnable {
    final SplashScreenActivity splashActivity;

    SplashLoadRunnable(SplashScreenActivity splashscreenactivity)
    {
        splashActivity = splashscreenactivity;
    }

    @Override
    public void run()
    {
        splashActivity.monitorState.analytics.initialize();
        splashActivity.handler.post(new AnalyzingTextRunnable(this));
        splashActivity.monitorState.analytics.analyzeApps();
        splashActivity.monitorController.startMonitoring();
    }
}
