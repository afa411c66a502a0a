package com.pelmelix.m2appmonitor.app;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: boot starts monitoring; a network change moves the upload schedule. */
@RunWith(RobolectricTestRunner.class)
public class BootAndNetworkTest {

    @Test
    public void bootStartsMonitoringAndWifiShortensTheUploadInterval() {
        Application app = RuntimeEnvironment.getApplication();
        PackageChangeTest.freeStorageMb(100);
        shadowOf(app).clearStartedServices();
        AppMonitorModel model = AppMonitorModel.getInstance();

        model.settings.monitoringEnabled = false;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        model.settings.monitoringEnabled = true;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.pelmelix.m2appmonitor.monitor", shadowOf(app).getNextStartedService().getAction());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService("alarm"));
        assertEquals(12 * 3600000L, alarms.peekNextScheduledAlarm().interval);
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE"); // granted at install on a phone
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.initialized);
        assertEquals(3 * 3600000L, alarms.peekNextScheduledAlarm().interval);
    }
}
