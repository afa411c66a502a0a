package com.pelmelix.m2appmonitor.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.pelmelix.common.PackageInfoParser;
import com.pelmelix.m2appmonitor.sdk.AppStrings;
import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;
import com.pelmelix.m2appmonitor.sdk.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.sdk.util.AppInformationWriter;
import com.pelmelix.m2appmonitor.sdk.util.AppTypeResolver;
import com.pelmelix.m2appmonitor.sdk.vo.ProgressInfo;
import com.pelmelix.m2appmonitor.sdk.vo.app.m2kAppRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that runs the initial app scan on a background thread and reports progress to
 * bound UI clients through Messengers.
 */
public class InitialSetupService extends Service {

	private static String TAG = "InitialSetupService";
	private AppMonitorModel m2AppMonitorApplicationModel = AppMonitorModel
			.getInstance();
	private AppMonitorController m2AppMonitorController = AppMonitorController.getInstance();
	protected DatabaseHandler databaseHandler = DatabaseHandler.getInstance();
	private Messenger mMessenger;
	// Service's Looper
	private Looper serviceLooper;
	// Service's handler to look at message requests
	private InitialSetupService.IncomingHandler incomingHandler;
	// list of UI activities handling data collection progress updates
	ArrayList mClients = new ArrayList();

	@Override
	public IBinder onBind(Intent intent) {

		Log.i(TAG, "onBind");

		// mMessenger is created in onCreate, which runs before onBind.
		return mMessenger.getBinder();
	}

	@Override
	public void onCreate() {

		Log.i(TAG, "onCreate");

		super.onCreate();

		// A background thread, so the full scan, including its sleeps, runs off the main thread.
		// All messages, and so all access to mClients, are handled on this one thread.
		HandlerThread thread = new HandlerThread("ServiceMessageHandlerThread",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		serviceLooper = thread.getLooper();

		// message processer that handles requests from the UI activities
		incomingHandler = new IncomingHandler(serviceLooper);

		// messenger that the UI activities use to send requests to this service
		mMessenger = new Messenger(incomingHandler);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i(TAG, "InstallService - onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {

		Log.i(TAG, "onUnbind");

		return super.onUnbind(intent);
	}

	/**
	 * Handler of incoming messages from clients.
	 */
	final class IncomingHandler extends Handler {
		public IncomingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 101 registers the sender's replyTo for later messages; 103 starts or resumes setup.
			switch (msg.what) {
			case 101:
				// add new UI activity to the list of activities so that messages can
				// get sent to them
				mClients.add(msg.replyTo);
				break;
			case 103:
				checkAndRunSetup();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	// based on the setup calculation stage call the associated setup component
	final void checkAndRunSetup() {
		// A stage of -1 or lower runs the whole setup; any higher stage reloads stored app data
		// and resumes. Both paths send 105; a finished setup sends only 106.
		boolean setup_done = m2AppMonitorController.isSetupDone();
		double initial_setup_error_code = m2AppMonitorApplicationModel.setupData.getStage();

		// check if the setup is done
		if (!setup_done) {
			if (initial_setup_error_code <= -1) {
				// run through the entire Setup
				getPhoneInfo();
				getInitialApplicationData();
				// send the setup complete message so that the UI can start
				sendMessageToUI(105, null);
			} else {
				// setup already kicked off but not complete
				m2AppMonitorApplicationModel.appData = databaseHandler.loadAppData(2);
				// send the setup complete message so that the UI can start
				sendMessageToUI(105, null);
				m2AppMonitorController.resumeSetup();
			}
		} else {
			// setup is already done; notify the UI
			sendMessageToUI(106, null);
		}
	}

	// sends a message to every registered UI activity, dropping the unreachable ones
	private void sendMessageToUI(int msgType, Object msgContent) {
		// Walks backwards so removing a dead client does not skip the next one.
		for (int i = mClients.size() - 1; i >= 0; i--) {
			try {
				Messenger messenger = (Messenger) mClients.get(i);
				messenger
						.send(Message.obtain(null, msgType, msgContent));
			}
			// if this UI activity is not in the list anymore just remove it
			catch (RemoteException e) {
				mClients.remove(i);
			}
		}
	}

	// retrieve all the information there is for all the applications
	public void getInitialApplicationData() {
		
		// Starts at 1 so the percent sent after each app counts that app; with 200 apps, the first
		// gives floor(0.5) = 0 and the last gives 100.
		int count = 1;
		
		PackageInfoParser pkgParser = new PackageInfoParser();

		PackageManager pm = getPackageManager();
		AppInformationWriter appInformationWriter = new AppInformationWriter();

		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

		double total_app_count = packages.size();

		Log.d(TAG, "Total App Count:" + total_app_count);

		// Create a new progress data struct
		ProgressInfo p_data = new ProgressInfo();

		m2kAppRecord appRecord;

		// Existing records are keyed by uid, so apps sharing a uid share one record.
		List<m2kAppRecord> kept = databaseHandler.getApps("*");

		SparseArray<m2kAppRecord> new_or_old = new SparseArray<m2kAppRecord>();
		if (kept != null) {
			for (m2kAppRecord a : kept) {
				new_or_old.put(a.getUid(), a);
			}
		}

		try {

			for (ApplicationInfo p : packages) {

				boolean use_old = false;
				boolean system_uid_used = false;

				// System apps
				if (AppTypeResolver.isSystemApp(p.packageName, p.uid)) {
					// All system apps map to one record under uid 100, named from
					// AppStrings.system.
					system_uid_used = true;
					appRecord = new_or_old.get(100);
				} else {
					appRecord = new_or_old.get(p.uid);
				}

				if (appRecord == null) {
					appRecord = new m2kAppRecord();
					use_old = false;

					if (system_uid_used) {
						appRecord.setPackageName(getResources().getString(
								AppStrings.system));
						appRecord.setUid(100);
					} else {
						appRecord.setPackageName(p.packageName);
						appRecord.setUid(p.uid);
					}

					int appType = AppTypeResolver.getAppType(appRecord.getPackageName(),
							appRecord.getUid());
					appRecord.setAppType(appType);

				} else {
					use_old = true;
				}

				// A package that can no longer be found, e.g. removed during the scan, is skipped.
				PackageInfo pkgInfo;
				try {
					pkgInfo = pm.getPackageInfo(p.packageName,
							PackageManager.GET_PERMISSIONS);
				} catch (PackageManager.NameNotFoundException e) {
					count += 1;
					continue;
				}

				appRecord.setAppId(p.packageName);

				// Setting the application name
				appRecord.setLabel(pkgInfo.applicationInfo.loadLabel(
						getPackageManager()).toString());

				int value_added;
				String dangerousPermissions;

				if (!use_old) {

					if (system_uid_used) {
						appRecord.setAppName(getResources().getString(
								AppStrings.android_system));
					} else {
						appRecord.setAppName(pkgInfo.applicationInfo.loadLabel(
								getPackageManager()).toString());
					}

					// Setting app version
					appRecord.setVersion(pkgInfo.versionName);

					// Building the space separated permission string
					dangerousPermissions = "";

					if (pkgInfo.requestedPermissions != null) {
						for (String permission : pkgInfo.requestedPermissions) {
							if (!dangerousPermissions.equals("")) {
								dangerousPermissions += " ";
							}
							dangerousPermissions += permission;
						}
					} else {
						dangerousPermissions = "No_Permissions";
					}

					appRecord.setPermissions(dangerousPermissions);

					// Adding the value added permissions

					value_added = databaseHandler
							.getPermissionScore(pkgInfo.requestedPermissions);

					// New records take the current time as install and update time, not the
					// package's own times.
					appRecord.setInstallTime(Long.valueOf(System.currentTimeMillis()));
					appRecord.setLastUpdateTime(Long.valueOf(System.currentTimeMillis()));
					appRecord.setUpdateCount(0);
					appRecord.setTimestamp(System.currentTimeMillis());

					// Adding the parsed package data
					appRecord.setPackageData(pkgParser.parse(pkgInfo));

				} else {

					// Adding the permissions
					if (pkgInfo.requestedPermissions != null) {
						appRecord.setRequestedPermissions(pkgInfo.requestedPermissions);
					}

					// Reused records score their stored permission string.
					String[] perm = appRecord.getPermissions().split(" ");

					value_added = databaseHandler.getPermissionScore(perm);

					appRecord.updatePackageData(pkgParser.parse(pkgInfo));

					// Empty here, so the shortcut, status bar and notification checks below add
					// nothing for reused records.
					dangerousPermissions = "";
				}

				int options_changed = 0;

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

				appRecord.setValueAdded(value_added);
				appRecord.setOptionsChanged(options_changed);

				appInformationWriter.write(appRecord);
				appRecord.applySettings(m2AppMonitorApplicationModel.getCurrentSettings());

				// Writes back under the record's uid; the last app with a given uid wins, and
				// system apps keep updating the uid 100 entry.
				new_or_old.put(appRecord.getUid(), appRecord);

				double percent = Math.floor(count / total_app_count * 100.0f);

				p_data.update(appRecord.getAppName(), percent);

				sendMessageToUI(104, p_data);

				count += 1;

			}

			p_data.update(getResources().getString(AppStrings.preparing), 100.0f);
			sendMessageToUI(104, p_data);

			ArrayList<m2kAppRecord> list = new ArrayList<m2kAppRecord>();
			for (int i = 0; i < new_or_old.size(); i++) {
				list.add(new_or_old.valueAt(i));
			}

			// A single batch write of every record, old and new, after the scan.
			databaseHandler.insertApps(list);

			// step the progress bar up to 100 percent
			double percent = Math.floor(count / total_app_count * 100.0f);

			// After the loop, count is total + 1; e.g. 201 of 200 gives floor(100.5) = 100.
			if (percent < 100) {
				for (double p = percent; p <= 100.0; p += 1) {
					Thread.sleep(100);
					p_data = new ProgressInfo(getResources().getString(
							AppStrings.preparing), p);
					sendMessageToUI(104, p_data);
				}
			}

			p_data = new ProgressInfo(
					getResources().getString(AppStrings.done), 100);
			sendMessageToUI(104, p_data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getPhoneInfo() {

		// the next call gets the phone information
		m2AppMonitorController.collectPhoneInfo();

	}

}
