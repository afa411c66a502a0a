package com.pelmelix.m2appinsight.sdk.apps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

import java.io.File;

/**
 * What the running platform and the granted permissions let the SDK read. Each check is made
 * on every call against AppMonitorController.getContext().
 */
public class DeviceCapabilities {

	private static boolean isGranted(String permission) {
		Context context = AppMonitorController.getContext();
		return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * ConnectivityManager's network info needs ACCESS_NETWORK_STATE.
	 */
	public static boolean canCheckNetworkState() {
		return isGranted(Manifest.permission.ACCESS_NETWORK_STATE);
	}

	/**
	 * From API 21 getRunningTasks returns only the caller's own tasks, so the top activity of
	 * other apps can be read only before that, with GET_TASKS.
	 */
	public static boolean canReadRunningTasks() {
		return Build.VERSION.SDK_INT < 21 && isGranted(Manifest.permission.GET_TASKS);
	}

	/**
	 * Per-app battery and storage sizes are measured only when the battery tracker runs and
	 * package sizes can be read; otherwise they are reported as unknown.
	 */
	public static boolean canReportDetailedStats() {
		return supportsBatteryTracker() && PlatformSupport.isPackageSizeInfoAvailable();
	}

	/**
	 * TelephonyManager.getDeviceId needs READ_PHONE_STATE and throws a SecurityException for
	 * ordinary apps from API 29 on.
	 */
	public static boolean hasPhoneStatePermission() {
		return Build.VERSION.SDK_INT < 29 && isGranted(Manifest.permission.READ_PHONE_STATE);
	}

	/**
	 * From API 23 WifiInfo.getMacAddress returns the constant 02:00:00:00:00:00.
	 */
	public static boolean hasWifiMacAccess() {
		return Build.VERSION.SDK_INT < 23 && isGranted(Manifest.permission.ACCESS_WIFI_STATE);
	}

	/**
	 * Cell and Wi-Fi readings need a telephony or Wi-Fi radio; Wi-Fi readings also need
	 * ACCESS_WIFI_STATE.
	 */
	public static boolean isNetworkReportingSupported() {
		Context context = AppMonitorController.getContext();
		if (context == null) return false;
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
				|| (pm.hasSystemFeature(PackageManager.FEATURE_WIFI) && isGranted(Manifest.permission.ACCESS_WIFI_STATE));
	}

	/**
	 * The tracker shares out CPU power by the jiffies in /proc/stat, which apps cannot read from
	 * API 26 on.
	 */
	public static boolean supportsBatteryTracker() {
		return new File("/proc/stat").canRead();
	}
}
