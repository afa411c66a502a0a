package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.InsightClient;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.data.AppConfig;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.EulaActivity;
import com.pelmelix.m2appmonitor.app.activity.IntroActivity;
import com.pelmelix.m2appmonitor.app.activity.NoStorageSpaceWarningActivity;
import com.pelmelix.m2appmonitor.app.activity.SplashScreenActivity;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.service.datatransmit.GetCrowdSourceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the real Application, then the launcher, on a first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric keeps static fields from one test to the next: drops the SDK's and the app's
     * singletons and starts the app again, as a new process would.
     */
    static void freshProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (AppMonitorController.getContext() == app) return;
        for (Class<?> c : new Class<?>[] {M2AppMonitorController2.class, SettingsManager.class, AppConfig.class,
                com.pelmelix.m2appmonitor.app.database.DatabaseHandler.class, InsightClient.class,
                AppMonitorController.class, AppMonitorModel.class})
            setStatic(c, "instance", null);
        setStatic(DatabaseHandler.class, "writableDatabase", null);
        setStatic(DatabaseHandler.class, "readableDatabase", null);
        AppMonitorController.setContext(app);
        Constructor<DatabaseHandler> db = DatabaseHandler.class.getDeclaredConstructor(Context.class);
        db.setAccessible(true);
        setStatic(DatabaseHandler.class, "instance", db.newInstance(app));
        setStatic(AppInsightService.class, "isCollecting", false);
        app.onCreate();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs what the main thread and the SDK service's worker thread have queued, until both rest. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            for (Looper looper : ShadowLooper.getAllLoopers())
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app's bindService reach the SDK's real service, as a phone would. */
    static AppInsightService bindSdkService() {
        AppInsightService service = Robolectric.buildService(AppInsightService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppInsightService.class), service.onBind(new Intent()));
        return service;
    }

    /** Starts the splash screen and returns the activity it opens after its delay. */
    static Intent nextAfterSplash(Intent intent) {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy(); // it has finished itself; a phone would now destroy it
        return next;
    }

    /** Starts the intro as the splash does on a first run and lets the first scan run. */
    static IntroActivity scanningIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, nextAfterSplash(null)).setup().get();
        settle();
        return intro;
    }

    @Test
    public void firstRunGoesFromSplashToTheIntroWhichReportsTheFirstScan() throws Exception {
        freshProcess();
        assertTrue(RuntimeEnvironment.getApplication() instanceof M2AppMonitorApplication);
        PackageChangeTest.freeStorageMb(100);
        // On a phone with room, the app's start has already turned the monitoring on.
        M2AppMonitorController2.getInstance().startMonitoring();
        AppInsightService service = bindSdkService();
        Intent next = nextAfterSplash(null);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        settle();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.start_button).getVisibility());
        assertEquals("Checking your apps: 100% done",
                ((TextView) intro.findViewById(R.id.percent_done_text_view)).getText().toString());
        assertTrue(SettingsManager.getInstance().analytics.database.getApplications("*").size() > 1);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void lowStorageStopsTheFirstScan() throws Exception {
        freshProcess();
        bindSdkService();
        // A Robolectric host has no /data mount: the storage reads as full, the scan says 106.
        IntroActivity intro = scanningIntro();
        assertEquals(NoStorageSpaceWarningActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppMonitorController.getInstance(intro).isInitialSetupComplete());
        assertEquals(0, SettingsManager.getInstance().analytics.database.getApplications("*").size());
        // Nor does the monitoring start.
        M2AppMonitorController2.getInstance().startMonitoring();
        for (Intent started; (started = shadowOf(intro.getApplication()).getNextStartedService()) != null; )
            assertNull(started.getAction());
    }

    @Test
    public void onlyAcceptingTheTermsLetsTheAppPastTheIntro() throws Exception {
        freshProcess();
        PackageChangeTest.freeStorageMb(100);
        bindSdkService();
        IntroActivity intro = scanningIntro();
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
        // The scan is done, so the next start shows the terms alone (the secondary terms screen).
        assertEquals(EulaActivity.class.getName(), nextAfterSplash(null).getComponent().getClassName());

        intro = scanningIntro();
        intro.findViewById(R.id.start_button).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // Past the intro the splash analyses the apps and moves on at the SDK's code 12.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        assertNotNull(splash.findViewById(R.id.loadingTextView));
        Intent crowd = null;
        for (int i = 0; i < 100 && crowd == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent started; (started = shadowOf(splash).getNextStartedService()) != null; )
                if (started.getComponent().getClassName().equals(GetCrowdSourceData.class.getName())) crowd = started;
        }
        assertNotNull(crowd);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
