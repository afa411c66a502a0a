package com.pelmelix.m2appmonitor.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.webkit.WebView;

import com.pelmelix.m2appinsight.sdk.InsightClient;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.dialog.AlertDialogActivity;
import com.pelmelix.m2appmonitor.app.activity.dialog.DialogInfoHolder;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.RecommendationsActivityHolder;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.pelmelix.m2appmonitor.app.webview.WebAppInterface;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;
import com.talverex.teechart.TChart;
import com.talverex.teechart.gallery.en;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: app details, criterion details, recommendations and advice screens, started as the app
 * starts them, for an app the SDK database holds.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsScreensTest {

    static final int UID = 10123;
    static final String PACKAGE = "com.example.notes";

    Application app;
    InsightClient sdk;

    @Before
    public void setUp() throws Exception {
        StartTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        sdk = SettingsManager.getInstance().analytics;
        SettingsManager.displayMode = 1;
        PackageInfo notes = new PackageInfo();
        notes.packageName = PACKAGE;
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = PACKAGE;
        notes.applicationInfo.uid = UID;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(notes);
        shadowOf(app.getPackageManager()).setApplicationIcon(PACKAGE, new ColorDrawable(Color.BLUE));
    }

    /** The edition is a static field that outlives the test: back to the default (carrier). */
    @After
    public void tearDown() {
        SettingsManager.displayMode = 1;
    }

    /** The app in the SDK database: CPU at 70 % (red), memory at 70 MB (yellow). */
    void addNotes() {
        FlaggedAppInfo row = new FlaggedAppInfo();
        row.uid = UID;
        row.name = "Notes";
        row.packageName = PACKAGE;
        row.cpu = 70;
        row.memory = 70000;
        sdk.database.insertApplication(row);
    }

    String text(int id) {
        return Html.fromHtml(app.getString(id)).toString();
    }

    /** The carrier app details screen, its rows loaded. */
    ActivityController<ApplicationDetailsHolderFragmentActivity> appDetails() throws Exception {
        return appDetails(IntentFactory.applicationDetailsIntent(UID));
    }

    ActivityController<ApplicationDetailsHolderFragmentActivity> appDetails(Intent intent) throws Exception {
        ActivityController<ApplicationDetailsHolderFragmentActivity> details = Robolectric.buildActivity(
                ApplicationDetailsHolderFragmentActivity.class, intent).setup().visible();
        ListView rows = (ListView) details.get().findViewById(R.id.detailListView);
        PackageChangeTest.await(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
        // Lays the screen out, as the phone's next frame would.
        View screen = details.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        return details;
    }

    ComponentDetailsFragmentActivity criterion(Intent intent) {
        return Robolectric.buildActivity(ComponentDetailsFragmentActivity.class, intent).setup().visible().get();
    }

    @Test
    public void aCriterionRowOfTheAppDetailsOpensItsScreen() throws Exception {
        addNotes();
        ApplicationDetailsHolderFragmentActivity details = appDetails().get();
        assertEquals("Notes", ((TextView) details.findViewById(R.id.applicationNameTextField)).getText().toString());
        // The details hand the criterion screen its app (a null pointer there before).
        assertEquals(UID, SettingsManager.getInstance().appInfo.uid);

        ListView rows = (ListView) details.findViewById(R.id.detailListView);
        shadowOf(rows).performItemClick(3);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(ComponentDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("WHICH_COMPONENT", 0));

        ComponentDetailsFragmentActivity cpu = criterion(next);
        assertEquals("Notes", ((TextView) cpu.findViewById(R.id.applicationNameTextField)).getText().toString());
        assertEquals(text(R.string.cpu_carrier_recommendations_red),
                ((TextView) cpu.findViewById(R.id.recommendationsContent)).getText().toString());
        // The carrier edition shows no gauge.
        assertEquals(View.GONE, cpu.findViewById(R.id.componentgauge).getVisibility());

        // The details' back button closes them.
        details.findViewById(R.id.details_back_button).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void theCarrierAppDetailsSwitchAlertsAndMonitoringAndMarkTheFlagsSeen() throws Exception {
        flagNotes();
        ActivityController<ApplicationDetailsHolderFragmentActivity> controller = appDetails();
        ApplicationDetailsHolderFragmentActivity details = controller.get();
        ListView rows = (ListView) details.findViewById(R.id.detailListView);

        // The CPU row's switch stores its alert flag.
        rows.getChildAt(3).findViewById(R.id.toggleComponentNotification).performClick();
        assertFalse(sdk.database.isFlagSet("bool_cpu", UID));

        // The monitor switch takes the app out of the monitoring.
        ToggleButton monitored = (ToggleButton) details.findViewById(R.id.toggleFlagging);
        assertTrue(monitored.isChecked());
        monitored.performClick();
        assertEquals(1, sdk.database.getExcludeStatus(PACKAGE));

        details.findViewById(R.id.manageBtn).performClick();
        Intent manage = shadowOf(details).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, manage.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), manage.getData());

        // The app's removal closes the screen and tells a recommendations screen below.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE))
                .putExtra(Intent.EXTRA_UID, UID));
        ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());
        assertTrue(SettingsManager.getInstance().appDeleted);

        // Leaving the screen stores the new CPU flag as seen.
        controller.pause().stop().destroy();
        assertEquals(2, sdk.database.getApplicationByUid(UID).cpuFlagState);
    }

    @Test
    public void theFamilyAppDetailsShowTheScorePageAndGaugesAndChangeTheCategory() throws Exception {
        SettingsManager.displayMode = 2;
        addNotes();
        ActivityController<ApplicationDetailsHolderFragmentActivity> controller = Robolectric.buildActivity(
                ApplicationDetailsHolderFragmentActivity.class, IntentFactory.applicationDetailsIntent(UID)).setup().visible();
        ApplicationDetailsHolderFragmentActivity details = controller.get();
        assertEquals("Notes", ((TextView) details.findViewById(R.id.applicationNameTextField)).getText().toString());

        // The score page, fed by the app's figures through the page's "Android" object.
        WebView page = (WebView) details.findViewById(R.id.totalWebView);
        assertEquals("file:///android_asset/www/alertlevel.html", shadowOf(page).getLastLoadedUrl());
        WebAppInterface figures = (WebAppInterface) shadowOf(page).getJavascriptInterface("Android");
        assertTrue(figures.getWebData().endsWith(",'Notes','" + PACKAGE + "'"));
        figures.launchDetails(4);
        assertEquals(4, shadowOf(details).getNextStartedActivity().getIntExtra("WHICH_COMPONENT", 0));

        // Ten criteria, each with its gauge.
        ListView rows = (ListView) details.findViewById(R.id.detailListView);
        assertEquals(10, rows.getAdapter().getCount());
        View cpuRow = rows.getAdapter().getView(3, null, rows);
        assertEquals(app.getString(R.string.cpu), ((TextView) cpuRow.findViewById(R.id.criteriaName)).getText().toString());
        assertTrue(((android.view.ViewGroup) cpuRow.findViewById(R.id.details_linegauge)).getChildAt(0) instanceof PercentBarView);

        // The category choice is stored.
        details.findViewById(R.id.categoryButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(3, sdk.database.getApplicationByUid(UID).category);
        assertEquals(app.getResources().getStringArray(R.array.app_categories_array)[3],
                ((TextView) details.findViewById(R.id.categoryButton)).getText().toString());
        // Leaving after the change: the lists are told, the gone screen no longer listens.
        ActivityController<ApplicationDetailsHolderFragmentActivity> left = appDetails();
        left.get().findViewById(R.id.categoryButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        left.pause().stop().destroy();
        SettingsManager.getInstance().notifyChanged(Integer.valueOf(1));

        // The flag switch takes the app out of the monitoring.
        details.findViewById(R.id.toggleFlagging).performClick();
        assertEquals(1, sdk.database.getExcludeStatus(PACKAGE));

        // The app's removal closes the screen.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE))
                .putExtra(Intent.EXTRA_UID, UID));
        ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());
        assertTrue(SettingsManager.getInstance().appDeleted);
    }

    @Test
    public void theCriterionScreenSwitchesItsAlertsManagesTheAppAndClosesWhenTheAppIsRemoved() throws Exception {
        addNotes();
        SettingsManager.getInstance().appInfo = sdk.database.getApplicationByUid(UID);
        ComponentDetailsFragmentActivity memory = criterion(IntentFactory.componentDetailsIntent(3));
        assertEquals(text(R.string.memory_carrier_recommendations_yellow),
                ((TextView) memory.findViewById(R.id.recommendationsContent)).getText().toString());

        // The notification switch stores the criterion's alert flag for the app.
        ToggleButton alerts = (ToggleButton) memory.findViewById(R.id.toggleFlagging);
        assertTrue(alerts.isChecked());
        alerts.performClick();
        assertFalse(sdk.database.isFlagSet("bool_memory", UID));
        alerts.performClick();
        assertTrue(sdk.database.isFlagSet("bool_memory", UID));

        // With the memory alerts off in the settings the switch stays off.
        SettingsManager.getInstance().categoryMap.memoryAlerts = false;
        ComponentDetailsFragmentActivity off = criterion(IntentFactory.componentDetailsIntent(3));
        alerts = (ToggleButton) off.findViewById(R.id.toggleFlagging);
        assertFalse(alerts.isChecked());
        alerts.performClick();
        assertFalse(alerts.isChecked());
        assertTrue(sdk.database.isFlagSet("bool_memory", UID));

        // The text areas expand on a tap.
        TextView definition = (TextView) memory.findViewById(R.id.definitionContent);
        definition.performClick();
        assertEquals(10, definition.getMaxLines());

        // The upper-bound box shows and hides the chart's usage line.
        TChart chart = findChart((LinearLayout) memory.findViewById(R.id.graphHolder).getParent());
        int visible = visibleSeries(chart);
        ((CheckBox) memory.findViewById(R.id.cbUpperBound)).setChecked(false);
        assertEquals(visible - 1, visibleSeries(chart));
        ((CheckBox) memory.findViewById(R.id.cbUpperBound)).setChecked(true);
        assertEquals(visible, visibleSeries(chart));

        // Manage opens the system's page of the app.
        memory.findViewById(R.id.manageBtn).performClick();
        Intent manage = shadowOf(memory).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, manage.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), manage.getData());

        // An update of the app (removed and added again) leaves the screen open.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE))
                .putExtra(Intent.EXTRA_UID, UID).putExtra(Intent.EXTRA_REPLACING, true));
        ShadowLooper.idleMainLooper();
        assertFalse(memory.isFinishing());
        // Another app's removal leaves the screen open; this app's closes it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other"))
                .putExtra(Intent.EXTRA_UID, UID + 1));
        ShadowLooper.idleMainLooper();
        assertFalse(memory.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE))
                .putExtra(Intent.EXTRA_UID, UID));
        ShadowLooper.idleMainLooper();
        assertTrue(memory.isFinishing());
    }

    static TChart findChart(View view) {
        if (view instanceof TChart) return (TChart) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TChart found = findChart(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static int visibleSeries(TChart chart) {
        int n = 0;
        for (en series : chart.getSeries()) if (series.isVisible()) n++;
        return n;
    }

    @Test
    public void everyCriterionScreenShowsItsAdviceForTheApp() throws Exception {
        addNotes();
        SettingsManager.getInstance().appInfo = sdk.database.getApplicationByUid(UID);
        for (int which = 1; which <= 10; which++) {
            ComponentDetailsFragmentActivity screen = criterion(IntentFactory.componentDetailsIntent(which));
            assertFalse("criterion " + which, screen.isFinishing());
            assertTrue("criterion " + which,
                    ((TextView) screen.findViewById(R.id.recommendationsContent)).getText().length() > 0);
        }
    }

    @Test
    public void withoutAnAppRecordThePhonesCriterionScreenCloses() throws Exception {
        SettingsManager.getInstance().appInfo = null;
        assertTrue(criterion(IntentFactory.componentDetailsIntent(3)).isFinishing());
    }

    @Test
    public void thePermissionsScreenCountsEachPermissionAndNoneForTheMarker() throws Exception {
        addNotes();
        FlaggedAppInfo notes = sdk.database.getApplicationByUid(UID);
        String[][] cases = {{"android.permission.INTERNET android.permission.CAMERA", "2"}, {"No_Permissions", "0"}};
        for (String[] c : cases) {
            notes.permissions = c[0];
            SettingsManager.getInstance().appInfo = notes;
            ComponentDetailsFragmentActivity screen = criterion(IntentFactory.componentDetailsIntent(6));
            assertTrue(((TextView) screen.findViewById(R.id.mainText)).getText().toString().startsWith("Notes asks for " + c[1] + " permissions"));
        }
    }

    @Test
    public void familyCriterionScreenShowsTheGaugeAndTheAdviceOfTheAppsLevel() throws Exception {
        SettingsManager.displayMode = 2;
        addNotes();
        SettingsManager.getInstance().appInfo = sdk.database.getApplicationByUid(UID);
        ComponentDetailsFragmentActivity cpu = criterion(IntentFactory.componentDetailsIntent(4));
        assertEquals(View.VISIBLE, cpu.findViewById(R.id.componentgauge).getVisibility());
        PercentBarView gauge = (PercentBarView) ((android.view.ViewGroup) cpu.findViewById(R.id.linegauge)).getChildAt(0);
        assertEquals(Color.argb(255, 209, 14, 14), gauge.color);
        assertEquals(text(R.string.cpu_recommendations_red),
                ((TextView) cpu.findViewById(R.id.recommendationsContent)).getText().toString());
    }

    @Test
    public void largeScreenCriterionScreenGoesBackToTheAppDetails() throws Exception {
        addNotes();
        SettingsManager.getInstance().appInfo = sdk.database.getApplicationByUid(UID);
        SettingsManager.getInstance().refreshInterval = 3;
        ComponentDetailsFragmentActivity cpu = criterion(IntentFactory.componentDetailsIntent(4));
        cpu.findViewById(R.id.returnToDetailsBtn).performClick();
        Intent next = shadowOf(cpu).getNextStartedActivity();
        assertEquals(ApplicationDetailsHolderFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getIntExtra("uid", 0));
        assertTrue(cpu.isFinishing());
    }

    /** CPU flagged and new (urgent), memory flagged and already seen (normal). */
    void flagNotes() {
        addNotes();
        FlaggedAppInfo row = sdk.database.getApplicationByUid(UID);
        row.cpuFlagged = true;
        row.cpuFlagState = 1;
        row.memoryFlagged = true;
        row.memoryFlagState = 2;
        sdk.database.updateApplication(row);
    }

    static String titleOf(LinearLayout advice, int row) {
        return ((TextView) advice.getChildAt(row).findViewById(R.id.componentTitle)).getText().toString();
    }

    @Test
    public void recommendationsListUrgentAdviceFirstAndOpenTheCriterionAndTheAppDetails() throws Exception {
        flagNotes();
        RecommendationsActivityHolder holder = Robolectric.buildActivity(RecommendationsActivityHolder.class,
                IntentFactory.recommendationsIntent(UID)).setup().visible().get();
        assertEquals("Notes", ((TextView) holder.findViewById(R.id.applicationNameTextView)).getText().toString());
        LinearLayout advice = (LinearLayout) holder.findViewById(R.id.recommendation_content_holder);
        assertEquals(2, advice.getChildCount());
        assertEquals(app.getString(R.string.cpu), titleOf(advice, 0));
        assertEquals(app.getString(R.string.memory), titleOf(advice, 1));
        assertEquals(text(R.string.cpu_carrier_recommendation),
                ((TextView) advice.getChildAt(0).findViewById(R.id.componentRecommendation)).getText().toString());
        // The urgent advice has been seen now.
        assertEquals(2, sdk.database.getApplicationByUid(UID).cpuFlagState);

        advice.getChildAt(0).findViewById(R.id.component_content_holder).performClick();
        Intent next = shadowOf(holder).getNextStartedActivity();
        assertEquals(ComponentDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("WHICH_COMPONENT", 0));
        criterion(next);

        holder.findViewById(R.id.allDetailsButton).performClick();
        next = shadowOf(holder).getNextStartedActivity();
        assertEquals(ApplicationDetailsHolderFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getIntExtra("uid", 0));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onTabletsTheRecommendationsHolderOpensTheScreens() throws Exception {
        flagNotes();
        RecommendationsActivityHolder holder = Robolectric.buildActivity(RecommendationsActivityHolder.class,
                IntentFactory.recommendationsIntent(UID)).setup().visible().get();
        LinearLayout advice = (LinearLayout) holder.findViewById(R.id.recommendation_content_holder);
        advice.getChildAt(1).findViewById(R.id.component_content_holder).performClick();
        Intent next = shadowOf(holder).getNextStartedActivity();
        assertEquals(ComponentDetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("WHICH_COMPONENT", 0));
        holder.findViewById(R.id.allDetailsButton).performClick();
        next = shadowOf(holder).getNextStartedActivity();
        assertEquals(ApplicationDetailsHolderFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void recommendationsCloseWhenTheirAppIsRemoved() throws Exception {
        flagNotes();
        RecommendationsActivityHolder holder = Robolectric.buildActivity(RecommendationsActivityHolder.class,
                IntentFactory.recommendationsIntent(UID)).setup().get();
        // The SDK deletes the removed app and broadcasts it.
        PackageChangeTest.freeStorageMb(100);
        com.pelmelix.m2appinsight.sdk.controller.AppMonitorController.getInstance(app).setInitialSetupComplete(true);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE))
                .putExtra(Intent.EXTRA_UID, UID));
        PackageChangeTest.await(holder::isFinishing);
    }

    @Test
    public void recommendationsCloseOnReturnFromDetailsThatSawTheAppRemoved() throws Exception {
        flagNotes();
        ActivityController<RecommendationsActivityHolder> recommendations = Robolectric.buildActivity(
                RecommendationsActivityHolder.class, IntentFactory.recommendationsIntent(UID)).setup();
        recommendations.get().findViewById(R.id.allDetailsButton).performClick();
        Intent allDetails = shadowOf(recommendations.get()).getNextStartedActivity();
        recommendations.pause().stop();
        appDetails(allDetails);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PACKAGE))
                .putExtra(Intent.EXTRA_UID, UID));
        ShadowLooper.idleMainLooper();
        recommendations.restart().resume();
        assertTrue(recommendations.get().isFinishing());
    }

    @Test
    public void theAdvicePageOfEachCategoryShowsItsRedAdvice() {
        int[][] pages = {{R.string.analytics, R.string.analytics_recommendations_red},
                {R.string.battery, R.string.battery_recommendations_red},
                {R.string.update_frequency, R.string.updates_recommendations_red}};
        for (int[] page : pages) {
            AlertDialogActivity advice = Robolectric.buildActivity(AlertDialogActivity.class,
                    IntentFactory.alertDialogIntent(app.getString(page[0]))).setup().get();
            assertEquals(app.getString(page[0]), ((TextView) advice.findViewById(R.id.page_title)).getText().toString());
            assertEquals(text(page[1]), ((TextView) advice.findViewById(R.id.page_content)).getText().toString());
        }
    }

    @Test
    public void theInfoScreenClosesOnDone() {
        DialogInfoHolder info = Robolectric.buildActivity(DialogInfoHolder.class).setup().get();
        ((android.view.ViewGroup) info.findViewById(R.id.dialog_message_textview).getParent().getParent())
                .getChildAt(1).performClick();
        assertTrue(info.isFinishing());
    }
}
