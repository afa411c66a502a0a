package com.pelmelix.m2appinsight.sdk.apps;

import android.annotation.TargetApi;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.i.StorageInfo;

/**
 * Implementation of PackageStatsObserver.
 */
class StatsObserver extends IPackageStatsObserver.Stub {
	/**
	 * Binder callback that hands sizes back to the grabber under the grabber's monitor.
	 */
	final StorageSizeGrabber grabber;
	
	StatsObserver(StorageSizeGrabber grabber) {
		this.grabber = grabber;
	}
	
	@Override
	@TargetApi(11)
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		// This is the monitor the grabber waits on. Results are written before notify, inside the
		// lock.
		synchronized(grabber) {
			if (succeeded) {
				// Sizes arrive in bytes and are divided by 1048576 to give megabytes: 5242880
				// bytes gives 5.0.
				String logInfo = "App:" + pStats.packageName + ", Data:  " + pStats.dataSize/(1024D * 1024D)  + ", Cache Size: "   + pStats.cacheSize/(1024D * 1024D) + ", Code Size: " + pStats.codeSize/(1024D * 1024D);
				Log.d("AppStorageGrabber", logInfo);
				String packageName = pStats.packageName;
				double data = pStats.dataSize/(1024D * 1024D);
				double code = pStats.codeSize/(1024D * 1024D);
				double cache = pStats.cacheSize/(1024D * 1024D);
				double externalData = 0;
				double externalCache = 0;
				double externalMedia = 0;
				double externalObj = 0;
	
	
				// External sizes are read only above API 10. On older versions they stay 0.
				if (Build.VERSION.SDK_INT > 10){
					logInfo = "App:" + pStats.packageName + ", External Cache:  " + pStats.externalCacheSize/(1024D * 1024D) + ", External Data: " + pStats.externalDataSize/(1024D * 1024D)   + ", External Media: " + pStats.externalMediaSize/(1024D * 1024D)  + ", External Objects: " + pStats.externalObbSize/(1024D * 1024D);
					Log.d("AppStorageGrabber", logInfo);
					externalData = pStats.externalDataSize/(1024D * 1024D);
					externalCache = pStats.externalCacheSize/(1024D * 1024D);
					externalMedia = pStats.externalMediaSize/(1024D * 1024D);
					externalObj = pStats.externalObbSize/(1024D * 1024D);
				}
	
				grabber.stats = new StorageInfo(packageName, data, code, cache, externalData, externalCache, externalMedia, externalObj);
			}
			// Runs whether or not the lookup succeeded, so the waiting grabber always wakes.
			grabber.statsReady = true;
			grabber.notify();
		}
	}
}
