package com.pelmelix.m2appmonitor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.compoundview.MemoryChartView;
import com.pelmelix.m2appmonitor.app.compoundview.PowerChartView;
import com.pelmelix.m2appmonitor.app.compoundview.ReportGraphListView;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.pelmelix.m2appmonitor.app.util.ReportContentCreator;
import com.talverex.teechart.TChart;
import com.talverex.teechart.b.c;
import com.talverex.teechart.gallery.en;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 9: the app's chart views, built as the app builds them from what its databases hold, hold and draw that data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartsTest {

    private static final int BASE_LINE = Color.rgb(136, 210, 240), WARNING_LINE = Color.rgb(254, 216, 135),
            AVERAGE_LINE = Color.rgb(195, 226, 106);

    private static TChart chartIn(View view) {
        if (view instanceof TChart) return (TChart) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TChart chart = chartIn(((ViewGroup) view).getChildAt(i));
                if (chart != null) return chart;
            }
        return null;
    }

    private static Bitmap draw(TChart chart, int width, int height) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 10 && Math.abs(Color.green(pixel) - Color.green(color)) < 10
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 10;
    }

    /** The top row of column x drawn in a line's colour, or -1. */
    private static int lineTop(Bitmap bitmap, int x, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++)
            if (near(bitmap.getPixel(x, y), color)) return y;
        return -1;
    }

    private static AppLog log(long date, double cpu, double battery, double backBattery, double mobile, double wifi) {
        AppLog log = new AppLog();
        log.logDate = date;
        log.uid = 10123;
        log.name = "Notes";
        log.cpu = cpu;
        log.battery = battery;
        log.backBattery = backBattery;
        log.mobileData = mobile;
        log.wifiData = wifi;
        return log;
    }

    /** The CPU criterion screen of an app whose SDK logs hold these readings, oldest first. */
    private static ComponentDetailsFragmentActivity cpuScreen(double... cpu) throws Exception {
        StartTest.freshProcess();
        SettingsManager settings = SettingsManager.getInstance();
        DatabaseHandler db = settings.analytics.database;
        FlaggedAppInfo notes = new FlaggedAppInfo();
        notes.uid = 10123;
        notes.name = "Notes";
        notes.packageName = "com.example.notes";
        db.insertApplication(notes);
        for (int i = 0; i < cpu.length; i++) db.insertAppLog(log(1700000000000L + i * 60000L, cpu[i], 0, 0, 0, 0));
        com.pelmelix.m2appmonitor.app.database.DatabaseHandler.getInstance().saveCategoryData(new JSONArray(
                "[{\"category_id\":0,\"avg_battery\":300,\"avg_cpu\":20,\"avg_data\":5,\"avg_memory\":40}]"));
        // The app's details screen publishes the app it shows; a criterion row then opens this screen.
        settings.appInfo = db.getApplicationByUid(10123);
        ComponentDetailsFragmentActivity screen = Robolectric.buildActivity(ComponentDetailsFragmentActivity.class,
                IntentFactory.componentDetailsIntent(4)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void cpuScreenDrawsTheLoggedHistoryWithTheLinesItsBoxesShow() throws Exception {
        ComponentDetailsFragmentActivity screen = cpuScreen(12, 40, 25);
        SettingsManager settings = SettingsManager.getInstance();
        TChart chart = chartIn(screen.findViewById(R.id.graphHolder));
        assertEquals(3, chart.getSeries().size());
        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem(4);
        criteria.evaluate(settings.appInfo, settings.analytics.getThreshold());
        long warning = Math.round(criteria.cpuWarnLevel);
        assertTrue(warning > 40);

        // Both boxes off: the history alone, newest reading first.
        ((CheckBox) screen.findViewById(R.id.cbUpperBound)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.cbLowerBound)).setChecked(false);
        Bitmap bitmap = draw(chart, 600, 400);
        c values = chart.getAxes().f(), points = chart.getAxes().i();
        double[] newestFirst = {25, 40, 12};
        for (int i = 0; i < newestFirst.length; i++) {
            int x = Math.round(points.pos(i)) + (i == 0 ? 2 : i == newestFirst.length - 1 ? -2 : 0);
            assertEquals("point " + i, values.pos(newestFirst[i]), lineTop(bitmap, x, BASE_LINE), 4);
            assertEquals(-1, lineTop(bitmap, x, WARNING_LINE));
            assertEquals(-1, lineTop(bitmap, x, AVERAGE_LINE));
        }

        // The boxes show the warning level and the category average as flat lines.
        ((CheckBox) screen.findViewById(R.id.cbUpperBound)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cbLowerBound)).setChecked(true);
        bitmap = draw(chart, 600, 400);
        int middle = Math.round(points.pos(1));
        assertEquals(values.pos(warning), lineTop(bitmap, middle, WARNING_LINE), 4);
        assertEquals(values.pos(20), lineTop(bitmap, middle, AVERAGE_LINE), 4);
    }

    @Test
    @Config(qualifiers = "small")
    public void aSmallScreenChartsOnlyTheNewestElevenReadings() throws Exception {
        double[] cpu = new double[13];
        for (int i = 0; i < cpu.length; i++) cpu[i] = 10 + i;
        TChart chart = chartIn(cpuScreen(cpu).findViewById(R.id.graphHolder));
        // No zeros stand for the older readings left out.
        for (en series : chart.getSeries()) assertEquals(11, series.count());
    }

    @Test
    public void crowdBatteryReportOpenedFromItsRowChartsTheStoredCrowdFigures() throws Exception {
        StartTest.freshProcess();
        M2AppMonitorController2 controller = M2AppMonitorController2.getInstance();
        ComponentSlots crowd = controller.getSummary();
        crowd.slot2.batteryDrainRateForegroundDaily = 870;
        com.pelmelix.m2appmonitor.app.database.DatabaseHandler.getInstance().saveReportData(crowd);
        controller.refreshSummary();
        // The report list opens report 9 on a phone as its own screen.
        Activity report = Robolectric.buildActivity(ReportSingleHolderFragmentActivity.class,
                IntentFactory.reportSingleIntent(9)).setup().get();
        ShadowLooper.idleMainLooper();
        // The battery figures count as the report's data: the chart shows, no "no data" message.
        assertEquals(View.VISIBLE, report.findViewById(R.id.graph_holder).getVisibility());
        TChart chart = chartIn(report.getWindow().getDecorView());
        assertEquals("870.0 mW", chart.getSeries().get(0).label(0));
    }

    @Test
    public void crowdComparisonChartsHoldTheStoredFiguresTheirTotalsAndRows() throws Exception {
        StartTest.freshProcess();
        M2AppMonitorController2 controller = M2AppMonitorController2.getInstance();
        ComponentSlots crowd = controller.getSummary();
        crowd.slot2.batteryDrainRateForegroundDaily = 870;
        crowd.slot2.batteryDrainRateBackgroundDaily = 120;
        crowd.slot2.batteryDrainRateTotalDaily = 990;
        crowd.slot1.batteryDrainRateForegroundDaily = 87;
        crowd.slot3.batteryDrainRateForegroundDaily = 60;
        crowd.slot2.batteryDrainRateForegroundWeekly = 40;
        crowd.slot1.batteryDrainRateForegroundWeekly = 87;
        crowd.slot2.dataMobile = 304;   // 10 MB a day
        crowd.slot2.dataWifi = 608;     // 20 MB a day
        crowd.slot3.dataMobile = 152;
        com.pelmelix.m2appmonitor.app.database.DatabaseHandler.getInstance().saveReportData(crowd);
        controller.refreshSummary();
        // The user's own figures: the SDK's logs of the last day.
        DatabaseHandler db = SettingsManager.getInstance().analytics.database;
        db.insertAppLog(log(System.currentTimeMillis() - 60000, 0, 50, 20, 3 * 1048576, 4 * 1048576));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Point screenSize = new Point(720, 1280);

        // Battery (type 9), foreground and background and total side by side, as the report sets it up.
        ReportContentCreator battery = new ReportContentCreator(9, controller.getSummary(), 0, 0, host.getResources());
        MemoryChartView powerView = battery.createView(host);
        assertTrue(powerView instanceof PowerChartView);
        powerView.initView();
        powerView.setTextSize(screenSize);
        battery.setDeviceScope(0);
        powerView.addAllSeries(battery.getChartData(), 0);
        powerView.roundAxisMax();
        TChart power = chartIn(powerView);
        assertEquals(3, power.getSeries().size());
        en foreground = power.getSeries().get(0), total = power.getSeries().get(2);
        assertEquals("870.0 mW", foreground.label(0));
        assertEquals("1980.0 mW", total.label(0));   // 870 + 120 + 990
        assertEquals("50.0 mW", foreground.label(3));
        assertFalse(total.av().visible);               // no totals shown for all three at once
        assertEquals(1000, power.getAxes().i().u(), 0); // 990 rounded up to the axis step 200

        // The rows under it, one per group, with the bars' colours.
        ReportGraphListView rows = new ReportGraphListView(host);
        rows.setColumnTitles("Foreground", "Background", "Total");
        rows.setTextSize(screenSize);
        rows.setGraphRows(battery.getSeriesInfos());
        assertEquals(4, rows.getChildCount());
        View you = rows.getChildAt(0), allDevices = rows.getChildAt(1);
        assertEquals("50mW", ((TextView) you.findViewById(R.id.value1)).getText().toString());
        assertEquals("20mW", ((TextView) you.findViewById(R.id.value2)).getText().toString());
        assertEquals("60mW", ((TextView) allDevices.findViewById(R.id.value1)).getText().toString());
        assertEquals(foreground.pointColor(2), ((ColorDrawable) allDevices.findViewById(R.id.color1).getBackground()).getColor());

        // Picking foreground only, then the week, as the report's spinners do: the chart is cleared
        // and refilled, and its axis follows the new figures.
        powerView.clearSeries();
        battery.setDeviceScope(1);
        powerView.addAllSeries(battery.getChartData(), 1);
        powerView.roundAxisMax();
        assertEquals(1, power.getSeries().size());
        assertTrue(power.getSeries().get(0).av().visible);
        assertEquals(1000, power.getAxes().i().u(), 0);
        battery.setPeriod(1);
        powerView.clearSeries();
        powerView.addAllSeries(battery.getChartData(), 1);
        powerView.roundAxisMax();
        assertEquals("87.0 mW", power.getSeries().get(0).label(1));
        assertEquals(100, power.getAxes().i().u(), 0);  // 87 with a step of 20

        // Data (type 7): mobile and WiFi stacked, the last series labelled with the running totals.
        ReportContentCreator data = new ReportContentCreator(7, controller.getSummary(), 0, 0, host.getResources());
        MemoryChartView dataView = data.createView(host);
        dataView.initView();
        dataView.setTextSize(screenSize);
        dataView.addAllSeries(data.getChartData(), 0);
        dataView.roundAxisMax();
        TChart stacked = chartIn(dataView);
        en mobile = stacked.getSeries().get(0), wifi = stacked.getSeries().get(1);
        assertFalse(mobile.av().visible);
        assertEquals("30.0 MB", wifi.label(0));
        assertEquals("7.0 MB", wifi.label(3));
        Bitmap bitmap = draw(stacked, 600, 400);
        c groups = stacked.getAxes().f(), megabytes = stacked.getAxes().i();
        int sameOs = Math.round(groups.pos(0)), sameDevice = Math.round(groups.pos(1));
        assertEquals(Color.parseColor("#CC0000"), bitmap.getPixel(Math.round(megabytes.pos(5)), sameOs));
        assertEquals(Color.parseColor("#FF4444"), bitmap.getPixel(Math.round(megabytes.pos(22)), sameOs));
        assertEquals(Color.WHITE, bitmap.getPixel(Math.round(megabytes.pos(7)), sameDevice));
        ReportGraphListView dataRows = new ReportGraphListView(host);
        dataRows.setGraphRows(data.getSeriesInfos());
        assertEquals(host.getString(R.string.no_data), ((TextView) dataRows.getChildAt(2).findViewById(R.id.value1)).getText().toString());
    }
}
