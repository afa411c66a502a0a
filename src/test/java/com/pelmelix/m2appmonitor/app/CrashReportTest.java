package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.apps.PackageClassifier;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: a crash on the monitoring service's worker thread with a trace of the SDK's own code is
 * handed to CrashReporter, which sends it to the server; a foreign one goes to the handler
 * installed before.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    /** Runs the task on a freshly created service's worker thread, through its bound Messenger. */
    private static void crashOnWorker(Runnable task) throws Exception {
        AppInsightService service = Robolectric.buildService(AppInsightService.class).create().get();
        new Messenger(service.onBind(new Intent())).send(Message.obtain(null, task));
    }

    @Test
    public void onlySdkCrashesAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> reports = new CopyOnWriteArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                if ("TransmitAppCrashes".equals(i.getStringExtra("com.pelmelix.m2appinsight.sdk.tag")))
                    reports.add(i.getStringExtra("com.pelmelix.m2appinsight.sdk.data"));
            }
        }, new IntentFilter("com.pelmelix.m2appinsight.sdk.LogData"));
        // The SDK's logs reach only receivers that hold its log permission.
        LogBroadcaster.broadcastInfo(app, "TransmitAppCrashes", "Send Error Report", "before");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reports.isEmpty());
        shadowOf(app).grantPermissions("com.pelmelix.m2appinsight.sdk.permission.LOG_DATA");
        List<Throwable> passedOn = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            crashOnWorker(() -> { throw new IllegalStateException("app fault"); });
            PackageChangeTest.await(() -> !passedOn.isEmpty());
            assertTrue(reports.isEmpty());

            crashOnWorker(() -> PackageClassifier.classifyPackage(null, 10500));
            PackageChangeTest.await(() -> !reports.isEmpty());
            assertTrue(reports.get(0).contains("NullPointerException"));
            assertTrue(reports.get(0).contains("PackageClassifier.classifyPackage"));
            assertEquals(1, passedOn.size());
            // The report is sent to the server, which stores it.
            PackageChangeTest.await(() -> reports.stream().anyMatch(r -> r.contains("\"success\":\"true\"")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
