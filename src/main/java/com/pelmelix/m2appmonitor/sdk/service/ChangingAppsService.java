/*
 * Processes one package change event per start. onStartCommand reads the action and the "appName"
 * and "uid" extras, then posts one of three runnables to a Handler. For added or replaced
 * packages, getAppInfo builds or refreshes an m2kAppRecord from the PackageManager and from any
 * database row with the same uid. That record is then inserted or updated, and an update flag is
 * posted on the shared AppMonitorModel. For removed packages, the row is deleted by uid. The
 * fields carry per-event state from getAppInfo to comparePermissions to checkNewPermissions, so
 * these must run in that order.
 */
package com.pelmelix.m2appmonitor.sdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.pelmelix.common.PackageInfoParser;
import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;
import com.pelmelix.m2appmonitor.sdk.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.sdk.service.datatransmit.TransmitDataToServer;
import com.pelmelix.m2appmonitor.sdk.util.AppInformationWriter;
import com.pelmelix.m2appmonitor.sdk.util.AppTypeResolver;
import com.pelmelix.m2appmonitor.sdk.vo.app.m2kAppRecord;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class ChangingAppsService extends Service implements Observer {

	static String TAG = "ChangingAppsService";

	Context context;

	AppMonitorModel m2AppMonitorApplicationModel = AppMonitorModel.getInstance();

	DatabaseHandler databaseHandler;
	ApplicationInfo applicationInfo;
	ActivityManager activityManager;
	AppMonitorController m2AppMonitorController;
	m2kAppRecord m2kAppRecord;
	PackageManager pm;
	String name;
	String action = "";
	int uid;
	/**
	 * Permission names that checkNewPermissions matches, ignoring case.
	 */
	String[] permissionsLookFor = {
			"android.permission.WAKE_LOCK",
			"android.permission.INTERNET"};
	/**
	 * HTML-formatted list rebuilt on every checkNewPermissions call; showMessage is only ever set
	 * to true in this file.
	 */
	String badPermissions = "";
	String[] appPermissions;
	/**
	 * Filled only when the app already had a database row, from that row's space-separated
	 * permission string.
	 */
	String[] oldPermissions;
	/**
	 * Compacted result of comparePermissions; the local of the same name inside that method
	 * shadows it.
	 */
	String[] differences;
	boolean showMessage = false;
	boolean startedData = false;

	private Handler appPermissionHandler;

	/**
	 * Fills m2kAppRecord for the package in name, reusing the database row found by uid when there
	 * is one. Any exception is logged and swallowed. If getApplicationInfo is what fails, the
	 * record stays null and the runnables stop early; a later failure leaves a partly filled
	 * record.
	 */
	private void getAppInfo() {
		PackageInfoParser pkgParser = new PackageInfoParser();
		boolean app_is_in_database = false;
		AppInformationWriter appInformationWriter = new AppInformationWriter();
		m2kAppRecord = null;
		pm = getPackageManager();
		try {
			applicationInfo = pm.getApplicationInfo(name,
					0);

			Log.i(TAG, "ai name:" + applicationInfo.processName);

			m2kAppRecord = databaseHandler.getAppByUid(applicationInfo.uid);

			if (m2kAppRecord != null) {
				Log.i(TAG, "getAppInfo in database");
				app_is_in_database = true;
				// The stored string is space-joined, so a row saved as "No_Permissions" yields the
				// one-element array ["No_Permissions"].
				String[] perm = m2kAppRecord.getPermissions().split(" ");

				oldPermissions = new String[perm.length];
				int i = 0;
				for (String p : perm) {
					oldPermissions[i] = p;
					i++;
				}
			} else {
				Log.i(TAG, "getAppInfo app not in database");
				m2kAppRecord = new m2kAppRecord();
				m2kAppRecord.setUid(applicationInfo.uid);
			}

			m2kAppRecord.setPackageName(applicationInfo.packageName);

			// Adding app id
			m2kAppRecord.setAppId(applicationInfo.packageName);

			PackageInfo p = pm.getPackageInfo(m2kAppRecord.getPackageName(),
					PackageManager.GET_PERMISSIONS);

			// Adding app name
			m2kAppRecord.setAppName(p.applicationInfo.loadLabel(getPackageManager())
					.toString());

			// App Type
			int appType = AppTypeResolver.getAppType(m2kAppRecord.getPackageName(), m2kAppRecord.getUid());
			m2kAppRecord.setAppType(appType);
			// The writer sees the record before timestamp, version and permissions are set below.
			appInformationWriter.write(m2kAppRecord);

			// Setting the record time
			m2kAppRecord.setTimestamp(System.currentTimeMillis());

			// Adding app version
			m2kAppRecord.setVersion(p.versionName);

			// Building the space separated permission string
			String dangerousPermissions = "";

			// Getting the requested permissions
			appPermissions = p.requestedPermissions;

			// For ["A","B"] this builds "A B". For null it stores "No_Permissions" and makes
			// appPermissions empty rather than null, so later checks can iterate it.
			if (p.requestedPermissions != null) {
				appPermissions = p.requestedPermissions;

				for (String permission : p.requestedPermissions) {
					if (!dangerousPermissions.equals("")) {
						dangerousPermissions += " ";
					}
					dangerousPermissions += permission;
				}
			} else {
				appPermissions = new String[0];
				dangerousPermissions = "No_Permissions";
			}

			m2kAppRecord.setPermissions(dangerousPermissions);

			// Adding the value added permissions
			int value_added = databaseHandler.getPermissionScore(p.requestedPermissions);
			int options_changed = 0;

			// These are substring matches on the joined string. A string containing
			// INSTALL_SHORTCUT and a NOTIFICATION permission adds 10 to the database score and
			// gives options_changed 5+3=8; "No_Permissions" matches none.
			if (dangerousPermissions.contains("INSTALL_SHORTCUT")) {
				value_added += 10;
				options_changed += 5;
			}

			if (dangerousPermissions.contains("STATUS_BAR")) {
				options_changed += 2;
			}

			if (dangerousPermissions.contains("NOTIFICATION")) {
				options_changed += 3;
			}

			m2kAppRecord.setValueAdded(value_added);
			m2kAppRecord.setOptionsChanged(options_changed);

			// Adding the parsed package data
			m2kAppRecord.setPackageData(pkgParser.parse(p));
			m2kAppRecord.setUid(p.applicationInfo.uid);

			// An existing row keeps its install time and gets its update count raised by one; a
			// new row takes both times from the package and starts at zero.
			if (app_is_in_database) {
				m2kAppRecord.setLastUpdateTime(Long.valueOf(p.lastUpdateTime));
				m2kAppRecord.setUpdateCount(m2kAppRecord.getUpdateCount() + 1);

			} else {
				m2kAppRecord.setInstallTime(Long.valueOf(p.firstInstallTime));
				m2kAppRecord.setLastUpdateTime(Long.valueOf(p.lastUpdateTime));
				m2kAppRecord.setUpdateCount(0);
			}

		} catch (Exception e) {
			Log.i(TAG, "caught");

			e.printStackTrace();
		}

	}

	/**
	 * Null entries are skipped. For ["android.permission.INTERNET", null], badPermissions becomes
	 * "&#8226;android.permission.INTERNET<br/> " and showMessage becomes true.
	 */
	public void checkNewPermissions(String[] newPermissions) {
		Log.i(TAG, "checkNewPermissions");
		badPermissions = "";
		for (String p : newPermissions) {
			if (p != null) {
				for (String query : permissionsLookFor) {
					if (p.equalsIgnoreCase(query)) {
						Log.i(TAG, "checkNewPermissions bad permission found");
						showMessage = true;
						badPermissions += "&#8226;" + query + "<br/> ";
					}
				}
			}
		}
	}

	/**
	 * Reports only permissions added since the stored set, compared case-insensitively, so old
	 * [A,B] and new [A,B,C] give [C]; removed ones are not reported. When the arrays are equal or
	 * oldPermissions is null, as for an app with no row, the differences field is left as it was.
	 */
	public void comparePermissions() {

		int index = 0;

		String[] appPerms = appPermissions;
		String[] oldPerms = oldPermissions;

		String[] differences = new String[appPermissions.length];

		Log.i("Permissions", "appPermissions: " + (appPermissions == null)
				+ " oldPermissions: " + (oldPermissions == null));

		if (!Arrays.equals(appPerms, oldPerms) && oldPerms != null
				&& appPerms != null) {

			Log.i(TAG, "comparePermissions arrays different");
			for (String appPerm : appPerms) {
				boolean inOld = false;
				for (String oldPerm : oldPerms) {
					if (appPerm.equalsIgnoreCase(oldPerm)) {
						inOld = true;
					}
				}
				if (!inOld) {
					Log.i(TAG, "comparePermissions Difference found " + appPerm);
					differences[index] = appPerm;
					index += 1;
				}
			}

			// The scratch array was sized to appPermissions and may have trailing nulls; only the
			// index filled slots are copied.
			this.differences = new String[index];
			int x = 0;
			for (String p : differences) {
				if (p != null) {
					this.differences[x] = p;
					x += 1;
				}
			}
		}

	}

	private Runnable checkInstalled = new Runnable() {

		@Override
		public void run() {

			getNewInfo();
			if (m2kAppRecord == null) {
				stopSelf();
				return;
			}
			// Settings are applied before the insert so the stored row reflects them.
			m2kAppRecord
					.applySettings(m2AppMonitorApplicationModel.getCurrentSettings());
			databaseHandler.insertApp(m2kAppRecord);
			
			Bundle data = new Bundle();
			// Flags used here are 5 for installed, 6 for updated and 4 for removed; 5 and 4 carry
			// the uid in a Bundle, while 6 is posted alone.
			data.putInt("update_flag", 5);
			data.putInt("uid", m2kAppRecord.getUid());
			m2AppMonitorApplicationModel.postUpdate(data);

			stopSelf();
		}

	};

	private Runnable checkUpdated = new Runnable() {

		@Override
		public void run() {

			getUpdatedInfo();
			if (m2kAppRecord == null) {
				stopSelf();
				return;
			}
			m2kAppRecord
					.applyUpdate(m2AppMonitorApplicationModel.setupData, m2AppMonitorApplicationModel.getCurrentSettings());
			databaseHandler.updateApp(m2kAppRecord);
			m2AppMonitorApplicationModel.postUpdateFlag(6);
			stopSelf();
		}

	};

	private Runnable checkDeleted = new Runnable() {

		@Override
		public void run() {
			// uid comes from the intent extra and is -1 when that extra is absent.
			databaseHandler.deleteApp(uid);

			Bundle data = new Bundle();
			data.putInt("update_flag", 4);
			data.putInt("uid", uid);
			m2AppMonitorApplicationModel.postUpdate(data);
			stopSelf();

		}

	};

	/**
	 * The transmit service starts even if getAppInfo failed. A new app is checked against its full
	 * permission list because it has no earlier set to diff.
	 */
	public void getNewInfo() {
		getAppInfo();

		Intent transmitData = new Intent(this, TransmitDataToServer.class);
		startService(transmitData);

		if (appPermissions != null) {
			checkNewPermissions(appPermissions);
		}
	}

	/**
	 * The transmit service starts before the null check, so it runs even when the package could
	 * not be read.
	 */
	public void getUpdatedInfo() {

		getAppInfo();

		Intent transmitData = new Intent(this, TransmitDataToServer.class);
		startService(transmitData);

		if (m2kAppRecord == null) {
			return;
		}

		comparePermissions();

		if (differences != null) {
			checkNewPermissions(differences);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// Setup AppMonitorController
		m2AppMonitorController = AppMonitorController.getInstance();
		// Setup the observer pattern
		m2AppMonitorApplicationModel.addObserver(this);

		// The service stops when initial setup is incomplete or when isSetupDone returns true;
		// activityManager is assigned only otherwise.
		if (!m2AppMonitorApplicationModel.setupState.complete) {
			// initial setup not done.
			Log.i(TAG, "initial setup not complete");
			stopSelf();
		} else {
			if (m2AppMonitorController.isSetupDone()) {
				Log.i(TAG, "freeMemory");
				stopSelf();
			} else {
				context = this;
				activityManager = (ActivityManager) getSystemService(context.ACTIVITY_SERVICE);
			}

		}
	}

	@Override
	public void onDestroy() {
		// Removes the runnable tied to the stored action string, then detaches from the model
		// registered in onCreate.
		if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
			appPermissionHandler.removeCallbacks(checkUpdated);
		} else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			appPermissionHandler.removeCallbacks(checkInstalled);
		} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			appPermissionHandler.removeCallbacks(checkDeleted);
		}
		m2AppMonitorApplicationModel.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a system restart, or incomplete setup does nothing here beyond
		// returning the default result.
		if (intent == null
				|| !m2AppMonitorApplicationModel.setupState.complete) {
			// do nothing.
		} else {

			databaseHandler = DatabaseHandler.open(this);

			action = intent.getAction();
			if (action == null) {
				action = "";
			}
			String package_name = intent.getStringExtra("appName");
			uid = intent.getIntExtra("uid", -1);
			
			// Drops the first eight characters, so a value such as "package:com.example.app"
			// becomes "com.example.app".
			name = package_name.substring(8);

			// The Handler uses the calling thread's looper, so the posted runnable runs after this
			// method returns and on the same thread.
			appPermissionHandler = new Handler();

			if (intent.getAction() != null) {
				if (intent.getAction().equals(
						"ACTION_PACKAGE_REPLACED")) {
					appPermissionHandler.post(checkUpdated);
				} else if (intent.getAction().equals(
						"ACTION_PACKAGE_ADDED")) {
					appPermissionHandler.post(checkInstalled);
				} else if (intent.getAction().equals(
						"ACTION_PACKAGE_REMOVED")) {
					appPermissionHandler.post(checkDeleted);
				} else {
					stopSelf();
				}
			} else {
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Model notifications are received because of the registration in onCreate but are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {		
	}

}
