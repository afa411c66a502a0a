package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.common.dialog.AlertDialogFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.AboutActivity;
import com.pelmelix.m2appmonitor.app.activity.SettingsActivity;
import com.pelmelix.m2appmonitor.app.activity.debug.DebugSettingsActivity;
import com.pelmelix.m2appmonitor.app.adapter.pager.FragmentListPagerAdapter;
import com.pelmelix.m2appmonitor.app.applist.AlertsFragment;
import com.pelmelix.m2appmonitor.app.applist.AppSelectionListener;
import com.pelmelix.m2appmonitor.app.applist.CarrierOverviewFragment;
import com.pelmelix.m2appmonitor.app.applist.DetailsCallbacks;
import com.pelmelix.m2appmonitor.app.applist.NotificationsFragment;
import com.pelmelix.m2appmonitor.app.applist.OnCategorySelectedListener;
import com.pelmelix.m2appmonitor.app.applist.OverviewCallback;
import com.pelmelix.m2appmonitor.app.applist.RecommendationListener;
import com.pelmelix.m2appmonitor.app.applist.SummaryFragment;
import com.pelmelix.m2appmonitor.app.applist2.ApplicationListAndDetailsFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.AppSettings;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.detail.holder.DetailsHolderListener;
import com.pelmelix.m2appmonitor.app.dialogs.NotificationDialogFragment;
import com.pelmelix.m2appmonitor.app.dialogs.TutorialDialogFragment;
import com.pelmelix.m2appmonitor.app.listeners.ItemCallback;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.listeners.RefreshCallback;
import com.pelmelix.m2appmonitor.app.report.holder.ReportsHolderFragment;
import com.pelmelix.m2appmonitor.app.report.list.OnReportClickedListener;
import com.pelmelix.m2appmonitor.app.report.list.ReportRowListener;
import com.pelmelix.m2appmonitor.app.reports.OnRuleClickedListener;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: tab pages in a ViewPager under a tab indicator. Started by the splash screen
 * and by notifications (IntentFactory); it is singleTop, so a notification's intent reaches the
 * running screen through onNewIntent. SettingsManager.displayMode picks the edition's fragments:
 * 1 the carrier's, any other the family's. It is the host its fragments cast their activity to.
 */
public class HomeScreenFragmentActivity extends SherlockFragmentActivity implements
        ListCallback, ItemCallback, RefreshCallback, AppSelectionListener, OverviewCallback,
        DetailsCallbacks, DetailsHolderListener, OnCategorySelectedListener, RecommendationListener,
        OnReportClickedListener, ReportRowListener, OnRuleClickedListener {

    /** The tabs, as the intents number them ("goToTab"). */
    public static final int TAB_OVERVIEW = 0;
    public static final int TAB_REPORTS = 1;
    public static final int TAB_ALERTS = 2;
    public static final int TAB_APPS = 3;

    private SettingsManager settings = SettingsManager.getInstance();
    private M2AppMonitorController2 controller = M2AppMonitorController2.getInstance();

    ViewPager pager;
    TabPageIndicator indicator;
    /** The pages, their titles and their tab numbers, in the order shown. */
    final List<Fragment> tabs = new ArrayList<Fragment>();
    final List<String> tabTitles = new ArrayList<String>();
    final List<Integer> tabIds = new ArrayList<Integer>();
    ApplicationListAndDetailsFragment appListTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_layout);

        // The pages in their tab order. The pager's adapter finds the pages it made before a
        // recreation by their position, so the list only has to hold a fragment of the right kind
        // at each place.
        addTab(TAB_OVERVIEW, SettingsManager.displayMode == 1 ? new CarrierOverviewFragment() : new SummaryFragment(),
                R.string.tab_overview);
        addTab(TAB_REPORTS, new ReportsHolderFragment(), R.string.tab_reports);
        if (SettingsManager.displayMode == 1)
            addTab(TAB_ALERTS, new AlertsFragment(), R.string.tab_alerts);
        else
            addTab(TAB_ALERTS, new NotificationsFragment(), R.string.tab_alerts);
        appListTab = new ApplicationListAndDetailsFragment();
        addTab(TAB_APPS, appListTab, R.string.tab_apps);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(tabs.size());
        pager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), tabs) {
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTutorial(tabIds.get(position));
            }
        });

        if (savedInstanceState == null) {
            showTutorial(TAB_OVERVIEW);
            readIntent(getIntent());
        }
    }

    /**
     * A tab's tip, until it is dismissed (AppSettings' tutorial pages): the first checks' summary
     * with the way to the reports on the overview, what the alert rows do on the carrier's alerts
     * tab, how to use the app list on its tab.
     */
    void showTutorial(int tab) {
        AppSettings pages = settings.categoryMap;
        if (tab == TAB_OVERVIEW && pages.overviewTutorialPage == 0 && !settings.firstTutorialShowing) {
            settings.firstTutorialShowing = true;
            TutorialDialogFragment.newInstance(1).show(getSupportFragmentManager(), "tutorial");
        } else if (tab == TAB_ALERTS && SettingsManager.displayMode == 1 && pages.notificationsTutorialPage == 0
                && !settings.secondTutorialShowing) {
            settings.secondTutorialShowing = true;
            TutorialDialogFragment.newInstance(2).show(getSupportFragmentManager(), "tutorial");
        } else if (tab == TAB_APPS && pages.appListTutorialPage == 0) {
            TutorialDialogFragment.newInstance(3).show(getSupportFragmentManager(), "tutorial");
        }
    }

    /** Puts a page at the end of the tab list under its tab number. */
    void addTab(int tab, Fragment fragment, int titleRes) {
        tabs.add(fragment);
        tabTitles.add(getString(titleRes));
        tabIds.add(tab);
    }

    /** Shows the tab with this number; a tab this edition doesn't have leaves the page as it is. */
    public void showTab(int tab) {
        int position = tabIds.indexOf(tab);
        if (position >= 0)
            indicator.setCurrentItem(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent(intent);
    }

    /**
     * What the notifications ask for: the ongoing alert notification ("notificationReturn") has
     * been seen, so its red flags clear; a tab ("goToTab"); the background apps in the app list
     * ("goToBackgroundApps"); a dialog ("notificationType", with the action "FromNotification").
     */
    void readIntent(Intent intent) {
        if (intent == null)
            return;
        if (intent.getBooleanExtra("notificationReturn", false))
            controller.clearRedFlags();
        if (intent.hasExtra("goToTab"))
            showTab(intent.getIntExtra("goToTab", TAB_OVERVIEW));
        if (intent.getBooleanExtra("goToBackgroundApps", false)) {
            showTab(TAB_APPS);
            // Sort index 2 lists the apps running in the background.
            appList().refreshAppListEntry(2);
        }
        if (intent.getBooleanExtra("refreshReports", false) && reports() != null)
            reports().refreshLeftFragment();
        // A notification's dialog: 1 welcome, 3 the top resource users, 6 loading.
        if ("FromNotification".equals(intent.getAction()) && intent.hasExtra("notificationType"))
            NotificationDialogFragment.newInstance(intent.getIntExtra("notificationType", 0))
                    .show(getSupportFragmentManager(), "notification");
    }

    /**
     * The app list tab the pager shows: after a recreation the pager's adapter keeps the page it
     * restored (tagged by the pager's id and its position), not the new one in the tab list.
     */
    ApplicationListAndDetailsFragment appList() {
        Fragment page = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + tabIds.indexOf(TAB_APPS));
        return page != null ? (ApplicationListAndDetailsFragment) page : appListTab;
    }

    /** The reports tab the pager shows (see appList). */
    ReportsHolderFragment reports() {
        return (ReportsHolderFragment) getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":" + tabIds.indexOf(TAB_REPORTS));
    }

    /** Back on the reports tab first steps its shifted panes back. */
    @Override
    public void onBackPressed() {
        if (tabIds.get(pager.getCurrentItem()) == TAB_REPORTS && reports().handleBackPress())
            return;
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        controller.monitorHelper.activityStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        controller.monitorHelper.activityStop(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.home_screen_menu, menu);
        // Groups and rules belong to the family edition.
        menu.findItem(R.id.menu_group).setVisible(SettingsManager.displayMode != 1);
        menu.findItem(R.id.menu_rules).setVisible(SettingsManager.displayMode != 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings: startActivity(new Intent(this, SettingsActivity.class)); return true;
            case R.id.menu_about: startActivity(new Intent(this, AboutActivity.class)); return true;
            case R.id.menu_debug: startActivity(new Intent(this, DebugSettingsActivity.class)); return true;
            // The family's group (the seeded group 1) and its rules.
            case R.id.menu_group: startActivity(new Intent(this, GroupDetailsHolderFragmentActivty.class)
                    .putExtra("whichFragment", 0).putExtra("group_id", 1)); return true;
            case R.id.menu_rules: startActivity(new Intent(this, GroupDetailsHolderFragmentActivty.class)
                    .putExtra("whichFragment", 4)); return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** An app picked in a report beside the report list (tablets): its details in the reports tab. */
    @Override
    public void onStateRestored(int uid, Bundle state) {
        reports().showReportWithArgs(uid, state);
    }

    /** A report's info button: its explanation. */
    @Override
    public void onScrollPositionChanged(int titleRes, int messageRes) {
        AlertDialogFragment.newInstance(titleRes, messageRes).show(getSupportFragmentManager(), "info");
    }

    /** A slice of the reports' pie chart. */
    @Override
    public void onItemSelected(int index) {
        reports().showReportWithButton(index);
    }

    /** The tutorial's reports button: the reports tab. */
    @Override
    public void onRefresh() {
        showTab(TAB_REPORTS);
    }

    /** An app tapped in the app list on a tablet: its details in the pane beside the list. */
    @Override
    public void onAppSelected(int uid) {
        appList().showAppDetails(uid);
    }

    /** An alert category row: the app list, sorted by that category. */
    @Override
    public void onCategorySelected(int categoryIndex) {
        showTab(TAB_APPS);
        appList().showAppInList(categoryIndex);
    }

    /** The details pane's back button: the list again. */
    @Override
    public void onUpdate() {
        appList().showLeftHolder();
    }

    /** The app in the details pane was removed: the list without it. */
    @Override
    public void onPageSelected(int uid) {
        appList().resetAppList();
    }

    @Override
    public void onPageChanged(int i) {
    }

    /** A criterion of the app in the details pane: its details in the pane. */
    @Override
    public void onDetailSelected(int type) {
        appList().showComponentDetails(type);
    }

    @Override
    public void onPackageRemoved(int uid) {
        appList().resetAppList();
    }

    /** A criterion's details in the pane, back to its app's details. */
    @Override
    public void openAppDetails(int uid) {
        appList().replaceAppDetails(uid);
    }

    @Override
    public void onUidChanged(int uid) {
        appList().resetAppList();
    }

    @Override
    public void onReportSelected(int reportId) {
        reports().onReportSelected(reportId);
    }

    @Override
    public void onDetailsRequested() {
        reports().showRightIfNotShifted();
    }

    @Override
    public void onRowSelected(int uid) {
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onRuleClicked(int position) {
    }
}
