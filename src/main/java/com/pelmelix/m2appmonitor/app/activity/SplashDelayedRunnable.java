/*
 * Runs the delayed last step of SplashDelayRunnable's sequence, calling launchMainActivity on the
 * splash screen one second after monitoring starts.
 */
package com.pelmelix.m2appmonitor.app.activity;

class SplashDelayedRunnable implements Runnable {
    final SplashDelayRunnable delayTask;

    SplashDelayedRunnable(SplashDelayRunnable splashdelayrunnable)
    {
        delayTask = splashdelayrunnable;
    }

    @Override
    public void run()
    {
        delayTask.splashActivity.launchMainActivity();
    }
}
