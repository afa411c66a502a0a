package com.pelmelix.m2appmonitor.app.application;

import android.app.Application;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.AppInsight;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;

/**
 * m2AppInsightLibrary - AppMonitor
 * <p/>
 * This is the main app application for the app monitoring app
 */
public class M2AppMonitorApplication extends Application {

    /**
     * Null until onCreate runs; other classes use it as the app context.
     */
    public static M2AppMonitorApplication instance;
    public M2AppMonitorController2 appState;

    /**
     * Constructor for the M2AppMonitorApplication class
     */
    public M2AppMonitorApplication() {
        Log.i("M2AppMonitorApp", "M2AppMonitorApp");
    }

    /**
     * Called on first creation of the application.
     * Initializes everything that needs to be created as part
     * of the application, and assigns instance to this object
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("M2AppMonitorApp", "M2AppMonitorApp onCreate");
        // Must be set before the controller is created below, because the controller reads this
        // field for its context and database.
        instance = this;

        appState = M2AppMonitorController2.getInstance();

        // Initialize the m2appinsight library here in the app class.
        AppInsight.initialize(this, "0123456789");
        AppInsight.setEnabled(true);
    }
}
