package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.DormantAppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the SDK's public calls the app itself doesn't make give their results when called. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

    private static String sentCsv(String name) throws Exception {
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File csv = new File(Environment.getExternalStorageDirectory(), "PersonData/" + name);
        assertEquals(csv.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        return new String(Files.readAllBytes(csv.toPath()));
    }

    private static FlaggedAppInfo app(int uid, String name) {
        FlaggedAppInfo app = new FlaggedAppInfo();
        app.uid = uid;
        app.name = name;
        app.packageName = "com.example." + name.toLowerCase();
        return app;
    }

    @Test
    public void publicCallsGiveTheirResults() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppMonitorController controller = AppMonitorController.requireInstance();
        DatabaseHandler db = DatabaseHandler.getInstance();
        PackageChangeTest.freeStorageMb(100);

        controller.sendDeviceInfo();
        FlaggingConfig device = db.getDeviceInfo();
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, device.model);
        assertEquals(36, device.manufacturer.length());

        db.insertDormantAppLog(new DormantAppLog(1700000000000L, "", 10123, "Notes", 60000, 5000, 12.5));
        controller.exportPersonDetails();
        assertTrue(sentCsv("DormantLogs.csv").contains("\"Notes\",\"10123\",\"60000\",\"5000\",\"0\",\"12.5\""));

        db.insertApplication(app(10123, "Notes"));
        db.insertApplication(app(10999, "Gone"));
        controller.exportApplicationsCsv();
        assertTrue(sentCsv("Applications.csv").contains("\"10999\",\"Gone\",\"com.example.gone\""));

        File copyDir = new File(context.getCacheDir(), "copy");
        copyDir.mkdirs();
        controller.copyDatabase(copyDir.getPath());
        assertArrayEquals(Files.readAllBytes(new File(db.getDatabasePath()).toPath()),
                Files.readAllBytes(new File(copyDir, "M2AppMonitorDB.sqlite").toPath()));

        // Rows of uninstalled apps go, installed apps missing from the table come in.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.uid = 10124;
        shadowOf(context.getPackageManager()).installPackage(maps);
        controller.cleanBadDatabaseEntries();
        assertNull(db.getApplicationByUid(10999));
        assertEquals("com.example.maps", db.getApplicationByUid(10124).packageName);
        assertNotNull(db.getApplicationByUid(1013));
    }
}
