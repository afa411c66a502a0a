package com.pelmelix.m2appmonitor.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Debug;

import com.pelmelix.m2appinsight.sdk.data.AppConfig;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.DormantAppLog;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's monitoring service, started as the app starts it and run on its own timer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitoringTest.ProcessMemory.class)
public class MonitoringTest {

    /** Robolectric's ActivityManager has no per-process memory: each process reports 2048 kB PSS. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
                info[i].dalvikPss = 2048;
            }
            return info;
        }
    }

    @Test
    public void monitoringSamplesOnItsTimerAndFoldsTheSamplesIntoTheDatabase() throws Exception {
        StartTest.freshProcess();
        PackageChangeTest.freeStorageMb(100);
        StartTest.bindSdkService();
        SettingsManager settings = SettingsManager.getInstance();
        settings.analytics.startScan();
        StartTest.settle();
        settings.analytics.getUserSettings().notificationBar = 1;
        settings.analytics.getMonitorSettings().globalStatsEnabled = true;

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        M2AppMonitorController2.getInstance().startMonitoring();
        Intent start = shadowOf(app).getNextStartedService();
        AppInsightService service = Robolectric.buildService(AppInsightService.class, start).create().startCommand(0, 1).get();
        assertTrue(AppInsightService.isRunning());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        AppConfig.getInstance().setDbUpdateInterval(60000); // a database update every 4 samples of 15 s
        for (int sample = 0; sample < 4; sample++) {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            StartTest.settle();
        }
        DatabaseHandler db = settings.analytics.database;
        int uid = app.getApplicationInfo().uid;
        List<AppLog> logs = db.getAppLogs(1L, Long.MAX_VALUE);
        AppLog own = null;
        for (AppLog log : logs) if (log.uid == uid) own = log;
        assertEquals(2048, own.memory, 0);
        assertEquals(0, own.cpu, 0);
        assertEquals(2048, db.getApplicationByUid(uid).memory, 0);
        assertTrue(db.getDeviceStats().duration > 0);

        // The next update finds the app idle at its stored memory: a reduced dormant row, no log.
        for (int sample = 0; sample < 4; sample++) {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            StartTest.settle();
        }
        int ownLogs = 0;
        for (Object log : db.getAppLogs(1L, Long.MAX_VALUE)) if (((AppLog) log).uid == uid) ownLogs++;
        assertEquals(1, ownLogs);
        DormantAppLog dormant = null;
        for (Object log : db.getDormantAppLogs()) if (((DormantAppLog) log).getUid() == uid) dormant = (DormantAppLog) log;
        assertEquals(2048, dormant.getAveMemory(), 0);
    }
}
