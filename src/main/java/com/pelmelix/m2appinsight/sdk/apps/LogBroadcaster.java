package com.pelmelix.m2appinsight.sdk.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

/**
 * Logs messages and broadcasts them together with their data.
 */
public class LogBroadcaster {
	/**
	 * Resolved from the first context passed in and reused for every later broadcast.
	 */
	private static String appName;
	/**
	 * Level values index LEVEL_NAMES, so both must keep the same order.
	 */
	public static int LEVEL_VERBOSE = 0;
	public static int LEVEL_INFO = 1;
	public static int LEVEL_DEBUG = 2;
	public static int LEVEL_WARN = 3;
	public static int LEVEL_ERROR = 4;

	public static String [] LEVEL_NAMES =
		{"Verbose", "Info", "Debug", "Warn", "Error"};

	/**
	 * Pass log messages and data at verbose level.
	 */
	public static void logVerbose(String tag, String log, String data) {
		// broadcastLog calls methods on this context, so the controller must already hold one.
		Context context = AppMonitorController.getContext();
		broadcastLog(context, tag, log, data, LEVEL_VERBOSE);
	}


	/**
	 * Pass log messages and data at info level.
	 */
	public static void logInfo(String tag, String log, String data) {
		Context context = AppMonitorController.getContext();
		broadcastLog(context, tag, log, data, LEVEL_INFO);

	}
	
	/**
	 * Pass log messages and data at debug level.
	 */
	public static void logDebug(String tag, String log, String data) {
		Context context = AppMonitorController.getContext();
		broadcastLog(context, tag, log, data, LEVEL_DEBUG);

	}

	/**
	 * Pass log messages and data at error level.
	 */
	public static void logError(String tag, String log, String data) {
		Context context = AppMonitorController.getContext();
		broadcastLog(context, tag, log, data, LEVEL_ERROR);

	}
	
	public static void broadcastInfo(Context context, String tag, String log, String data) {
		broadcastLog(context, tag, log, data, LEVEL_INFO);
	}
	
	public static void broadcastLog(Context context, String tag, String log, String data, int level) {
		// Always written at verbose level, whatever level is passed.
		Log.v(tag, log + " - " + data);

		// Looked up once. If the package isn't found, the package name stands in for the label.
		if (appName == null) {
			PackageManager packageManager = context.getPackageManager();
			final String appPackage = context.getPackageName();
			try {
				appName = (String) packageManager.getApplicationLabel(
					packageManager.getApplicationInfo(appPackage, 0));
			} catch (PackageManager.NameNotFoundException e) {
				appName = appPackage;
			}
		}
		
		// Receivers match on this action and the default category, and must hold the signature
		// permission LOG_DATA. The extra keys form the contract with them.
		Intent broadcastLogIntent = new Intent("com.pelmelix.m2appinsight.sdk.LogData");
		broadcastLogIntent.putExtra("com.pelmelix.m2appinsight.sdk.tag", tag);
		broadcastLogIntent.putExtra("com.pelmelix.m2appinsight.sdk.log", log);
		broadcastLogIntent.putExtra("com.pelmelix.m2appinsight.sdk.data", data);
		broadcastLogIntent.putExtra("com.pelmelix.m2appinsight.sdk.level", level);
		broadcastLogIntent.putExtra("com.pelmelix.m2appinsight.sdk.app_name", appName);
		broadcastLogIntent.addCategory(Intent.CATEGORY_DEFAULT);
		context.sendBroadcast(broadcastLogIntent, "com.pelmelix.m2appinsight.sdk.permission.LOG_DATA");
	}
}
