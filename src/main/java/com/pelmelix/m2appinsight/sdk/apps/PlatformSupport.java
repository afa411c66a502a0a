package com.pelmelix.m2appinsight.sdk.apps;

import android.os.Build;

/**
 * Platform checks for APIs the SDK reaches through reflection.
 */
public class PlatformSupport {

	/**
	 * PackageManager.getPackageSizeInfo answers through its observer only before API 26; from
	 * Android O on it throws UnsupportedOperationException and sizes come from StorageStatsManager.
	 */
	public static boolean isPackageSizeInfoAvailable() {
		return Build.VERSION.SDK_INT < 26;
	}
}
