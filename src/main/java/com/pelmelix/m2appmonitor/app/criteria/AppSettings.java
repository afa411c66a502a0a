/*
 * Holds the user's alert switches, notification level, flurryOptIn flag and the page reached in
 * each screen's tutorial, and copies them to and from the private SharedPreferences file
 * ApplicationSettings. Notification values and tutorial values are handled by separate load and
 * save methods with distinct keys in that one file, so saving one group leaves the other
 * untouched. The fields reflect stored values only after a load call, and a save writes whatever
 * the fields hold, so saving a fresh instance stores the defaults.
 */
package com.pelmelix.m2appmonitor.app.criteria;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This stores the user's preferences for what notifications to accept.
 */
public class AppSettings {
	public boolean analyticsAlerts = true;
	public boolean batteryAlerts = true;
	public boolean cpuAlerts = true;
	public boolean crashAlerts = true;
	public boolean dataAlerts = true;
	public boolean memoryAlerts = true;
	public boolean notificationAlerts = true;
	public boolean permissionAlerts = true;
	public boolean storageAlerts = true;
	public boolean updateAlerts = true;


	public boolean flurryOptIn = true;


	/**
	 * Default 2 matches the fallback in loadNotificationSettings, so a fresh object and a first
	 * load agree.
	 */
	public int notificationLevel = 2;

	public int overviewTutorialPage = 0;
	public int notificationsTutorialPage = 0;
	public int appListTutorialPage = 0;
	public int appDetailsTutorialPage = 0;

	public void saveNotificationSettings(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("ApplicationSettings", c.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();

		// Key names differ from field names, as crashAlerts is stored under crashesNotifications,
		// so any new key must be spelled the same way in loadNotificationSettings.
		editor.putBoolean("analyticsNotifications", this.analyticsAlerts);
		editor.putBoolean("batteryNotifications", this.batteryAlerts);
		editor.putBoolean("cpuNotifications", this.cpuAlerts);
		editor.putBoolean("crashesNotifications", this.crashAlerts);
		editor.putBoolean("dataNotifications", this.dataAlerts);
		editor.putBoolean("memoryNotifications", this.memoryAlerts);
		editor.putBoolean("notificationNotifications", this.notificationAlerts);
		editor.putBoolean("permissionsNotifications", this.permissionAlerts);
		editor.putBoolean("storageNotifications", this.storageAlerts);
		editor.putBoolean("updateNotifications", this.updateAlerts);
		editor.putInt("notificationLevel", this.notificationLevel);
		editor.putBoolean("optInToFlurry", this.flurryOptIn);

		// commit writes synchronously and blocks until the file is stored; its boolean result is
		// ignored here.
		editor.commit();
	}

	public void loadNotificationSettings(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("ApplicationSettings", c.MODE_PRIVATE);

		// Every fallback equals the field's initial value, so keys that were never saved keep the
		// defaults.
		this.analyticsAlerts = prefs.getBoolean("analyticsNotifications", true);
		this.batteryAlerts = prefs.getBoolean("batteryNotifications", true);
		this.cpuAlerts = prefs.getBoolean("cpuNotifications", true);
		this.crashAlerts = prefs.getBoolean("crashesNotifications", true);
		this.dataAlerts = prefs.getBoolean("dataNotifications", true);
		this.memoryAlerts = prefs.getBoolean("memoryNotifications", true);
		this.notificationAlerts = prefs.getBoolean("notificationNotifications", true);
		this.permissionAlerts = prefs.getBoolean("permissionsNotifications", true);
		this.storageAlerts = prefs.getBoolean("storageNotifications", true);
		this.updateAlerts = prefs.getBoolean("updateNotifications", true);
		this.notificationLevel = prefs.getInt("notificationLevel", 2);
		this.flurryOptIn = prefs.getBoolean("optInToFlurry", true);
	}

	/**
	 * Call this before reading the tutorial page fields, because loadNotificationSettings does not
	 * fill them.
	 */
	public void loadTutorialProgress(Context c){
		SharedPreferences prefs = c.getSharedPreferences("ApplicationSettings", c.MODE_PRIVATE);

		// Pages start at 0 when no progress has been saved.
		this.overviewTutorialPage = prefs.getInt("showTutorialOverviewPage", 0);
		this.notificationsTutorialPage = prefs.getInt("showTutorialNotificationsPage", 0);
		this.appListTutorialPage = prefs.getInt("showTutorialAppListPage", 0);
		this.appDetailsTutorialPage = prefs.getInt("showTutorialAppDetailsPage", 0);


	}

	public void saveTutorialProgress(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("ApplicationSettings", c.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("showTutorialOverviewPage", this.overviewTutorialPage);
		editor.putInt("showTutorialNotificationsPage", this.notificationsTutorialPage);
		editor.putInt("showTutorialAppListPage", this.appListTutorialPage);
		editor.putInt("showTutorialAppDetailsPage", this.appDetailsTutorialPage);

		editor.commit();
	}

	public void resetTutorialProgress(Context c) {
		SharedPreferences prefs = c.getSharedPreferences("ApplicationSettings", c.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();


		// The fields are zeroed before writing, so the object in memory and the stored file agree
		// after the reset.
		this.overviewTutorialPage = 0;
		this.notificationsTutorialPage = 0;
		this.appListTutorialPage = 0;
		this.appDetailsTutorialPage = 0;

		editor.putInt("showTutorialOverviewPage", this.overviewTutorialPage);
		editor.putInt("showTutorialNotificationsPage", this.notificationsTutorialPage);
		editor.putInt("showTutorialAppListPage", this.appListTutorialPage);
		editor.putInt("showTutorialAppDetailsPage", this.appDetailsTutorialPage);

		editor.commit();
	}

}
