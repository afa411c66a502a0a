package com.pelmelix.m2appinsight.sdk.apps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.Arrays;
import java.util.Calendar;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.thirdparty.ThirdPartySdkScanner;

/**
 * Handles one package broadcast. The constructor checks preconditions and may post one runnable to
 * a background thread, and that runnable stops the thread when it finishes.
 */
public class ChangingAppsService {
	AppMonitorModel appConfig = AppMonitorModel.getInstance();
    ApplicationInfo appInfo;
    String appName;
    PackageManager packageManager;
    FlaggedAppInfo appRecord;

    AppMonitorController settings;

    private HandlerThread handlerThread;
    private Handler handler;

    static String TAG = "ChangingAppsService";

    int uid;

    DatabaseHandler database;

    boolean hasBadPermission = false;
    String[] currentPermissions;
    String[] oldPermissions;
    String[] newPermissions;

    String[] BAD_PERMISSIONS =
            {"android.permission.WAKE_LOCK",
                    "android.permission.INTERNET"};

    String badPermissionsHtml = "";
    boolean notified = false;

    private Runnable updateRunnable = new UpdateAppRunnable(this);

    private Runnable installRunnable = new InstallAppRunnable(this);

    private Runnable uninstallRunnable = new UninstallAppRunnable(this);

    /**
     * Returns early without a thread if the controller is missing, setup is incomplete or storage
     * is low. In those cases handler is null and stop() must not run.
     */
    public ChangingAppsService(final Intent intent) {
        try {
            settings = AppMonitorController.requireInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (!settings.isInitialSetupComplete()) {
            Log.i(TAG, "initial setup not complete");
            return;
        }

        if (settings.isStorageLow()) {
            Log.i(TAG, "freeMemory");
            return;
        }

        handlerThread = new HandlerThread("ChangingAppsServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        if (intent != null && settings.isInitialSetupComplete()) {
        	database = DatabaseHandler.getInstance(AppMonitorController.getContext());

            String appNameString = intent.getStringExtra("appName");
        	
        	// -1 when the extra is absent.
        	uid = intent.getIntExtra("uid", -1);
        	
        	// Drops the first 8 characters. A missing or shorter extra throws.
        	appName = appNameString.substring(8);

        	if (intent.getAction() != null) {
                // Actions are compared exactly. Any other action stops the thread at once.
                if (intent.getAction().equals("ACTION_PACKAGE_REPLACED")) {
                    handler.post(updateRunnable);
                } else if (intent.getAction().equals("ACTION_PACKAGE_ADDED")) {
                    handler.post(installRunnable);
                } else if (intent.getAction().equals("ACTION_PACKAGE_REMOVED")) {
                    handler.post(uninstallRunnable);
                } else {
                    stop();
                }
			} else {
				stop();
			}
        }
        

    }

    /**
     * Fills appRecord from PackageManager, the database and storage stats. Exceptions are logged
     * and leave appRecord null, so a record that failed any step is not stored.
     */
    @SuppressLint("NewApi")
	private void loadAppInfo() {
    	ThirdPartySdkScanner analyticInfo = new ThirdPartySdkScanner();
    	String permissions = "";
    	boolean newApp = false;
    	StorageSizeGrabber sGrabber = new StorageSizeGrabber();
	    	
		appRecord = null;
		packageManager = AppMonitorController.getContext().getPackageManager();
        try {
        	// Get info from the PackagerManager
        	appInfo = packageManager.getApplicationInfo(appName, 0);
            Log.i(TAG, "ai name:" + appInfo.processName);

            // Looked up by uid. A miss creates a new record and leaves oldPermissions null.
            if ((appRecord = database.getApplicationByUid(appInfo.uid)) == null) {
            	newApp = true;
            	Log.i(TAG, "getAppInfo app not in database");
            	appRecord = new FlaggedAppInfo();
            	appRecord.uid = appInfo.uid;
            } else {
            	Log.i(TAG, "getAppInfo in database");
            	// Stored permissions are space-separated, the same format written below. A stored
            	// "No_Permissions" becomes a one-element old list.
            	String[] oldPermissionRow = appRecord.permissions.split(" ");
            	oldPermissions = new String[oldPermissionRow.length];
            	int index = 0;
	    		for (String eachPermission: oldPermissionRow){
	    			
	    			oldPermissions[index++] = eachPermission;
	    			
	    		}
            }
            
            
    		appRecord.packageName = appInfo.packageName;
    		// fillStorageSizes reads flagReasons as its package list, so this must come first.
    		appRecord.addFlagReason(appInfo.packageName);

            PackageInfo packageInfo = packageManager.getPackageInfo(appRecord.packageName, PackageManager.GET_PERMISSIONS);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            
    		appRecord.name = 
        			(String)packageInfo.applicationInfo.loadLabel(AppMonitorController.getContext().getPackageManager()).toString();
            appRecord.appType = PackageClassifier.classifyPackage(appRecord.packageName, appRecord.uid);
            
            // Blocks until the stats observer answers for each package.
            sGrabber.fillStorageSizes(appRecord);
            
            // use package info to set missing values
            appRecord.creationTime = System.currentTimeMillis();
            appRecord.versionName = packageInfo.versionName;

            // Process list of permissions
            currentPermissions = packageInfo.requestedPermissions;

            // A package requesting nothing gets an empty array and the "No_Permissions" marker, so
            // the stored field is never empty.
            if(packageInfo.requestedPermissions != null){
            	currentPermissions = packageInfo.requestedPermissions;
            	
	            for (String permission : packageInfo.requestedPermissions) {
	                if(!permissions.equals("")){
	                	permissions = permissions + " " + permission;
	                }
	                else{
	                	permissions = permission;
	                }
	            }
            } else {
            	currentPermissions = new String[]{};
            	permissions = "No_Permissions";
            }
            appRecord.permissions = permissions;
            
            int permissionWeight = database.getPermissionWeight(packageInfo.requestedPermissions);
            int notificationScore = 0;
            
    		// These are substring checks on the joined string. For example, INSTALL_SHORTCUT plus
    		// any permission containing NOTIFICATION gives weight +10 and score 8.
    		if (permissions.contains("INSTALL_SHORTCUT")){
    			permissionWeight = permissionWeight + 10;
    			notificationScore = notificationScore + 5;
    		}
            if (permissions.contains("STATUS_BAR")){
            	notificationScore = notificationScore + 2;
            }
            if (permissions.contains("NOTIFICATION")){
            	notificationScore = notificationScore + 3;
            }

            appRecord.permissionWeight = permissionWeight;
            appRecord.notificationScore = notificationScore;
            
            appRecord.analyticProviders = analyticInfo.findThirdPartySdks(packageInfo);
            
            appRecord.uid = applicationInfo.uid;
            
            // New records take install and update times from the package. Existing ones keep their
            // install date and add one to the update count.
            if (newApp) {
                // get dates from package manager
                if (Build.VERSION.SDK_INT >= 9) {
                    appRecord.installDate = packageInfo.firstInstallTime;
                    appRecord.lastUpdate = packageInfo.lastUpdateTime;
                } else {
                	// low level platforms have no way to get install date.
                    appRecord.installDate = Calendar.getInstance().getTimeInMillis();
                    appRecord.lastUpdate = Calendar.getInstance().getTimeInMillis();
                }
                appRecord.totalUpdates = 0;
            }
            else{
                if (Build.VERSION.SDK_INT >= 9) {
                    appRecord.lastUpdate = packageInfo.lastUpdateTime;
                } else {
                	// low level platforms have no way to get install date.
                    appRecord.lastUpdate = Calendar.getInstance().getTimeInMillis();
                }
                appRecord.totalUpdates++;
            }
        } 
        catch (Exception e) {Log.i(TAG, "caught"); e.printStackTrace(); appRecord = null;
        } 
    }

    /**
     * Order matters: loadAppInfo sets currentPermissions and oldPermissions before
     * compareNewPermissions reads them.
     */
    final void updateAppRecord() {

        loadAppInfo();

        settings.runDataTransmit();

        compareNewPermissions();

        if (newPermissions != null){
            checkNewPermissions(newPermissions);
        }
   }

    /**
     * Collects permissions in currentPermissions that are absent from oldPermissions, ignoring
     * case. Leaves newPermissions untouched when the arrays are equal or oldPermissions is null.
     */
    private void compareNewPermissions(){

    	String[] permissionsChanged = currentPermissions == null ? new String[0] : new String[currentPermissions.length];
    	int i = 0, index = 0;

        Log.i("Permissions", "appPermissions: " + (currentPermissions == null) + " oldPermissions: " +  (oldPermissions == null));
        
        if (!Arrays.equals(currentPermissions, oldPermissions) && oldPermissions != null && currentPermissions != null) {
            Log.i(TAG, "comparePermissions arrays different");
            boolean found;
            
            for (String newPermission: currentPermissions) {
                found = false;
                for (String oldPermission: oldPermissions) {
                    if (newPermission.equalsIgnoreCase(oldPermission)) {
                        found = true;
                    }
                }
                if (!found) {
                    Log.i(TAG, "comparePermissions Difference found " + newPermission);
                    // permissionsChanged has the length of currentPermissions, so it can't
                    // overflow. Unused slots stay null and are skipped when copying.
                    permissionsChanged[i] = newPermission;
                    i++;
                }
            }

            // i counts the differences, so the copy fills newPermissions exactly. For example,
            // current {A,B,C} and old {a} give {B,C}.
            newPermissions = new String[i];
            index = 0;
            
            for (String newPermission: permissionsChanged){
            	if (newPermission != null){
	            	newPermissions[index] = newPermission;
	            	index++;
            	}
            }
        }
    }
    
    /**
     * Marks each match as an HTML bullet. badPermissionsHtml is cleared on every call, but
     * hasBadPermission stays true once set.
     */
    private void checkNewPermissions(String[] newPermissions){
        Log.i(TAG, "checkNewPermissions");
        badPermissionsHtml = "";
    	for (String newPermission: newPermissions){
    		if (newPermission != null){
    			for (String badPermission: BAD_PERMISSIONS){
	    			if (newPermission.equalsIgnoreCase(badPermission)){
	                    Log.i(TAG, "checkNewPermissions bad permission found");
	    				hasBadPermission = true;
	    				badPermissionsHtml = (badPermissionsHtml + "&#8226;" + badPermission + "<br/> ");
	    			}
    			}
    		}
    	}
    }

    /**
     * A fresh install has no old list, so every current permission is checked.
     */
    final void installAppRecord() {
        loadAppInfo();
        settings.runDataTransmit();
        if (currentPermissions != null){
            checkNewPermissions(currentPermissions);
        }
    }

    final void stop() {
        releaseHandlerThread();
    }

    /**
     * Drops pending runnables, then waits up to 5 s for the thread to end.
     */
    private void releaseHandlerThread() {
        handler.removeCallbacksAndMessages(null);
        try {
            handlerThread.quit();
            handlerThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handlerThread = null;
    }
}
