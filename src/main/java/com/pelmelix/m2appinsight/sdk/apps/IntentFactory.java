package com.pelmelix.m2appinsight.sdk.apps;

import android.content.Intent;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;

/**
 * Builds explicit intents to AppInsightService in the SDK's application context, so
 * AppMonitorController.getContext() must be set first.
 */
public class IntentFactory {

	/**
	 * The monitor action makes onStartCommand start data collection.
	 */
	public static Intent createMonitorServiceIntent() {
		Intent intent = createSetupServiceIntent();
		intent.setAction("com.pelmelix.m2appmonitor.monitor");
		return intent;
	}

	/**
	 * No action: used to bind to the service for the initial setup.
	 */
	public static Intent createSetupServiceIntent() {
		return new Intent(AppMonitorController.getContext(), AppInsightService.class);
	}
}
