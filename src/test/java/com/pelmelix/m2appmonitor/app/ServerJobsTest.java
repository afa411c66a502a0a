package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appinsight.sdk.AppInsight;
import com.pelmelix.m2appinsight.sdk.InsightClient;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.i.WifiInfo;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.SplashScreenActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2appmonitor.app.applist.SummaryFragment;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.service.datatransmit.GetCrowdSourceData;
import com.pelmelix.m2appmonitor.app.service.datatransmit.ServerNotificationsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that talk to the servers, run against the server stand-in of stubs/ (started by Maven
 * before the tests; the JVM's hosts file and trust store point the code's https names at it).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    Application app;
    InsightClient sdk;
    AppMonitorModel model;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sdk = SettingsManager.getInstance().analytics;
        model = AppMonitorModel.getInstance();
        // A device of its own for each test, so the stand-in's records of other tests don't count.
        model.statsCollector.manufacturer = UUID.randomUUID().toString();
        model.label = "carrier-" + model.statsCollector.manufacturer;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** An installed app in the SDK database that the stand-in's category words know. */
    void addMailApp(int uid) {
        FlaggedAppInfo mail = new FlaggedAppInfo();
        mail.uid = uid;
        mail.name = "Mail";
        mail.packageName = "com.example.mail" + uid;
        mail.versionName = "2.0";
        mail.cpu = 3;
        sdk.database.insertApplication(mail);
    }

    /** The EULA read and upload consent given (or not): both gate every upload. */
    void consent(int collectData) {
        AppMonitorController.getInstance(app).setEulaRead(true);
        model.statsCollector.collectData = collectData;
    }

    /** The transmit alarm's action reaching the SDK service, with the EULA read and upload consent given. */
    void uploadThroughAlarm(int uid) throws InterruptedException {
        consent(1);
        Robolectric.buildService(AppInsightService.class, new Intent("com.pelmelix.m2appmonitor.transmit_data"))
                .create().startCommand(0, 1);
        await(() -> sdk.database.getApplicationByUid(uid).applicationVersionId > 0);
    }

    /** The SDK's update broadcasts sent so far (the SDK sends them through its own context). */
    static List<Intent> sdkBroadcasts() {
        return shadowOf((Application) AppMonitorController.getContext()).getBroadcastIntents();
    }

    @Test
    public void keyCheckRefusesTheKeyAndTheRefusalHoldsOnTheNextStart() throws Exception {
        // The Application handed its key to the SDK, whose check asks the licence server.
        await(() -> !model.isApiKeyChanged("0123456789"));
        assertFalse(sdk.getStatus().isEnabled());

        // Next start: a new model is handed the same key, so no request is made.
        Field instance = AppMonitorModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            AppInsight.initialize(app, "0123456789");
            assertFalse(AppMonitorModel.getInstance().isEnabled());
        } finally {
            instance.set(null, model);
        }
    }

    @Test
    public void withTheKeyRefusedTheStartMonitoringButtonTurnsMonitoringOffInsteadOfStartingIt() throws Exception {
        await(() -> !model.isApiKeyChanged("0123456789"));
        AppMonitorController.getInstance(app).setEulaRead(true);
        model.settings.monitoringEnabled = true;
        PackageChangeTest.freeStorageMb(100);
        // The family overview tab, in an activity of its own.
        SherlockFragmentActivity home = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SummaryFragment()).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(app).clearStartedServices();

        home.findViewById(R.id.start_monitor_button).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(sdk.getMonitorSettings().monitoringEnabled);
    }

    @Test
    public void transmitAlarmUploadsAndAppliesCategoriesVersionIdsAndDeviceIdThenSendsNetworkInfo() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        addMailApp(10071);
        WifiInfo wifi = new WifiInfo();
        wifi.ssid = "home";
        sdk.database.insertWifiInfo(wifi);
        uploadThroughAlarm(10071);
        assertEquals(2, sdk.database.getApplicationByUid(10071).category);
        assertTrue(model.deviceId > 0);
        // The network info goes after the device data and is cleared once the server has it.
        await(() -> sdk.database.getWifiInfos().isEmpty());
    }

    @Test
    public void categoriesArriveInTheStoresSchemeEachUnderItsOwnCategory() throws Exception {
        String[] names = {"Chat", "Music", "Chess"};
        for (int i = 0; i < names.length; i++) {
            FlaggedAppInfo a = new FlaggedAppInfo();
            a.uid = 10081 + i;
            a.name = names[i];
            a.packageName = "com.example." + names[i].toLowerCase();
            sdk.database.insertApplication(a);
        }
        uploadThroughAlarm(10081);

        // Its name on the details, its group in the app list's category mode.
        String[] storeNames = app.getResources().getStringArray(R.array.app_categories_array);
        String[] expected = {"Communication", "Entertainment", "Casual"};
        int[] groups = {0, 2, 3};
        for (int i = 0; i < names.length; i++) {
            FlaggedAppInfo stored = sdk.database.getApplicationByUid(10081 + i);
            assertEquals(expected[i], storeNames[stored.category]);
            boolean listed = false;
            for (Object o : sdk.database.getAppsByCategory(groups[i])) listed |= ((FlaggedAppInfo) o).uid == stored.uid;
            assertTrue(names[i], listed);
        }
    }

    @Test
    public void withoutTheEulaReadOrUploadConsentNothingIsSentAndNoCategoryArrives() {
        addMailApp(10072);
        AppMonitorController.getInstance(app).setEulaRead(false);
        model.statsCollector.collectData = 1;
        sdk.analyzeApps();
        consent(0);
        sdk.analyzeApps();
        assertEquals(0, sdk.database.getApplicationByUid(10072).category);
    }

    @Test
    public void splashAnalysesAppsThenCode12FillsTheCrowdTablesThenCode13OpensHome() throws Exception {
        // A device has uploaded, so the stand-in has crowd figures to give; a device type of its
        // own, so the device-type figures are this device's alone.
        model.statsCollector.deviceType = 1000 + new java.util.Random().nextInt(1000000);
        addMailApp(10073);
        com.pelmelix.m2appinsight.sdk.i.a.AppLog log = new com.pelmelix.m2appinsight.sdk.i.a.AppLog();
        log.logDate = System.currentTimeMillis() - 60000;
        log.uid = 10073;
        log.mobileData = 5.5 * 1048576;
        sdk.database.insertAppLog(log);
        uploadThroughAlarm(10073);
        sdk.database.setAppCategory(10073, 0);
        AppMonitorController controller = AppMonitorController.getInstance(app);
        controller.setInitialSetupComplete(true);
        AppMonitorController.getContext().getSharedPreferences("InitialScoreing", Context.MODE_PRIVATE)
                .edit().remove("InitialScoreComplete").commit();
        int sentBefore = sdkBroadcasts().size();

        // Terms accepted and setup done, analysis not: the splash analyses the apps (categories,
        // first scores, code 12).
        sdk.setTermsAccepted(true);
        ActivityController<SplashScreenActivity> screen = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent().putExtra("isFromIntro", 2)).setup();
        SplashScreenActivity splash = screen.get();
        await(sdk::isAnalysisComplete);
        assertEquals(2, sdk.database.getApplicationByUid(10073).category);
        await(() -> sdkBroadcasts().subList(sentBefore, sdkBroadcasts().size()).stream()
                .anyMatch(b -> b.getIntExtra("update_flag", 0) == 12));

        // Code 12 as the app hands it to the splash starts the crowd fetch.
        splash.update(SettingsManager.getInstance(), 12);
        Intent crowd = shadowOf(splash).getNextStartedService();
        while (!GetCrowdSourceData.class.getName().equals(crowd.getComponent().getClassName()))
            crowd = shadowOf(splash).getNextStartedService();
        Robolectric.buildService(GetCrowdSourceData.class, crowd).create();
        await(DatabaseHandler.getInstance()::hasCachedData);
        // The criterion screens' category average, looked up as they look it up, and the crowd
        // comparison's megabytes: this device's 5.5 MB.
        com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2 figures =
                com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2.getInstance();
        int mail = sdk.database.getApplicationByUid(10073).category;
        assertTrue(DatabaseHandler.getInstance().getCategoryValue("CPU", figures.getNotificationType(mail)) > 0);
        assertEquals(5.5, figures.refreshSummary().slot1.dataMobile, 0.01);
        boolean home = false;
        for (int i = 0; i < 50 && !home; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(splash).getNextStartedActivity()) != null)
                home |= HomeScreenFragmentActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(home);
        screen.destroy();
    }

    @Test
    public void serverNotificationsAreStoredAndPostedOnceEach() throws Exception {
        // What the 4-hour alarm of M2AppMonitorController2 starts.
        Intent fetch = new Intent(app, ServerNotificationsService.class);
        DatabaseHandler appDb = DatabaseHandler.getInstance();
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Robolectric.buildService(ServerNotificationsService.class, fetch).create();
        // Id 1 is a reports notice; id 2 (type 1) is kept too, as the app is not from the Play Store.
        await(() -> shadowOf(shown).getNotification(99901) != null && shadowOf(shown).getNotification(99902) != null);
        assertEquals(1, appDb.getNotificationId(1));

        // Sent again (the server takes a new carrier for a new asker), stored ids are not posted again.
        model.label += "-again";
        shown.cancelAll();
        Robolectric.buildService(ServerNotificationsService.class, fetch).create();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(shown).size());
    }
}
