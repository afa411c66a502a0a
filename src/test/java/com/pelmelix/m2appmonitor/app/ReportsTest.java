package com.pelmelix.m2appmonitor.app;

import android.content.Intent;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.service.NotificationsCreatorService;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.ForType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** The reports: each opened as the app opens it, on usage put into the SDK database through its own calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportsTest.SpinnerSelection.class)
public class ReportsTest {

    /**
     * Robolectric's spinner calls its listener inside setSelection; a phone calls it at the next
     * layout, after the report's onStart has found its list.
     */
    @Implements(AbsSpinner.class)
    public static class SpinnerSelection extends ShadowAbsSpinner {
        @RealObject AbsSpinner spinner;

        @Implementation
        protected void setSelection(int position) {
            reflector(Direct.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void setSelection(int position);
        }
    }

    DatabaseHandler db;

    @Before
    public void start() throws Exception {
        StartTest.freshProcess();
        // The report availability is the new process's too.
        java.lang.reflect.Field status = com.pelmelix.m2appmonitor.app.data.ReportStatusManager.class.getDeclaredField("instance");
        status.setAccessible(true);
        status.set(null, null);
        db = SettingsManager.getInstance().analytics.database;
    }

    static FlaggedAppInfo app(int uid, String name) {
        FlaggedAppInfo app = new FlaggedAppInfo();
        app.uid = uid;
        app.name = name;
        app.packageName = "com.example." + name.toLowerCase();
        return app;
    }

    /** Opens report index as a phone does (ReportsHolderFragment.onReportSelected). */
    static ReportSingleHolderFragmentActivity open(int index) {
        return Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class,
                IntentFactory.reportSingleIntent(index)).setup().get();
    }

    /** Waits (bounded) for the report's loader thread to fill the list. */
    static ListView loadedList(ReportSingleHolderFragmentActivity activity, int listId) throws Exception {
        ListView list = null;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            list = (ListView) activity.findViewById(listId);
            if (list != null && list.getAdapter() != null && list.getVisibility() == View.VISIBLE) break;
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rankedReportsRankTheirAppsAndOpenTheTappedApp() throws Exception {
        FlaggedAppInfo few = app(10101, "Few");
        few.analyticProviders = "a b";
        FlaggedAppInfo many = app(10102, "Many");
        many.analyticProviders = "a b c d";
        many.crashCount = 3;
        db.insertApplication(few);
        db.insertApplication(many);

        ReportSingleHolderFragmentActivity analytics = open(4);
        ListView list = loadedList(analytics, R.id.apps_list_view);
        assertEquals("Analytics report", ((TextView) analytics.findViewById(R.id.textView1)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Many", text(first, R.id.reports_app_name_text_view));
        assertEquals("3 Analytics", text(first, R.id.reports_data_text_view));

        list.performItemClick(first, 0, 0);
        Intent details = shadowOf(analytics).getNextStartedActivity();
        assertEquals(ApplicationDetailsHolderFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(10102, details.getIntExtra("uid", 0));

        // The crashes row (16): only the app that crashed, by its crash count.
        ReportSingleHolderFragmentActivity crashes = open(16);
        list = loadedList(crashes, R.id.apps_list_view);
        assertEquals("Crashes report", ((TextView) crashes.findViewById(R.id.textView1)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("3 Crashes", text(list.getAdapter().getView(0, null, list), R.id.reports_data_text_view));

        // Nothing updated: the empty message row.
        list = loadedList(open(19), R.id.apps_list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.app_counter).startsWith("No app updates"));
    }

    @Test
    public void contactsReportListsTheAppsHoldingTheChosenContactsPermission() throws Exception {
        FlaggedAppInfo reader = app(10201, "Reader");
        reader.permissions = "android.permission.READ_CONTACTS android.permission.INTERNET";
        FlaggedAppInfo writer = app(10202, "Writer");
        writer.permissions = "android.permission.WRITE_CONTACTS";
        db.insertApplication(reader);
        db.insertApplication(writer);

        ReportSingleHolderFragmentActivity activity = open(3);
        ListView list = loadedList(activity, R.id.apps_list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Reader", text(row, R.id.reports_app_name_text_view));
        list.performItemClick(row, 0, 0);
        assertEquals(10201, shadowOf(activity).getNextStartedActivity().getIntExtra("uid", 0));

        // The write filter: the other app.
        list.setVisibility(View.GONE);
        ((android.widget.Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        list = loadedList(activity, R.id.apps_list_view);
        assertEquals("Writer", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));
    }

    @Test
    public void wifiVsMobileReportSumsTheLoggedDataAndASliceOpensTheDataReport() throws Exception {
        AppLog log = new AppLog();
        log.logDate = System.currentTimeMillis() - 60000;
        log.uid = 10301;
        log.name = "Streamer";
        log.wifiData = 3 * 1048576;
        log.mobileData = 1048576;
        db.insertAppLog(log);

        ReportSingleHolderFragmentActivity activity = open(5);
        assertEquals("3.0 MB", ((TextView) activity.findViewById(R.id.wifi_value)).getText().toString());
        assertEquals("1.0 MB", ((TextView) activity.findViewById(R.id.mobile_value)).getText().toString());

        View pie = ((android.view.ViewGroup) activity.findViewById(R.id.pie_chart)).getChildAt(0);
        pie.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 400, 400);
        pie.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 300, 210, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportSingleHolderFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("whichFragment", -1));
        assertTrue(next.hasExtra("whichButtonSelected"));
        // Report 13 shows the logged bytes in megabytes (mobile, its first split).
        ListView list = loadedList(Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class, next).setup().get(), R.id.apps_list_view);
        assertEquals("1 MB", text(list.getAdapter().getView(0, null, list), R.id.reports_data_text_view));
    }

    /** The alarm M2AppMonitorController2 set for NotificationsCreatorService with this check_frequency. */
    static Intent alarmFor(int frequency) {
        android.app.AlarmManager manager = (android.app.AlarmManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (NotificationsCreatorService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.getIntExtra("check_frequency", 0) == frequency) return intent;
        }
        return null;
    }

    static android.app.Notification fire(Intent alarm, int id) {
        Robolectric.buildService(NotificationsCreatorService.class, alarm).create().startCommand(0, 1);
        android.app.NotificationManager manager = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void reportAlarmsPostTheReportReadyAndTheSummaryAtTheUsersFrequency() throws Exception {
        FlaggedAppInfo red = app(10401, "Red");
        red.flagStatus = 2;
        db.insertApplication(red);

        // An analytics report left open in the background (before the day's data counted).
        org.robolectric.android.controller.ActivityController<ReportSingleHolderFragmentActivity> open =
                Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class, IntentFactory.reportSingleIntent(4)).setup();
        assertEquals(1, loadedList(open.get(), R.id.apps_list_view).getAdapter().getCount());
        open.pause();
        FlaggedAppInfo tracked = app(10402, "Tracked");
        tracked.analyticProviders = "a b";
        db.insertApplication(tracked);

        // The report-ready alarm stands beside the daily one instead of replacing it.
        Intent ready = alarmFor(1004);
        assertTrue(alarmFor(1001) != null && alarmFor(1002) != null && alarmFor(1003) != null);
        android.app.Notification readyNote = fire(ready, 1004);
        Intent opens = shadowOf(readyNote.contentIntent).getSavedIntent();
        assertEquals(1, opens.getIntExtra("goToTab", 0));
        assertTrue(opens.getBooleanExtra("refreshReports", false));
        assertEquals(-1, org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("ReportsSettings", 0).getLong("reportReadyTime", 0));
        // The open report reloads when it comes back.
        open.resume();
        ListView list = (ListView) open.get().findViewById(R.id.apps_list_view);
        list.setVisibility(View.GONE);
        list = loadedList(open.get(), R.id.apps_list_view);
        assertEquals("Tracked", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));

        // Daily is the default frequency: the daily alarm posts the summary, the weekly none.
        assertEquals("1 app needs your attention", shadowOf(fire(alarmFor(1001), 1001)).getContentText().toString());
        assertEquals(null, fire(alarmFor(1002), 1002));
    }

    @Test
    public void webReportsLoadTheirPagesAndFinishLoadingInTheirOwnClient() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDataState(android.telephony.TelephonyManager.DATA_CONNECTED);

        // Crowd data report (11): one page path, first load and category reload alike.
        ReportSingleHolderFragmentActivity crowd = open(11);
        android.webkit.WebView page = (android.webkit.WebView) crowd.findViewById(R.id.webReport);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "http://www.vendor.example/dataTrans/main/reports/crowdSourcedReportView.php?reportType=11&category=0"));
        android.widget.Spinner category = (android.widget.Spinner) crowd.findViewById(R.id.category_spinner);
        category.setSelection(4);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, crowd.findViewById(R.id.sub_category_spinner).getVisibility());
        assertEquals("http://www.vendor.example/dataTrans/main/reports/crowdSourcedReportView.php?reportType=11&category=4&gameSubCategory=0",
                shadowOf(page).getLastLoadedUrl());

        // Trending games (20): the placeholder goes when its page has finished loading.
        ReportSingleHolderFragmentActivity trending = open(20);
        page = (android.webkit.WebView) trending.findViewById(R.id.trending_apps_web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "https://reporting.vendor.example/interfaces/client/homeScreenWebView.php?reportType=2&category=0&company="));
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, trending.findViewById(R.id.webview_place_holder).getVisibility());
        // The page's call for a criterion's details opens them.
        ((com.pelmelix.m2appmonitor.app.webview.WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).launchDetails(4);
        Intent details = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ComponentDetailsFragmentActivity.class.getName(),
                details.getComponent().getClassName());
        assertEquals(4, details.getIntExtra("WHICH_COMPONENT", 0));
    }

    /** The info a report shows: from the phone's menu item, and from the tablet's button. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void reportInfoShowsTheReportsOwnTexts() throws Exception {
        ReportSingleHolderFragmentActivity crashes = open(16);
        crashes.findViewById(R.id.info_button).performClick();
        android.app.AlertDialog info = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Crashes", shadowOf(info).getTitle().toString());
        assertEquals("Apps ranked by how often they crashed while monitored.", shadowOf(info).getMessage().toString());
    }

    /** The home screen as the report-ready notification opens it: the reports tab, its list refreshed. */
    static HomeScreenFragmentActivity reportsTab() {
        HomeScreenFragmentActivity home = Robolectric.buildActivity(HomeScreenFragmentActivity.class,
                IntentFactory.reportsNotificationIntent()).setup().get();
        StartTest.settle();
        assertEquals(HomeScreenFragmentActivity.TAB_REPORTS,
                ((android.support.v4.view.ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        return home;
    }

    @Test
    public void onTheFirstDayOnlyTheReadyRowsOpenAndTheFirstIsTheDefault() throws Exception {
        HomeScreenFragmentActivity host = reportsTab();
        assertTrue(clickRow(host, "Contacts access") instanceof com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportContactsFragment);
        assertEquals(3, com.pelmelix.m2appmonitor.app.data.ReportStatusManager.getInstance().defaultStatus);
        assertTrue(clickRow(host, "Analytics report") instanceof com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportFragment);
        // The data reports wait for a day of monitoring, under the separator.
        assertEquals(null, clickRow(host, "Wi-Fi vs mobile data"));
        ListView list = visibleList(host.getWindow().getDecorView());
        boolean separator = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.separator_textview);
            if (t != null) separator = t.getText().toString().equals("The reports below are available in 24 hours");
        }
        assertTrue(separator);
    }

    /** The status of the report list's row with this title. */
    static int rowStatus(HomeScreenFragmentActivity host, String title) {
        ListView list = visibleList(host.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.pelmelix.m2appmonitor.app.criteria.ReportItem2 row = (com.pelmelix.m2appmonitor.app.criteria.ReportItem2) list.getItemAtPosition(i);
            if (title.equals(row.getTitle())) return row.getStatus();
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theReportReadyAlarmMakesTheDataAndCrowdComparisonReportsAvailable() throws Exception {
        // The first start builds every tab on day 0, which stores those reports as unavailable.
        assertEquals(0, rowStatus(reportsTab(), "Wi-Fi vs mobile data"));
        fire(alarmFor(1004), 1004);

        // The notification's tap: the rows are new, then seen once one is opened.
        HomeScreenFragmentActivity host = reportsTab();
        assertEquals(1, rowStatus(host, "Wi-Fi vs mobile data"));
        assertTrue(clickRow(host, "Wi-Fi vs mobile data") instanceof com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportWifiVsMobileFragment);
        assertEquals(2, rowStatus(reportsTab(), "Wi-Fi vs mobile data"));

        host.findViewById(R.id.crowd_sourced_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rowStatus(host, "Your data use vs the community"));
        assertTrue(clickRow(host, "Your data use vs the community") != null);
        assertEquals(2, com.pelmelix.m2appmonitor.app.data.ReportStatusManager.getInstance().getCSReportsStatus());
    }

    @Test
    public void afterTheFirstDayEachRowOpensItsOwnReport() throws Exception {
        AppLog old = new AppLog();
        old.logDate = System.currentTimeMillis() - 2 * 86400000L;
        old.uid = 10501;
        old.name = "Old";
        db.insertAppLog(old);

        HomeScreenFragmentActivity host = reportsTab();
        Object report = clickRow(host, "Wi-Fi vs mobile data");
        assertTrue(report instanceof com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportWifiVsMobileFragment);
        report = clickRow(host, "Crashes report");
        assertEquals(3, ((android.support.v4.app.Fragment) report).getArguments().getInt("resource_selected"));
        report = clickRow(host, "Updates report");
        assertEquals(6, ((android.support.v4.app.Fragment) report).getArguments().getInt("resource_selected"));

        // The crowd-sourced tab: a trending list opens its page.
        host.findViewById(R.id.crowd_sourced_tab).performClick();
        ShadowLooper.idleMainLooper();
        report = clickRow(host, "Trending games");
        assertTrue(report instanceof com.pelmelix.m2appmonitor.app.report.carrier.TrendingAppsFragment);
        report = clickRow(host, "Trending utilities");
        assertEquals(21, ((android.support.v4.app.Fragment) report).getArguments().getInt("selectedReport"));
    }

    /** On a tablet the hub keeps the list beside the report: a row opens its report in the right slot. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletARowOpensItsReportBesideTheList() throws Exception {
        HomeScreenFragmentActivity host = reportsTab();
        // The default report beside the list first.
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.holder_slot2)
                instanceof com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportContactsFragment);
        assertTrue(clickRow(host, "Analytics report") == null);
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment right = host.getSupportFragmentManager().findFragmentById(R.id.holder_slot2);
        assertTrue(String.valueOf(right), right instanceof com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportFragment);
        assertEquals(View.VISIBLE, host.findViewById(R.id.holder_slot2).getVisibility());
    }

    /** Data collection off: the reports tab hides its reports behind a message whose button opens the settings. */
    @Test
    public void withDataCollectionOffTheReportsTabSendsToTheSettings() throws Exception {
        SettingsManager.getInstance().analytics.getUserSettings().collectData = 0;
        HomeScreenFragmentActivity host = reportsTab();
        assertEquals(View.VISIBLE, host.findViewById(R.id.opt_out_message_holder).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.report_holder).getVisibility());
        host.findViewById(R.id.goToSettingsButton).performClick();
        assertEquals(com.pelmelix.m2appmonitor.app.activity.SettingsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    static AppLog log(int uid, String name, long ago) {
        AppLog log = new AppLog();
        log.logDate = System.currentTimeMillis() - ago;
        log.uid = uid;
        log.name = name;
        return log;
    }

    @Test
    public void usageReportsRankTheLoggedUsageBySplit() throws Exception {
        db.insertApplication(app(10601, "Heavy"));
        db.insertApplication(app(10602, "Light"));
        AppLog heavy = log(10601, "Heavy", 60000);
        heavy.battery = 30;
        heavy.backBattery = 5;
        heavy.cpu = 40;
        AppLog heavy2 = log(10601, "Heavy", 120000);
        heavy2.battery = 10;
        heavy2.cpu = 20;
        AppLog light = log(10602, "Light", 60000);
        light.battery = 10;
        light.backBattery = 15;
        light.cpu = 10;
        db.insertAppLog(heavy);
        db.insertAppLog(heavy2);
        db.insertAppLog(light);

        // Battery report (1), foreground: Heavy's 40 before Light's 10.
        ReportSingleHolderFragmentActivity battery = open(1);
        ListView list = loadedList(battery, R.id.apps_list_view);
        assertEquals("Heavy", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));
        assertEquals("Light", text(list.getAdapter().getView(1, null, list), R.id.reports_app_name_text_view));
        // Background: Light's 15 first.
        list.setVisibility(View.GONE);
        battery.findViewById(R.id.background_button).performClick();
        list = loadedList(battery, R.id.apps_list_view);
        assertEquals("Light", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));
        // Total: Heavy 45, Light 25.
        list.setVisibility(View.GONE);
        battery.findViewById(R.id.total_button).performClick();
        list = loadedList(battery, R.id.apps_list_view);
        assertEquals("Heavy", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));

        // Top battery users (6), total by default: shares of all battery used (45 of 70).
        list = loadedList(open(6), R.id.apps_list_view);
        assertEquals("64.3 %", text(list.getAdapter().getView(0, null, list), R.id.reports_data_text_view));

        // Top CPU users (14): averages, Heavy's 30 before Light's 10.
        ReportSingleHolderFragmentActivity cpu = open(14);
        assertEquals("CPU report", ((TextView) cpu.findViewById(R.id.report_title)).getText().toString());
        list = loadedList(cpu, R.id.apps_list_view);
        assertEquals("Heavy", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(10601, shadowOf(cpu).getNextStartedActivity().getIntExtra("uid", 0));
    }

    @Test
    public void dataAndRuntimeReportsRankTheLoggedDataAndTime() throws Exception {
        db.insertApplication(app(10701, "Maps"));
        db.insertApplication(app(10702, "Mail"));
        AppLog maps = log(10701, "Maps", 60000);
        maps.data = 5000000;
        maps.backData = 100000;
        maps.wifiData = 1000000;
        maps.mobileData = 4100000;
        maps.runTime = 600000;
        maps.frontRunTime = 500000;
        AppLog mail = log(10702, "Mail", 60000);
        mail.data = 1000000;
        mail.backData = 3000000;
        mail.wifiData = 3900000;
        mail.mobileData = 100000;
        mail.runTime = 900000;
        mail.frontRunTime = 100000;
        db.insertAppLog(maps);
        db.insertAppLog(mail);

        // Data report (0), in total: Maps.
        ListView list = loadedList(open(0), R.id.apps_list_view);
        assertEquals("Maps", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));

        // Wi-Fi and mobile by app (13), as a Wi-Fi slice opens it: Mail first.
        Intent wifi = IntentFactory.reportSingleIntent(13);
        wifi.putExtra("whichButtonSelected", 1);
        list = loadedList(Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class, wifi).setup().get(), R.id.apps_list_view);
        assertEquals("Mail", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));

        // Runtime (2): in total Mail; in the foreground Maps.
        ReportSingleHolderFragmentActivity runtime = open(2);
        list = loadedList(runtime, R.id.apps_list_view);
        assertEquals("Mail", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));
        list.setVisibility(View.GONE);
        runtime.findViewById(R.id.foreground_button).performClick();
        list = loadedList(runtime, R.id.apps_list_view);
        assertEquals("Maps", text(list.getAdapter().getView(0, null, list), R.id.reports_app_name_text_view));
    }

    /** The shown report list's row titled title, clicked; the report it opened, or null. */
    static Object clickRow(HomeScreenFragmentActivity host, String title) {
        ListView list = visibleList(host.getWindow().getDecorView());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.reportTitle);
            if (t != null && title.equals(t.getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                Intent next = shadowOf(host).getNextStartedActivity();
                if (next == null) return null;
                assertEquals(ReportSingleHolderFragmentActivity.class.getName(), next.getComponent().getClassName());
                ReportSingleHolderFragmentActivity report = Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class, next).setup().get();
                return report.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static ListView visibleList(View view) {
        if (view instanceof ListView && view.isShown() && view.getId() == R.id.reportListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = visibleList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
