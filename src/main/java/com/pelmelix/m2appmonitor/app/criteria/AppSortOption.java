/*
 * Enumerates the app list's sort choices, pairing a display label from the app's string resources
 * with an SQL column or expression. getLabels and getQueries return arrays in declaration order,
 * so the same index selects a label and its matching query, and reordering the constants changes
 * that index mapping. Labels are looked up once, when the enum is first initialised, through
 * M2AppMonitorApplication.instance, which must already be set by then.
 */
package com.pelmelix.m2appmonitor.app.criteria;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;

public enum AppSortOption {

	/**
	 * UPPER makes the alphabetical order ignore letter case.
	 */
	ALPHABETICAL(M2AppMonitorApplication.instance.getResources().getString(R.string.alphabetical), "UPPER(name)"),
	/**
	 * Counts the spaces in the analytics column: for "a b c" the length 5 minus 3 after removing
	 * spaces gives 2.
	 */
	ANALYTICS(M2AppMonitorApplication.instance.getResources().getString(R.string.analytics), "(LENGTH(analytics) - LENGTH(REPLACE(analytics, ' ', '')))"),
	BACKGROUND_APPS_NOT_USED(M2AppMonitorApplication.instance.getResources().getString(R.string.background_apps), "background_apps"),
	BATTERY(M2AppMonitorApplication.instance.getResources().getString(R.string.battery), "battery"),
	CPU(M2AppMonitorApplication.instance.getResources().getString(R.string.cpu), "cpu"),
	CRASHES(M2AppMonitorApplication.instance.getResources().getString(R.string.crashes), "crash_count"),
	DATA_USAGE(M2AppMonitorApplication.instance.getResources().getString(R.string.data_usage), "data"),
	LAST_USED(M2AppMonitorApplication.instance.getResources().getString(R.string.last_used_date), "last_time_used"),
	MEMORY(M2AppMonitorApplication.instance.getResources().getString(R.string.memory), "memory"),
	NOTIFICATIONS_OFF(M2AppMonitorApplication.instance.getResources().getString(R.string.notifications_off), "excluded"),
	NOTIFICATION_ACCESS(M2AppMonitorApplication.instance.getResources().getString(R.string.notification_access), "notification_score"),
	PERMISSIONS(M2AppMonitorApplication.instance.getResources().getString(R.string.permissions), "permission_weight"),
	STORAGE_SPACE(M2AppMonitorApplication.instance.getResources().getString(R.string.storage_space), "apk_size"),
	UPDATE_FREQUENCY(M2AppMonitorApplication.instance.getResources().getString(R.string.update_frequency), "update_frequency"),
	/**
	 * The app list's category mode (index 14): it lists the apps of SettingsManager.selectedCategory.
	 */
	CATEGORY(M2AppMonitorApplication.instance.getResources().getString(R.string.appdetails_category), "app_category");


	// The query is the database column or expression to sort on
	private String query;
	// The label will be displayed in the user interface
	private String label;

	AppSortOption(String label, String query) {
		this.label = label;
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Builds a new array on each call, with one entry per constant.
	 */
	public static String[] getLabels(){
		String[] labels = new String[values().length];
		int i = 0;
		for (AppSortOption a : values()) {
			labels[i++] = a.getLabel();
		}

		return labels;
	}
	/**
	 * Same order as getLabels, so query i belongs to label i.
	 */
	public static String[] getQueries(){
		String[] labels = new String[values().length];
		int i = 0;
		for (AppSortOption a : values()) {
			labels[i++] = a.getQuery();
		}

		return labels;
	}
}
