package com.pelmelix.m2appinsight.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.SparseArray;

import com.pelmelix.m2appinsight.sdk.apps.ResourceMonitor;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.data.AppConfig;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.SdkSettings;
import com.pelmelix.m2appinsight.sdk.i.UsageSummary;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;
import com.pelmelix.m2appinsight.sdk.messaging.MessageListener;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app's handle on the SDK: the SDK database, its settings, and the calls that drive
 * monitoring, the first scan and the analysis. Created on first use, before anything else of the
 * SDK, so it ties the SDK to the application context first.
 */
public class InsightClient {

    private static InsightClient instance;

    /** The SDK database: apps, logs, device row and daily totals. */
    public final DatabaseHandler database;

    final AppMonitorController controller;
    final AppMonitorModel model;

    private InsightClient(Context context) {
        AppMonitorController.setContext(context);
        controller = AppMonitorController.getInstance(context);
        model = AppMonitorModel.getInstance();
        database = DatabaseHandler.getInstance();
    }

    /**
     * The key is the application's; AppInsight.initialize hands it to the SDK's key check.
     */
    public static synchronized InsightClient getInstance(Context context, String apiKey) {
        if (instance == null)
            instance = new InsightClient(context);
        return instance;
    }

    /** Makes sure the SDK controller exists; its construction loads the settings. */
    public void initialize() {
        AppMonitorController.getInstance(AppMonitorController.getContext());
    }

    /** The SDK's saved settings, one object for every screen. */
    public SdkSettings getMonitorSettings() {
        return model.settings;
    }

    /** Stores the terms answer and tells the SDK whether its EULA has been read. */
    public void setTermsAccepted(boolean accepted) {
        model.settings.introShown = accepted;
        model.settings.save(AppMonitorController.getContext());
        controller.setEulaRead(accepted);
    }

    public boolean isSetupComplete() {
        return controller.isInitialSetupComplete();
    }

    public boolean isAnalysisComplete() {
        return controller.isInitialScoreComplete();
    }

    /** Starts the first scan of the installed apps; its messages reach the registered listeners. */
    public void startScan() {
        controller.connectInitialSetup();
    }

    /** Fetches the app categories and calculates the first scores. */
    public void analyzeApps() {
        controller.runDormantCheck();
    }

    /**
     * The same analysis for a caller on the main thread: runs it on a worker thread, as the
     * category fetch goes to the server; update code 12 tells when it is done.
     */
    public void scanApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                analyzeApps();
            }
        }, "ScanApps").start();
    }

    public void registerListener(MessageListener listener) {
        controller.addListener(listener);
    }

    public void unregisterListener(MessageListener listener) {
        controller.removeListener(listener);
    }

    public void startMonitoring() {
        controller.startMonitoring();
    }

    public void stopMonitoring() {
        controller.stopMonitoring();
    }

    public void setMonitoringEnabled(boolean enabled) {
        controller.setMonitoringEnabled(enabled);
    }

    /** Shows the monitoring notification (the service runs in the foreground). */
    public void enableNotifications() {
        model.statsCollector.notificationBar = 1;
        model.notifyListeners(2);
    }

    /** Hides the monitoring notification (the service leaves the foreground). */
    public void disableNotifications() {
        model.statsCollector.notificationBar = 0;
        model.notifyListeners(2);
    }

    /** The running monitor's network and signal recorder; null while monitoring is off. */
    public ResourceMonitor getGlobalStatsCollector() {
        return AppInsightService.getResourceMonitor();
    }

    /** Monitoring as start and stop set it in the model, the state that update code 10 announces. */
    public boolean isMonitoring() {
        return model.isRefreshing();
    }

    /**
     * The scale the user's flagging sensitivity puts on every criterion limit (2.0, 1.0 or 0.5).
     */
    public float getThreshold() {
        return model.getSampleWeight();
    }

    public boolean isMonitoringAutomatic() {
        return controller.isMonitoringAutomatic();
    }

    /** The SDK's state, with the licence flag the key check sets (isEnabled). */
    public AppMonitorModel getStatus() {
        return model;
    }

    /** The device's settings and identity as the SDK keeps them in memory. */
    public FlaggingConfig getUserSettings() {
        return model.statsCollector;
    }

    /** Fills in the device details and saves them to the SDK database. */
    public void refreshDeviceInfo() {
        controller.sendDeviceInfo();
    }

    /** The monitoring schedule (collect and database update intervals, latest passes); observable. */
    public AppConfig getSchedule() {
        return model.config;
    }

    /** Sends the stored logs, apps and device details to the server now. */
    public void sendToServer() {
        controller.runDataTransmit();
    }

    /** Copies the SDK database into the folder at path. */
    public void setDatabaseCopyPath(String path) {
        try {
            controller.copyDatabase(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The usage summaries of the apps the monitoring has seen running, by uid. */
    public Map<Integer, UsageSummary> getUsageSummaries() {
        return model.appCache;
    }

    /** The same summaries by uid, as the live stats read them. */
    public SparseArray<UsageSummary> getRunningAppStats() {
        SparseArray<UsageSummary> stats = new SparseArray<UsageSummary>();
        for (UsageSummary summary : model.appCache.values())
            stats.put(summary.uid, summary);
        return stats;
    }

    /** The battery charge in percent, from the last battery broadcast; -1 when there is none. */
    public int getBatteryLevel() {
        Intent battery = AppMonitorController.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /** Number of monitored apps whose flag status is red (2). */
    public int getAttentionCount() {
        return database.countFlagged(2);
    }

    /** Number of monitored apps seen running in the background during this session. */
    public int getBackgroundAppCount() {
        return controller.getAppCount();
    }

    /** The apps (SDK AppEntry) the monitoring last saw running in the background; a copy. */
    public ArrayList getUsage() {
        return new ArrayList(model.sessionList);
    }
}
