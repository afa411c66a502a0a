package com.pelmelix.m2appmonitor.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.InsightClient;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2appmonitor.app.applist.AlertsFragment;
import com.pelmelix.m2appmonitor.app.applist.CarrierOverviewFragment;
import com.pelmelix.m2appmonitor.app.applist.SummaryFragment;
import com.pelmelix.m2appmonitor.app.applist2.ApplicationListAndDetailsFragment;
import com.pelmelix.m2appmonitor.app.criteria.AppSettings;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.dialogs.NotificationDialogFragment;
import com.pelmelix.m2appmonitor.app.dialogs.TutorialDialogFragment;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its tabs, on apps put into the SDK's database through its own calls. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    InsightClient sdk;

    @Before
    public void start() throws Exception {
        StartTest.freshProcess();
        sdk = SettingsManager.getInstance().analytics;
        // Mail asks for risky permissions; Game is flagged red for its battery use; Clock's alerts are turned off.
        FlaggedAppInfo mail = app(10081, "Mail");
        mail.permissionsFlagged = true;
        mail.permissionsFlagState = 1;
        sdk.database.insertApplication(mail);
        FlaggedAppInfo game = app(10082, "Game");
        game.batteryFlagged = true;
        game.batteryFlagState = 1;
        game.category = 2;
        sdk.database.insertApplication(game);
        FlaggedAppInfo clock = app(10083, "Clock");
        clock.flaggedCount = 1;
        sdk.database.insertApplication(clock);
    }

    @After
    public void carrierEditionAgain() {
        SettingsManager.displayMode = 1;
    }

    static FlaggedAppInfo app(int uid, String name) {
        FlaggedAppInfo app = new FlaggedAppInfo();
        app.uid = uid;
        app.name = name;
        app.packageName = "com.example." + name.toLowerCase();
        app.appType = 2;
        return app;
    }

    static HomeScreenFragmentActivity home(Intent intent) {
        HomeScreenFragmentActivity home = Robolectric.buildActivity(HomeScreenFragmentActivity.class, intent).setup().get();
        StartTest.settle();
        return home;
    }

    static ViewPager pager(HomeScreenFragmentActivity home) {
        return (ViewPager) home.findViewById(R.id.pager);
    }

    static Object page(HomeScreenFragmentActivity home) {
        ViewPager pager = pager(home);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen the home's menu item opens. */
    static String opened(HomeScreenFragmentActivity home, int item) {
        assertTrue(shadowOf(home).clickMenuItem(item));
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void carrierHomeOpensOnItsOverviewWithTheAppCountsTheRedCategoriesAndTheStartButton() {
        HomeScreenFragmentActivity home = home(IntentFactory.homeScreenIntent());
        assertEquals(4, pager(home).getAdapter().getCount());
        assertEquals("Overview", pager(home).getAdapter().getPageTitle(0));
        CarrierOverviewFragment overview = (CarrierOverviewFragment) page(home);
        android.view.View view = overview.getView();
        // Clock's alerts are off: two of the three apps are monitored.
        assertEquals("2", text(view, R.id.num_monitored_apps));
        // Two red categories, battery and permissions, with one app each.
        ViewGroup icons = (ViewGroup) view.findViewById(R.id.listOfNotifications);
        assertEquals(2, icons.getChildCount());
        assertEquals("1", text(icons.getChildAt(0), R.id.icon_text));
        // The overview's two web tabs.
        assertTrue(view.findViewById(R.id.overview_web_view) != null);

        // Monitoring is off: its start button turns it on and starts the SDK's monitoring.
        PackageChangeTest.freeStorageMb(100);
        AppMonitorController.getInstance(home).setEulaRead(true);
        sdk.setMonitoringEnabled(false);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ekg_background_monitor_off).getVisibility());
        shadowOf(home.getApplication()).clearStartedServices();
        view.findViewById(R.id.start_monitor_button).performClick();
        assertTrue(sdk.getMonitorSettings().monitoringEnabled);
        assertEquals("com.pelmelix.m2appmonitor.monitor", shadowOf(home.getApplication()).getNextStartedService().getAction());
        // The SDK's code 10 turns the overview to its counts.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.findViewById(R.id.status_info_holder).getVisibility());
        // The carrier edition's menu has no group and no rules.
        RoboMenu menu = new RoboMenu(home);
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertFalse(menu.findItem(R.id.menu_group).isVisible());
        assertTrue(menu.findItem(R.id.menu_about).isVisible());
        // Its settings, about and debug items open their screens.
        assertEquals(com.pelmelix.m2appmonitor.app.activity.SettingsActivity.class.getName(), opened(home, R.id.menu_settings));
        assertEquals(com.pelmelix.m2appmonitor.app.activity.AboutActivity.class.getName(), opened(home, R.id.menu_about));
        assertEquals(com.pelmelix.m2appmonitor.app.activity.debug.DebugSettingsActivity.class.getName(), opened(home, R.id.menu_debug));
    }

    @Test
    public void firstTipOnTheOverviewStaysDismissedAndTheWelcomeNotificationCountsTheFlaggedApps() {
        HomeScreenFragmentActivity home = home(IntentFactory.homeScreenIntent());
        TutorialDialogFragment tip = (TutorialDialogFragment) home.getSupportFragmentManager().findFragmentByTag("tutorial");
        assertEquals("3", text(tip.getView(), R.id.num_apps_scanned_tv));
        tip.getView().findViewById(R.id.home_lv_button).performClick();
        StartTest.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tutorial"));

        // The next start (a new process) remembers it; the welcome notification opens its dialog.
        AppSettings pages = SettingsManager.getInstance().categoryMap;
        pages.overviewTutorialPage = 0;
        pages.loadTutorialProgress(home);
        home = home(IntentFactory.notificationTypeIntent(1));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tutorial"));
        NotificationDialogFragment welcome = (NotificationDialogFragment) home.getSupportFragmentManager().findFragmentByTag("notification");
        assertTrue(text(welcome.getView(), R.id.welcomeNotificationTextView).contains(" 1 "));
    }

    @Test
    public void alertsNotificationOpensTheAlertsTabWhoseRowOpensTheListSortedByItsCategory() {
        HomeScreenFragmentActivity home = home(IntentFactory.notificationTabIntent());
        AlertsFragment alerts = (AlertsFragment) page(home);
        android.view.View view = alerts.getView();
        assertEquals("1", text(view, R.id.resourcesTextView));
        assertEquals("1", text(view, R.id.SecurityRiskTextView));
        assertEquals("0", text(view, R.id.stabilityTextView));
        android.view.View battery = view.findViewById(R.id.resourcesDropDown).findViewById(1000);
        assertEquals("Battery", text(battery, R.id.componentName));
        assertEquals("1", text(battery, R.id.number_red_apps));

        battery.performClick();
        StartTest.settle();
        assertTrue(page(home) instanceof ApplicationListAndDetailsFragment);
        // Sort index 3 is the battery sort.
        assertEquals(3, SettingsManager.getInstance().getSelectedIndex());
    }

    @Test
    public void appListTabListsTheDatabasesAppsAndTheBackgroundAppsNotificationSwitchesItsSort() throws Exception {
        ActivityController<HomeScreenFragmentActivity> controller =
                Robolectric.buildActivity(HomeScreenFragmentActivity.class, IntentFactory.homeScreenIntent()).setup();
        HomeScreenFragmentActivity home = controller.get();
        home.onCategorySelected(0);
        ListView list = (ListView) home.findViewById(R.id.listView1);
        PackageChangeTest.await(() -> { StartTest.settle(); return list.getCount() == 2; });
        assertTrue(page(home) instanceof ApplicationListAndDetailsFragment);

        // The sort menu's category sort lists the apps of the chosen category (the first: Game's).
        home.findViewById(R.id.drop_down_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(14);
        PackageChangeTest.await(() -> { StartTest.settle(); return list.getCount() == 1; });
        assertEquals(View.VISIBLE, home.findViewById(R.id.category_btn).getVisibility());

        pager(home).setCurrentItem(0);
        controller.newIntent(IntentFactory.backgroundAppsNotificationIntent());
        StartTest.settle();
        assertTrue(page(home) instanceof ApplicationListAndDetailsFragment);
        assertEquals(2, SettingsManager.getInstance().getSelectedIndex());
    }

    @Test
    public void familyEditionShowsItsSummaryAfterARecreationAndItsMenuHasTheGroupAndRules() {
        SettingsManager.displayMode = 2;
        ActivityController<HomeScreenFragmentActivity> controller =
                Robolectric.buildActivity(HomeScreenFragmentActivity.class, IntentFactory.homeScreenIntent()).setup();
        StartTest.settle();
        // Turning the phone recreates the screen with its tabs.
        HomeScreenFragmentActivity home = controller.recreate().get();
        StartTest.settle();
        assertTrue(page(home) instanceof SummaryFragment);
        assertEquals(4, pager(home).getAdapter().getCount());
        RoboMenu menu = new RoboMenu(home);
        home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(menu.findItem(R.id.menu_group).isVisible());
        assertTrue(menu.findItem(R.id.menu_rules).isVisible());
        assertTrue(menu.findItem(R.id.menu_settings).isVisible());
    }
}
