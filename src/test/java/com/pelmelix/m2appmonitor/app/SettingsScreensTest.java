package com.pelmelix.m2appmonitor.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.data.AppConfig;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.SdkSettings;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.AboutActivity;
import com.pelmelix.m2appmonitor.app.activity.EulaActivity;
import com.pelmelix.m2appmonitor.app.activity.NoStorageSpaceWarningActivity;
import com.pelmelix.m2appmonitor.app.activity.SettingsActivity;
import com.pelmelix.m2appmonitor.app.activity.ShowAppAlertActivity;
import com.pelmelix.m2appmonitor.app.activity.SplashScreenActivity;
import com.pelmelix.m2appmonitor.app.activity.debug.AppStatsDetailsActivity;
import com.pelmelix.m2appmonitor.app.activity.debug.AppStatsListActivity;
import com.pelmelix.m2appmonitor.app.activity.debug.BatteryStatsActivity;
import com.pelmelix.m2appmonitor.app.activity.debug.DebugSettingsActivity;
import com.pelmelix.m2appmonitor.app.activity.dialog.CustomDialogActivity;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.AppSettings;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, About, the secondary terms and the small screens, started as their intents do. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private Application app;

    @Before
    public void start() throws Exception {
        StartTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the settings as the reports hub's settings button does. */
    private ActivityController<SettingsActivity> openSettings() {
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().visible();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static void showPage(SettingsActivity settings, int page) {
        ((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
    }

    private static boolean checked(SettingsActivity settings, int id) {
        return ((CompoundButton) settings.findViewById(id)).isChecked();
    }

    private static Button firstButton(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof Button) return (Button) child;
            if (child instanceof android.view.ViewGroup) {
                Button inner = firstButton((android.view.ViewGroup) child);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    // Settings

    @Test
    public void optInsAreSavedOnDoneAndShownAgainFromTheSameSettings() throws Exception {
        SettingsActivity settings = openSettings().get();
        assertTrue(checked(settings, R.id.flurryCheckBox));
        assertFalse(checked(settings, R.id.globalStatsCheckBox));
        boolean notificationBar = checked(settings, R.id.notificationBarCheckBox);

        settings.findViewById(R.id.flurryCheckBox).performClick();
        settings.findViewById(R.id.globalStatsCheckBox).performClick();
        settings.findViewById(R.id.notificationBarCheckBox).performClick();
        assertEquals(app.getString(R.string.saveChanges), ((Button) settings.findViewById(R.id.intro_skip_btn)).getText().toString());
        settings.findViewById(R.id.intro_skip_btn).performClick();
        assertTrue(settings.isFinishing());

        AppSettings stored = new AppSettings();
        stored.loadNotificationSettings(app);
        assertFalse(stored.flurryOptIn);
        SdkSettings sdkStored = new SdkSettings();
        sdkStored.load(app);
        assertTrue(sdkStored.globalStatsEnabled);
        int bar = notificationBar ? 0 : 1;
        assertEquals(bar, DatabaseHandler.getInstance().getDeviceInfo().notificationBar);
        assertEquals(bar, SettingsManager.getInstance().analytics.getUserSettings().notificationBar);

        SettingsActivity again = openSettings().get();
        assertFalse(checked(again, R.id.flurryCheckBox));
        assertTrue(checked(again, R.id.globalStatsCheckBox));
        assertEquals(!notificationBar, checked(again, R.id.notificationBarCheckBox));
    }

    @Test
    public void aNewFlaggingSensitivityRescoresEveryAppBeforeTheScreenCloses() throws Exception {
        AppMonitorController.requireInstance().sendDeviceInfo();
        FlaggedAppInfo crashing = new FlaggedAppInfo();
        crashing.uid = 10200;
        crashing.name = "Crashy";
        crashing.packageName = "com.example.crashy";
        crashing.installDate = System.currentTimeMillis();
        crashing.lastUpdate = System.currentTimeMillis();
        crashing.crashCount = 10;
        crashing.flagStatus = 0;
        DatabaseHandler.getInstance().insertApplication(crashing);
        final List<Object> told = new ArrayList<Object>();
        SettingsManager.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                told.add(arg);
            }
        });

        SettingsActivity settings = openSettings().get();
        SeekBar sensitivity = (SeekBar) settings.findViewById(R.id.flaggingSensitivitySeekBar);
        int before = sensitivity.getProgress();
        sensitivity.setProgress(before == 2 ? 0 : 2);
        settings.findViewById(R.id.intro_skip_btn).performClick();
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        assertFalse(settings.isFinishing());

        for (int i = 0; i < 100 && !settings.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(settings.isFinishing());
        assertTrue(told.contains(1));
        assertEquals(2, DatabaseHandler.getInstance().getApplicationByUid(10200).flagStatus);
        SdkSettings sdkStored = new SdkSettings();
        sdkStored.load(app);
        assertEquals(before == 2 ? 0 : 2, sdkStored.sensitivityMultiplier);
    }

    @Test
    public void movingASliderAndBackSavesNothingAndClosesAtOnce() throws Exception {
        SettingsActivity settings = openSettings().get();
        SeekBar frequency = (SeekBar) settings.findViewById(R.id.notificationFrequencySeekBar);
        int before = frequency.getProgress();
        frequency.setProgress(before == 0 ? 1 : 0);
        frequency.setProgress(before);
        settings.findViewById(R.id.intro_skip_btn).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.progress_holder).getVisibility());
    }

    @Test
    public void alertCategorySwitchesAreSavedWhenTheScreenLeaves() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        showPage(settings, 1);
        assertTrue(checked(settings, R.id.batteryNotificationCheckBox));
        settings.findViewById(R.id.batteryNotificationCheckBox).performClick();
        controller.pause();

        assertFalse(SettingsManager.getInstance().categoryMap.batteryAlerts);
        AppSettings stored = new AppSettings();
        stored.loadNotificationSettings(app);
        assertFalse(stored.batteryAlerts);
        assertTrue(stored.analyticsAlerts);
    }

    @Test
    public void anInfoButtonShowsItsExplanation() throws Exception {
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.flaggingSensitivityInfoBtn).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.show_flagging_sensitivity), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void theMonitorToggleTurnsMonitoringOff() throws Exception {
        SettingsActivity settings = openSettings().get();
        assertTrue(checked(settings, R.id.toggleMonitor));
        settings.findViewById(R.id.toggleMonitor).performClick();
        assertFalse(SettingsManager.getInstance().analytics.getMonitorSettings().monitoringEnabled);
        assertFalse(checked(settings, R.id.toggleMonitor));
        assertFalse(settings.findViewById(R.id.toggleMonitor).isEnabled());
    }

    @Test
    public void resetTipsShowsThePageTipsAgain() throws Exception {
        AppSettings tips = SettingsManager.getInstance().categoryMap;
        tips.overviewTutorialPage = 3;
        tips.appListTutorialPage = 2;
        tips.saveTutorialProgress(app);

        openSettings().get().findViewById(R.id.resetTutorial).performClick();

        AppSettings stored = new AppSettings();
        stored.loadTutorialProgress(app);
        assertEquals(0, stored.overviewTutorialPage);
        assertEquals(0, stored.appListTutorialPage);
    }

    @Test
    public void theDashboardShowsTheSdkServiceSendsTheDeviceAndExportsTheLog() throws Exception {
        SettingsActivity settings = openSettings().get();
        showPage(settings, 2);
        Button status = (Button) settings.findViewById(R.id.statusBtn);
        status.performClick();
        assertEquals(app.getString(R.string.service_stopped), status.getText().toString());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppInsightService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        status.performClick();
        assertEquals(app.getString(R.string.service_running), status.getText().toString());

        withText(settings.getWindow().getDecorView(), app.getString(R.string.settings_send_to_server)).performClick();
        String deviceId = SettingsManager.getInstance().analytics.getUserSettings().manufacturer;
        assertEquals(36, deviceId.length());
        assertEquals(deviceId, DatabaseHandler.getInstance().getDeviceInfo().manufacturer);
        withText(settings.getWindow().getDecorView(), app.getString(R.string.settings_export_log)).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
    }

    // Secondary terms

    @Test
    public void afterTheFirstScanUnacceptedTermsBringTheTermsScreenWhoseAcceptGoesOn() throws Exception {
        AppMonitorController.requireInstance().setInitialSetupComplete(true);
        Intent next = StartTest.nextAfterSplash(null);
        assertEquals(EulaActivity.class.getName(), next.getComponent().getClassName());

        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, next).setup().get();
        eula.findViewById(R.id.intro_skip_btn).performClick();
        assertTrue(eula.isFinishing());
        Intent splash = shadowOf(eula).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(2, splash.getIntExtra("isFromIntro", 0));
        SdkSettings sdkStored = new SdkSettings();
        sdkStored.load(app);
        assertTrue(sdkStored.introShown);
    }

    @Test
    public void decliningTheTermsLeavesThemUnaccepted() throws Exception {
        AppMonitorController.requireInstance().setInitialSetupComplete(true);
        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, StartTest.nextAfterSplash(null)).setup().get();
        eula.findViewById(R.id.declineTextView).performClick();
        assertTrue(eula.isFinishing());
        assertNull(shadowOf(eula).getNextStartedActivity());
        assertFalse(SettingsManager.getInstance().analytics.getMonitorSettings().introShown);
        assertEquals(EulaActivity.class.getName(), StartTest.nextAfterSplash(null).getComponent().getClassName());
    }

    // About

    @Test
    public void aboutShowsFivePagesAndItsSecondLinkOpensTheAppsSystemPage() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, ((ViewPager) about.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(((TextView) about.findViewById(R.id.application_version)).getText().toString().startsWith("Version "));

        TextView concern = (TextView) about.findViewById(R.id.battery_concern_textview);
        Spanned text = (Spanned) concern.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        ClickableSpan clickingHere = text.getSpanStart(links[0]) > text.getSpanStart(links[1]) ? links[0] : links[1];
        clickingHere.onClick(concern);
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(app.getPackageName(), opened.getData().getSchemeSpecificPart());

        about.findViewById(R.id.intro_skip_btn).performClick();
        assertTrue(about.isFinishing());
    }

    // Debug

    private static android.view.View withText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theDebugConsoleSetsTheCollectIntervalTheMonitoringFollows() throws Exception {
        DebugSettingsActivity debug = Robolectric.buildActivity(DebugSettingsActivity.class,
                new Intent(app, DebugSettingsActivity.class)).setup().get();
        assertEquals("15", ((TextView) debug.findViewById(R.id.collectDataIntervalTextView)).getText().toString());
        SeekBar collect = (SeekBar) debug.findViewById(R.id.collectDataIntervalSeekBar);
        // A touch that doesn't move the bar keeps the interval.
        debug.onStopTrackingTouch(collect);
        assertEquals(15000, AppConfig.getInstance().getCollectInterval());
        collect.setProgress(4);
        debug.onStopTrackingTouch(collect);

        assertEquals(5000, AppConfig.getInstance().getCollectInterval());
        assertEquals(5000, app.getSharedPreferences("SDKSettings", Context.MODE_PRIVATE).getInt("collectInterval", 0));
        assertEquals("5", ((TextView) debug.findViewById(R.id.collectDataIntervalTextView)).getText().toString());
    }

    @Test
    public void theDebugConsoleCopiesTheAppsAndTheSdksDatabases() throws Exception {
        DebugSettingsActivity debug = Robolectric.buildActivity(DebugSettingsActivity.class,
                new Intent(app, DebugSettingsActivity.class)).setup().get();
        withText(debug.getWindow().getDecorView(), app.getString(R.string.debug_copy_database)).performClick();

        java.io.File copies = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DatabaseCopy");
        assertTrue(new java.io.File(copies, "M2AppMonitorDB.sqlite").length() > 0);
        for (String name : app.databaseList())
            assertTrue(name, new java.io.File(copies, name).exists());
    }

    @Test
    @Config(shadows = MonitoringTest.ProcessMemory.class)
    public void aRunningAppLeadsToItsLiveStatsWhoseTimerStopsWithTheScreen() throws Exception {
        // A user app runs beside the app itself, whose package the SDK marks as a manufacturer's (app_type 3).
        android.content.pm.PackageInfo notes = new android.content.pm.PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.uid = 10300;
        shadowOf(app.getPackageManager()).installPackage(notes);
        android.app.ActivityManager manager = (android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> running = new java.util.ArrayList<>(manager.getRunningAppProcesses());
        android.app.ActivityManager.RunningAppProcessInfo notesProcess = new android.app.ActivityManager.RunningAppProcessInfo(notes.packageName, 4300, null);
        notesProcess.uid = 10300;
        running.add(notesProcess);
        shadowOf(manager).setProcesses(running);
        PackageChangeTest.freeStorageMb(100);
        StartTest.bindSdkService();
        SettingsManager settings = SettingsManager.getInstance();
        settings.analytics.startScan();
        StartTest.settle();
        while (shadowOf(app).getNextStartedService() != null) ;
        M2AppMonitorController2.getInstance().startMonitoring();
        Robolectric.buildService(AppInsightService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        StartTest.settle();
        int uid = app.getApplicationInfo().uid;

        AppStatsListActivity list = Robolectric.buildActivity(AppStatsListActivity.class,
                new Intent(app, AppStatsListActivity.class)).setup().get();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.appStatsListView);
        java.util.Set<Integer> listed = new java.util.HashSet<>();
        for (int i = 0; i < rows.getCount(); i++)
            listed.add(((com.pelmelix.m2appinsight.sdk.i.AppEntry) rows.getItemAtPosition(i)).getUid());
        assertTrue(listed.contains(uid) && listed.contains(10300));
        // The manufacturer button lists the app itself and not the user app.
        list.findViewById(R.id.listManufacturerSwitchButton).performClick();
        rows = (android.widget.ListView) list.findViewById(R.id.appStatsListView);
        assertEquals(1, rows.getCount());
        assertEquals(uid, ((com.pelmelix.m2appinsight.sdk.i.AppEntry) rows.getItemAtPosition(0)).getUid());
        shadowOf(rows).performItemClick(0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(uid, details.getIntExtra("uid", 0));

        int timers = timerThreads();
        ActivityController<AppStatsDetailsActivity> shown = Robolectric.buildActivity(AppStatsDetailsActivity.class, details).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("Running...", ((TextView) shown.get().findViewById(R.id.running_status)).getText().toString());
        assertEquals(timers + 1, timerThreads());
        shown.pause().stop().destroy();
        for (int i = 0; i < 50 && timerThreads() > timers; i++) Thread.sleep(20);
        assertEquals(timers, timerThreads());
    }

    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) count++;
        return count;
    }

    @Test
    public void theDebugConsolesBatteryScreenShowsTheChargeLeftAndChartsTheDrainReadings() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 21).putExtra(android.os.BatteryManager.EXTRA_SCALE, 50));
        for (double rate : new double[] {-0.5, -0.25}) {
            com.pelmelix.m2appinsight.sdk.i.BatteryRate reading = new com.pelmelix.m2appinsight.sdk.i.BatteryRate();
            reading.drainReading = rate;
            reading.chargingOrDraining = 1;
            SettingsManager.getInstance().analytics.database.insertBatteryRate(reading);
        }
        DebugSettingsActivity debug = Robolectric.buildActivity(DebugSettingsActivity.class,
                new Intent(app, DebugSettingsActivity.class)).setup().get();
        withText(debug.getWindow().getDecorView(), app.getString(R.string.debug_device_battery)).performClick();
        BatteryStatsActivity battery = Robolectric.buildActivity(BatteryStatsActivity.class,
                shadowOf(debug).getNextStartedActivity()).setup().get();
        assertEquals("42", ((TextView) battery.findViewById(R.id.batteryPercentage)).getText().toString());
        assertEquals(42, ((android.widget.ProgressBar) battery.findViewById(R.id.batteryRemaining)).getProgress());
        // The latest drain, and the chart of both readings.
        assertEquals("0.25", ((TextView) battery.findViewById(R.id.batteryDrain)).getText().toString());
        com.talverex.teechart.TChart chart = (com.talverex.teechart.TChart) ((android.view.ViewGroup) battery.findViewById(R.id.graphHolder)).getChildAt(0);
        assertEquals(2, chart.getSeries().get(0).count());
    }

    // Small screens

    @Test
    public void thePermissionWarningListsThePermissionsAndNoClosesIt() throws Exception {
        Intent warning = new Intent(app, ShowAppAlertActivity.class)
                .putExtra("uid", 10200).putExtra("appName", "Crashy").putExtra("permissions", "READ_CONTACTS");
        ShowAppAlertActivity alert = Robolectric.buildActivity(ShowAppAlertActivity.class, warning).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("READ_CONTACTS"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aPushMessageOpensInItsDialogUntilDismissed() throws Exception {
        com.pelmelix.m2appmonitor.app.database.DatabaseHandler.getInstance(app)
                .insertPushNotification(7, 1, "ticker", "title", "<b>New</b> reports are ready");
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, IntentFactory.dialogIntent(7)).setup().get();
        assertEquals("New reports are ready", ((TextView) dialog.findViewById(R.id.customText)).getText().toString());
        dialog.findViewById(R.id.dialogDismissButton).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theStorageWarningClosesOnItsButton() throws Exception {
        NoStorageSpaceWarningActivity warning = Robolectric.buildActivity(NoStorageSpaceWarningActivity.class,
                IntentFactory.noStorageSpaceIntent()).setup().get();
        firstButton((android.view.ViewGroup) warning.findViewById(android.R.id.content)).performClick();
        assertTrue(warning.isFinishing());
    }
}
