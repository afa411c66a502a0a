package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the log export the settings screen asks for writes the CSV and sends it. */
@RunWith(RobolectricTestRunner.class)
public class LogExportTest {

    @Test
    public void logExportWritesCsvAndSendsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLog log = new AppLog();
        log.logDate = 1700000000000L;
        log.name = "Notes";
        log.uid = 10123;
        log.battery = 1.5;
        log.runTime = 60000;
        DatabaseHandler.getInstance().insertAppLog(log);

        AppMonitorController.requireInstance().exportLogCsv();

        File csv = new File(Environment.getExternalStorageDirectory(), "PersonData/Log.csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("\"id\",\"date\",\"time\",\"name\""));
        assertTrue(lines.get(2), lines.get(2).contains("\"1700000000000\",\"\",\"Notes\",\"10123\",\"1.5\""));
        assertTrue(lines.get(2), lines.get(2).contains("\"60000\""));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(csv), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
