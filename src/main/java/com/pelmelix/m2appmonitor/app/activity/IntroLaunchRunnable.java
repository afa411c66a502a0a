package com.pelmelix.m2appmonitor.app.activity;

import android.content.Intent;
import android.util.Log;

class IntroLaunchRunnable implements Runnable {
    final SplashScreenActivity splashActivity;

    IntroLaunchRunnable(SplashScreenActivity splashscreenactivity)
    {
        splashActivity = splashscreenactivity;
    }

    @Override
    public void run()
    {
        Log.i("SplashScreenActivity", "Show intro screen");
        // Once the first scan is done (the intro was seen) and the terms are still not accepted,
        // only the terms are shown again: the secondary terms screen.
        Intent intent = new Intent(splashActivity.getBaseContext(),
                splashActivity.monitorState.analytics.isSetupComplete() ? EulaActivity.class : IntroActivity.class);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(0x10000000);
        splashActivity.startActivity(intent);
        // The splash screen finishes so that going back from the intro does not return to it.
        splashActivity.finish();
    }
}
