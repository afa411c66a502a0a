package com.pelmelix.m2appinsight.sdk.apps;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.i.StorageInfo;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;

/**
 * statsReady and stats are shared with the StatsObserver callback, so one instance serves one
 * lookup at a time.
 */
public class StorageSizeGrabber{
	boolean statsReady = false;
	String packageLabel = "";
	StorageInfo stats = null;

	public StorageInfo getPackageStats(String packageName, Context context) 
			throws PackageManager.NameNotFoundException, IllegalAccessException, InterruptedException, NoSuchMethodException, InvocationTargetException{
		if (PlatformSupport.isPackageSizeInfoAvailable()) {
			PackageManager manager = context.getPackageManager();
			// Called by reflection. Most of the checked exceptions getPackageStats declares come
			// from this lookup and the invoke below.
			Method getPackageSizeInfo = manager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			PackageInfo retrievedInfo = manager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
	    	String realPackage = retrievedInfo.packageName;
	    	packageLabel = manager.getApplicationLabel(retrievedInfo.applicationInfo).toString();
	    	// Reset before invoking so that a result from an earlier call isn't taken for this
	    	// one.
	    	statsReady = false;
	    	stats = null;
	    	getPackageSizeInfo.invoke(manager, realPackage, new StatsObserver(this));
	    	
			// Waits in a loop to cope with spurious wakeups, and returns only once the observer
			// has set statsReady.
			while(true){
				synchronized(this) {
					if (statsReady) {
						return stats;
					} else {
						this.wait();
					}
				}
			} 
		} else {
			// Without the API, returns a StorageInfo built from the name alone.
			return new StorageInfo(packageName);
		}
	}
	
	public FlaggedAppInfo fillStorageSizes(FlaggedAppInfo app){
		double code = 0;
		double data = 0;
		double media = 0;
		double obj = 0;
		try{
			StorageInfo storageInfo;

			// flagReasons is a comma-separated list of package names. Sizes are summed in
			// megabytes across all of them.
			String[] packageArrays = app.flagReasons.split(",");
			for (String packageRow: packageArrays){
				storageInfo = getPackageStats(packageRow, AppMonitorController.getContext());
				if (storageInfo != null){
					code += storageInfo.getCodeSize();
					data += storageInfo.getDataSize();
					media += storageInfo.getCacheSize();
					obj = (storageInfo.getExternalCacheSize() + obj + storageInfo.getExternalDataSize() + storageInfo.getExternalMediaSize());
					obj = (storageInfo.getExternalObbSize() + obj);
				}
			}
			
			app.codeSize = code;
			app.dataSize = data;
			app.cacheSize = media;
			app.otherSize = obj;
			// Converts the megabyte total to bytes: 1.5 MB gives 1572864.
			app.apkSize = (long) ((code + data + media + obj) * 1024.0 * 1024.0);
		}
		catch(Throwable t){
			// On failure, the sums from packages already processed are still stored.
			app.codeSize = code;
			app.dataSize = data;
			app.cacheSize = media;
			app.otherSize = obj;
			app.apkSize = (long) ((obj + (media + (data + code))) * 1024.0 * 1024.0);
			
			t.printStackTrace();
		}
		return app;
	}
}
