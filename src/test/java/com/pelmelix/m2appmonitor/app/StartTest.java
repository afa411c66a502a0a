package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.IntroActivity;
import com.pelmelix.m2appmonitor.app.activity.SplashScreenActivity;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the real Application, then the launcher, on a first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Lets the app's bindService reach the SDK's real service, as a phone would. */
    static void bindSdkService() {
        AppInsightService service = Robolectric.buildService(AppInsightService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppInsightService.class), service.onBind(new Intent()));
    }

    /** Starts the splash screen and returns the activity it opens after its delay. */
    static Intent nextAfterSplash(Intent intent) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesFromSplashToIntro() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof M2AppMonitorApplication);
        bindSdkService();
        Intent next = nextAfterSplash(null);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        assertNotNull(intro.findViewById(R.id.pager));
        assertNotNull(intro.findViewById(R.id.indicator));
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.start_button).getVisibility());
    }
}
