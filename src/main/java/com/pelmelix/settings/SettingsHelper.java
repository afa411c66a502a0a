package com.pelmelix.settings;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.Arrays;

/**
 * Usage-event recorder for the app's screens. Events, screen views and activity sessions are
 * written to the log under the tag "UsageEvents", and only while the user allows analytics
 * (AppSettings.flurryOptIn); otherwise every call does nothing.
 */
public class SettingsHelper {

	private static final String TAG = "UsageEvents";

	// Settings sessions currently open
	private int sessionCount = 0;

	private boolean isEnabled() {
		SettingsManager settings = SettingsManager.getInstance();
		return settings != null && settings.categoryMap.flurryOptIn;
	}

	private void record(String kind, String name, Object[] params) {
		if (isEnabled()) {
			Log.i(TAG, kind + " " + name + (params.length > 0 ? " " + Arrays.toString(params) : ""));
		}
	}

	/**
	 * @param event  event name
	 * @param params parameter names and values, alternating
	 */
	public void logEvent(String event, Object... params) {
		record("event", event, params);
	}

	public void logAction(String action) {
		record("action", action, new Object[0]);
	}

	public void sendView(String screen) {
		record("view", screen, new Object[0]);
	}

	public void startSession(Context context) {
		sessionCount++;
		record("sessionStart", context.getClass().getSimpleName(), new Object[]{sessionCount});
	}

	public void endSession(Context context) {
		if (sessionCount > 0)
			sessionCount--;
		record("sessionEnd", context.getClass().getSimpleName(), new Object[]{sessionCount});
	}

	public void activityStart(Activity activity) {
		record("activityStart", activity.getClass().getSimpleName(), new Object[0]);
	}

	public void activityStop(Activity activity) {
		record("activityStop", activity.getClass().getSimpleName(), new Object[0]);
	}
}
