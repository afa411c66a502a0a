package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the system's package broadcasts reach the SDK's ChangingAppsService and its database. */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    /** The host has no /data partition: stands in for the device's free space (MB) the SDK reads. */
    static void freeStorageMb(long mb) {
        AppMonitorModel model = AppMonitorModel.getInstance();
        model.lastTimestamp = 1000;
        model.lastSentTime = mb;
        model.lastCheckTime = SystemClock.elapsedRealtime();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void send(String action, boolean replacing) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes"))
                .putExtra(Intent.EXTRA_UID, 10123).putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageChangesReachTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.requestedPermissions = new String[] {"android.permission.INTERNET", "android.permission.WAKE_LOCK"};
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.uid = 10123;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        DatabaseHandler db = DatabaseHandler.getInstance();
        freeStorageMb(100);

        send(Intent.ACTION_PACKAGE_ADDED, false);
        assertNull("ignored before the first scan", db.getApplicationByUid(10123));

        AppMonitorController.getInstance(app).setInitialSetupComplete(true);
        send(Intent.ACTION_PACKAGE_ADDED, false);
        await(() -> db.getApplicationByUid(10123) != null);
        FlaggedAppInfo row = db.getApplicationByUid(10123);
        assertEquals("Notes", row.name);
        assertEquals("android.permission.INTERNET android.permission.WAKE_LOCK", row.permissions);

        // An update comes as REMOVED and ADDED (both replacing), then REPLACED.
        send(Intent.ACTION_PACKAGE_REMOVED, true);
        send(Intent.ACTION_PACKAGE_ADDED, true);
        send(Intent.ACTION_PACKAGE_REPLACED, true);
        await(() -> db.getApplicationByUid(10123) != null && db.getApplicationByUid(10123).totalUpdates == 1);

        freeStorageMb(2);
        send(Intent.ACTION_PACKAGE_REMOVED, false);
        Thread.sleep(500);
        assertNotNull("storage low: change ignored", db.getApplicationByUid(10123));

        freeStorageMb(100);
        send(Intent.ACTION_PACKAGE_REMOVED, false);
        await(() -> db.getApplicationByUid(10123) == null);
    }
}
