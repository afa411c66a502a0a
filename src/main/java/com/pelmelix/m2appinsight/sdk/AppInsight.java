package com.pelmelix.m2appinsight.sdk;

import android.app.Application;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

/**
 * Entry point of the SDK for an application: ties the SDK to the application context and hands
 * it the application's API key, which the SDK then checks with its server.
 */
public class AppInsight {

    /**
     * Sets the SDK's context before any SDK singleton reads it, creates the controller and hands
     * the key to the model, which starts the key check. Calling it again only hands the key again.
     */
    public static void initialize(Application application, String apiKey) {
        InsightClient.getInstance(application, apiKey);
        AppMonitorModel.getInstance().setApiKey(apiKey);
    }

    /**
     * Turns the monitoring setting on or off; the key check's result is not touched.
     */
    public static void setEnabled(boolean enabled) {
        AppMonitorController.getInstance(AppMonitorController.getContext()).setMonitoringEnabled(enabled);
    }
}
