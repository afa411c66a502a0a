/*
 * Calls the splash screen's launchMainActivity when run, with no initialization or delay of its
 * own.
 */
package com.pelmelix.m2appmonitor.app.activity;

class SplashStepRunnable implements Runnable {
    final SplashScreenActivity splashActivity;

    SplashStepRunnable(SplashScreenActivity splashscreenactivity)
    {
        splashActivity = splashscreenactivity;
    }

    @Override
    public void run()
    {
        splashActivity.launchMainActivity();
    }
}
