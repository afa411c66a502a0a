package com.pelmelix.m2appmonitor.app;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reports: each opened as the app opens it, on usage put into the SDK database through its own calls. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    DatabaseHandler db;

    @Before
    public void start() throws Exception {
        StartTest.freshProcess();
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
}
