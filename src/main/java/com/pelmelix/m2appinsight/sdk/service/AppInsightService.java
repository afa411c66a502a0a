/*
 * Runs an Android background service that periodically samples running processes, per-uid memory,
 * CPU, network traffic, battery draw and process errors into a shared in-memory cache of
 * UsageSummary entries keyed by uid, then folds that cache into database rows. The monitor action
 * of onStartCommand registers observers and a battery receiver and posts collectTask and
 * dbUpdateTask to a ServiceHandler on a background HandlerThread. collectProcessSnapshot has to
 * run before collectMemory and collectTopCpu, because it fills processIds and pidToUid, which both
 * read. updateDatabase merges level-0 apps into a uid-100 system entry, writes per-app logs and
 * application rows and optional daily totals, then clears the cache for the next period. Bound
 * clients talk through a Messenger and receive progress and status codes from runSetup and
 * loadInstalledApps, while update reacts to settings changes by rescheduling collection or
 * changing the foreground state.
 */
package com.pelmelix.m2appinsight.sdk.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.crash.CrashHandler;
import com.pelmelix.m2appinsight.sdk.i.AppSnapshot;
import com.pelmelix.m2appinsight.sdk.i.DailyTotals;
import com.pelmelix.m2appinsight.sdk.i.DormantAppLog;
import com.pelmelix.m2appinsight.sdk.i.ProcessErrorInfo;
import com.pelmelix.m2appinsight.sdk.i.ProcessStats;
import com.pelmelix.m2appinsight.sdk.i.ProgressUpdate;
import com.pelmelix.m2appinsight.sdk.i.UsageSummary;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.receiver.BatteryReceiver;
import com.pelmelix.m2appinsight.sdk.thirdparty.ThirdPartySdkScanner;
import com.pelmelix.m2appinsight.sdk.apps.DeviceCapabilities;
import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.apps.PackageClassifier;
import com.pelmelix.m2appinsight.sdk.apps.ResourceMonitor;
import com.pelmelix.m2appinsight.sdk.apps.StorageSizeGrabber;
import com.pelmelix.m2appmonitor.sdk.batterytracker.BatteryTracker;
import com.pelmelix.m2appmonitor.sdk.batterytracker.ForegroundDetector;
import com.pelmelix.m2appmonitor.sdk.batterytracker.UidInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/**
 * Implements Observer so that changes to the shared AppMonitorModel and to its config reach
 * update, which can reschedule collection or switch the foreground notification. Both are
 * registered in onStartCommand and removed in onDestroy.
 */
public class AppInsightService extends Service implements Observer {
	static String TAG = "AppMonitoringService";

	/**
	 * Process-wide model that holds the uid-keyed appCache, the current period's DailyTotals in
	 * dataStore, settings and network info; the collectors write into it rather than into fields
	 * of this service.
	 */
	AppMonitorModel monitorSettings = AppMonitorModel.getInstance();
	/**
	 * Shared controller used for the temporary app list, storage-low checks, cached uid scores,
	 * starting and stopping monitoring, and data transmission.
	 */
	private AppMonitorController storage = AppMonitorController.getInstance((Context)this);
	DatabaseHandler database;
	/**
	 * Scratch references that the collectors reuse for the entry and process being updated; they
	 * carry no meaning from one call to the next.
	 */
	UsageSummary currentApp;
	ProcessStats currentProcess;
	
    /**
     * Maps each pid seen by collectProcessSnapshot to its uid, so that collectMemory and
     * collectTopCpu, which only know pids, can find the cache entry. A pid missing from it reads
     * as uid 0, because SparseIntArray.get returns 0 for absent keys.
     */
    SparseIntArray pidToUid = new SparseIntArray();
	/**
	 * Uid-to-package-name map, reloaded from the database at each process snapshot; its name is
	 * preferred over the process name when labelling a uid.
	 */
	SparseArray<String> processNameByUid;

	/**
	 * Static, so it reflects collection state across service instances; onStartCommand checks it
	 * through isRunning to avoid starting a second collection, and onDestroy clears it.
	 */
	static boolean isCollecting=false;
		
	//General
	BroadcastReceiver mBatInfoReceiver;
	boolean paused=false;
	/**
	 * processIds, processMemoryKb and processNames are parallel arrays, indexed in the order of
	 * the running-process list from the latest snapshot; processMemoryKb is filled by
	 * collectMemory.
	 */
	int[] processIds;
	int[] processMemoryKb;
	String[] processNames;
	/**
	 * 1 when the screen was on at the last process snapshot, else 0; it decides whether on-screen
	 * timers run and whether CPU, traffic and battery samples count as foreground.
	 */
	int screenOn=0;

	//Thread scheduler
	int collectIntervalMs=15000; //default is 15 seconds
	/**
	 * The last database-update interval read from config; update compares the config value against
	 * it to detect a change.
	 */
	private int dbUpdateIntervalMs = 10000;
	/**
	 * Number of collection ticks per database update, recomputed in update as the update interval
	 * divided by the collect interval; for example 600000 ms / 15000 ms gives 40.
	 */
	int dbUpdateRatio=40;

	/**
	 * Both tasks are posted to serviceHandler when collection starts and removed in onDestroy;
	 * collectTask is also removed and reposted with the new delay when the collect interval
	 * changes.
	 */
	Runnable collectTask = new CollectDataTask(this);
	Runnable dbUpdateTask = new PollingTask(this);
	
	private HandlerThread workerThread;
	/**
	 * Handler on workerThread's looper. It also backs mMessenger, so messages from bound clients
	 * are handled on the worker thread, not the main thread.
	 */
	ServiceHandler serviceHandler;
	private Looper looper;
	
	//Foreground Detector
	ActivityManager activityManager;
	/**
	 * Supplies the foreground uid when the top running task cannot be read.
	 */
	ForegroundDetector foregroundDetector;
	private NotificationManager notificationManager;
	
    //Application Monitor
    FlaggedAppInfo currentEntry;
    
	//snapshots
	private final int sampleDelayMs = 2000;
	int pendingSamples = 0;
	boolean collectAllApps=true; //when false, only apps with monitor level 2 are sampled
	
	//Communication
	private boolean foregroundStarted = false;
	/**
	 * Created in onCreate around serviceHandler; onBind hands its binder to clients.
	 */
	private Messenger mMessenger; 
	/**
	 * Client Messengers that receive status and progress messages; sendToClients drops any client
	 * whose send throws RemoteException.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	FlaggingConfig currentRecord;
	
	//error logging
	List<ActivityManager.ProcessErrorStateInfo> processesInError;
	/**
	 * Process names from the last error poll, in order. collectProcessErrors compares the new poll
	 * against it to record errors only when the list changes; null means no error list came back
	 * last time.
	 */
	List<String> lastErrorNames;
	boolean errorsChanged;

	/**
	 * Static so that getResourceMonitor can expose it without a service reference; it is only set
	 * when network reporting is supported.
	 */
	private static ResourceMonitor resourceMonitor = null;
	private BatteryTracker batteryTracker = null;


	@Override
	public void onCreate() {
		
		super.onCreate();

		LogBroadcaster.broadcastInfo((Context)this, TAG, "AppMonitorService Created", "");

		//configure database
		database = DatabaseHandler.getInstance(this);
		
		//set up background thread handler
		workerThread = new HandlerThread("AppInsightServiceThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		workerThread.setUncaughtExceptionHandler(new CrashHandler());
		// The thread has to be started before getLooper, which waits until the looper exists; the
		// handler and the messenger below both depend on that looper.
		workerThread.start();
		this.looper = workerThread.getLooper();
		serviceHandler =new ServiceHandler(this, looper);
		mMessenger = new Messenger(serviceHandler);
	}

	
	@Override
	public IBinder onBind(Intent arg0) {
		// Bound clients get the Messenger binder, so all their requests arrive as Messages on
		// serviceHandler.
		return mMessenger.getBinder();
	}
	
	@Override
	public int onStartCommand(Intent arg0, int flags, int startId) {
		String action;

		// A null intent is what the system passes when it recreates a START_STICKY service; the
		// placeholder action matches neither branch, so such a restart only logs.
		if (arg0 == null){
			action = "intent(null)";
		}else{
			action = arg0.getAction();
		}

		LogBroadcaster.broadcastInfo((Context)this, TAG, "onStartCommand", action + ", is running:" + isRunning());

		if (action != null) {
			if (action.equalsIgnoreCase("com.pelmelix.m2appmonitor.monitor")) {
				// start data collection
				if (!isRunning()) {
					LogBroadcaster.broadcastInfo((Context)this, TAG, "Initialize collection", "");

					// Registering on both the model and its config makes update run when either of
					// them notifies, which is how interval and notification changes arrive.
					monitorSettings.addObserver(this);
					monitorSettings.config.addObserver(this);

					// Only has an effect when notificationBar is 1; otherwise the service stays in
					// the background.
					startForegroundNotification();
					activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					foregroundDetector = new ForegroundDetector(activityManager);

					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

					// Set before the receiver and the tasks start; onDestroy reads it to decide
					// whether a final database update is needed.
					isCollecting = true;
					// start the battery receiver
					mBatInfoReceiver = new BatteryReceiver();
					IntentFilter batteryFilter =  new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
					// Passing serviceHandler as the scheduler makes battery broadcasts run on the
					// worker thread; the null permission means a sender needs no permission.
					this.registerReceiver(this.mBatInfoReceiver, batteryFilter, null, serviceHandler);

					// resourceMonitor is static, so getResourceMonitor returns null unless this
					// branch has run in some instance.
					if (DeviceCapabilities.isNetworkReportingSupported()) resourceMonitor = new ResourceMonitor();

					if (DeviceCapabilities.supportsBatteryTracker()) {
						batteryTracker = new BatteryTracker(this);
						batteryTracker.onStart();
					}

					serviceHandler.post(collectTask);
					serviceHandler.post(dbUpdateTask);
				}
			} else if (action.equalsIgnoreCase("com.pelmelix.m2appmonitor.transmit_data")) {
				// transmit data to servers
				storage.runDataTransmit();
			}
		}
		
		LogBroadcaster.broadcastInfo((Context)this, TAG, "onStartCommand", "complete");
		
		// START_STICKY asks the system to recreate the service after it is killed, with the null
		// intent handled above.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind (Intent arg0) {
		return super.onUnbind(arg0);
	}

	@Override
	public void onDestroy() {

		Log.i(TAG, "onDestroy - thread " + workerThread.getThreadId() + " alive - " + workerThread.isAlive() + " " + workerThread.getState());

		// The flag is captured before it is cleared, so the final update below only runs when
		// collection was active.
		boolean temp = isCollecting;
		isCollecting = false;
		
		//stop the resource monitor and battery tracker
		if (resourceMonitor != null) resourceMonitor.stop();
		if (batteryTracker != null) batteryTracker.onDestroy();

		//stop threads
		serviceHandler.removeCallbacks(collectTask);
		// Pending runs of both tasks are removed before the looper is quit.
		serviceHandler.removeCallbacks(dbUpdateTask);

		//Clean up observers and receivers
		if (notificationManager != null) notificationManager.cancel(1);
		// Notification id 1 matches the id given to startForeground. Removing the observers stops
		// update from reposting tasks to a handler whose looper is about to quit.
		monitorSettings.deleteObserver(this);
		monitorSettings.config.deleteObserver(this);

		try {
			// join waits at most 5 seconds for the worker thread to end, so onDestroy waits no
			// longer than that here.
			workerThread.quit();
			workerThread.join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The final update runs on its own thread because the worker looper has been quit above,
		// and quitting discards anything still posted to it.
		if ((!storage.isStorageLow()) && (temp == true)){
			//update the database
			ServiceThread updateDb = new ServiceThread(this, "Update Database");
			updateDb.start();
		}

		Log.i(TAG, "onDestroy end - thread is alive - " + workerThread.isAlive() + " " + workerThread.getState());


		workerThread = null;

		// mBatInfoReceiver is only set once collection has started, so the check covers a service
		// that was created but never collected; nulling it keeps a later call from unregistering
		// twice.
		if (mBatInfoReceiver != null){
			this.unregisterReceiver(this.mBatInfoReceiver);
			mBatInfoReceiver = null;
		}

		monitorSettings.networkInfo.stop();

		LogBroadcaster.broadcastInfo((Context)this, TAG, "AppMonitoringService Destroyed", "");

		super.onDestroy();
	}
	
	public static ResourceMonitor getResourceMonitor() {
		return resourceMonitor;
	}

	public static boolean isRunning() {
		return isCollecting;
	}
	
	private void startForegroundNotification(){

		Log.d(TAG, "Set Notificaiton:" + monitorSettings.statsCollector.notificationBar);

		// Only notification mode 1 puts the service in the foreground; any other mode leaves it as
		// a background service.
		if (monitorSettings.statsCollector.notificationBar == 1){
			//using startForeground to set a persistent notification in the status bar
			Intent notificationIntent = new Intent();
			Notification notification = new Notification();
			notification.setLatestEventInfo(this, "Monitoring...", "", 
					PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			// Id 1 is shared with notificationManager.cancel in onDestroy.
			startForeground(1, notification);

			foregroundStarted = true;

			monitorSettings.sendUpdateBroadcast();
		}
	}

	/**
	 * Calls clearItems on every cached summary; startAppTimers is its counterpart and calls
	 * recomputeAverages on each one.
	 */
	final void stopAppTimers(){
		for (UsageSummary u : monitorSettings.appCache.values())
			u.clearItems();
	}

	final void startAppTimers(){
		for (UsageSummary u : monitorSettings.appCache.values()){
			u.recomputeAverages();
		}

	}

	/**
	 * Takes one snapshot of running processes. It decides which uid is on screen, creates or
	 * updates the cached UsageSummary of each uid along with its pids, advances the running and
	 * on-screen timers, and fills processIds, processNames and pidToUid for the memory and CPU
	 * collectors. updateFrontTimers then stops the timers of cache entries whose uid no longer has
	 * a process.
	 */
	@SuppressLint("NewApi") final void collectProcessSnapshot(){
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

		//get package names for UIDs
		processNameByUid = database.getUidPackageMap();

		//clear temporary app list
		storage.clearAppList();
		
		//get the current screen status
		PowerManager pwrMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
		
		if (Build.VERSION.SDK_INT >= 7){
			if(pwrMgr.isScreenOn())
				screenOn=1;
			else
				screenOn=0;
		}else{
			screenOn = 1; //Otherwise - always assume it's on
		}

		// The running-process list fixes the size of the arrays below, and its order becomes the
		// index order shared with processMemoryKb.
		List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
		
		// Read up front, but used only when the top activity is not available.
		int uid = foregroundDetector.getForegroundUid();
		
		//top activity, when running tasks can be read
		ComponentName runningComponent = null;

		// getRunningTasks(1) returns at most the top task; when it can be read, its package name,
		// not the detector's uid, decides which process is foreground.
		if (DeviceCapabilities.canReadRunningTasks()){
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			if (list.size() >= 1) {
				ActivityManager.RunningTaskInfo task = list.get(0);
				runningComponent = task.topActivity;
			}
		}

		//arrays for CPU collection
		this.processIds = new int[processInfo.size()];
        // Sized to the process count; the loop fills one slot for every process, so no slot stays
        // empty.
        this.processNames = new String[processInfo.size()];

		//Add synthetic entry - media systems
		if (monitorSettings.appCache.get(1013) == null){
			// Uid 1013 gets a fixed "media.streaming" entry with level 1, so it is added to the
			// app list even without a running process of its own. The same uid and package name
			// are used by the synthetic entry in loadInstalledApps.
			UsageSummary u = new UsageSummary();
			u.uid = 1013;
			u.label = "media.streaming";
			u.defaultLevel = 1;
			monitorSettings.appCache.put(u.uid, u);
			storage.addAppInfo(u.uid, u.label);
		}

		int i = 0;
		for (ActivityManager.RunningAppProcessInfo info : processInfo){

			//create a name that doesn't have a :(process name) suffix
			String cleanName;
			String name = null;
			// lastIndexOf strips only the final suffix: "com.example:remote" becomes
			// "com.example", and a name with no colon is kept whole.
			int nameSplit = info.processName.lastIndexOf(":");
			if (nameSplit == -1) cleanName = info.processName;
			else cleanName = info.processName.substring(0, nameSplit);

			name = processNameByUid.get(info.uid);
			if (name == null) name = cleanName;

			//foreground only while the screen is on
			boolean foreground = false;
			// With a top activity, a process is foreground when its name equals that activity's
			// package; otherwise when its uid equals the detector's uid. In both cases the screen
			// has to be on.
			if (runningComponent != null){
				if (runningComponent.getPackageName().equals(name) && screenOn == 1) {
					foreground = true;
					LogBroadcaster.logDebug(TAG, "GT On Screen", name);
				}
			}
			else{
				if ((uid == info.uid)&& screenOn == 1){
					foreground = true;
					LogBroadcaster.logDebug(TAG, "FD On Screen", name);
				}
			}

			UsageSummary u = monitorSettings.appCache.get(info.uid);
			if (u != null){
				//track this pid under the uid
				if ((ProcessStats)u.itemsById.get(info.pid) == null){
					ProcessStats ps = new ProcessStats();
					ps.pid = info.pid;
					ps.uid = info.uid;
					u.itemsById.put(ps.pid, ps);
				}

				// flagged is overwritten per process, so for a uid with several processes the last
				// one in the list decides it. storedTotal is the start of the on-screen span while
				// one is open, 0 otherwise; when the uid leaves the screen the span is added to
				// storedCount. Example: on at 100000 ms and off at 160000 ms adds 60000.
				u.flagged = foreground;
	            if ((u.storedTotal == 0) && (u.flagged)) u.storedTotal = SystemClock.elapsedRealtime();
	            else if ((u.storedTotal != 0) && (!u.flagged)){
	            	u.storedCount += SystemClock.elapsedRealtime() - u.storedTotal;
	            	u.storedTotal = 0;
	            }							

				// minInterval is the start of the running span, 0 when stopped; a uid that comes
				// back begins a new span here.
				if (u.minInterval == 0) u.minInterval=SystemClock.elapsedRealtime();
			}else{

				// A uid seen for the first time starts its running timer now, and its on-screen
				// timer only if it is foreground; its level comes from the controller's cached
				// score for the label and uid.
				u = new UsageSummary();
				u.uid = info.uid;
				u.label = name;
				u.flagged = foreground;

				if (u.flagged){ 
					u.storedTotal = SystemClock.elapsedRealtime();
					Log.d("Front Service", "Front Service Start: " + name);
				}
				
				ProcessStats ps = new ProcessStats();
				ps.pid = info.pid;
				ps.uid = info.uid;
				u.itemsById.put(info.pid,ps);
				u.minInterval =SystemClock.elapsedRealtime();

				u.defaultLevel = storage.getCachedUidScore(u.label,u.uid);

			}

			/*add any new uid's to the temp list*/
			monitorSettings.appCache.put(u.uid, u);

			// Level-2 uids are always added to the app list; other levels are added only when
			// manufacturer apps are included, and level 3 never is.
			if ((u.defaultLevel == 2) || (monitorSettings.settings.manufacturerAppsIncluded)){
				if (u.defaultLevel != 3)
					storage.addAppInfo(u.uid, u.label);
			}

			//Here's the stuff saved for CPU Collection
			processIds[i] = info.pid;
			processNames[i] = cleanName;
			
			//put the pid / uid into a map for later use
			pidToUid.put(info.pid, info.uid);
			
			i++;
		}

		//stop the timers of apps that are no longer running
		updateFrontTimers(processInfo);

        monitorSettings.setState(storage.getAppCount());
		monitorSettings.sendUiBroadcast(7);

		// Uid 77 "system" with level 0 is added after the loop, so no pid is ever registered under
		// it; at the next database update it is folded into the uid 100 system entry like every
		// level-0 entry.
		if (monitorSettings.appCache.get(77) == null){
			UsageSummary u = new UsageSummary();
			u.uid = 77;
			u.label = "system";
			u.defaultLevel = 0;
			monitorSettings.appCache.put(u.uid, u);			
		}

	}
	
	/**
	 * For each cached uid with no running process, closes both open spans: the running span goes
	 * into maxInterval and the on-screen span into storedCount, and both starts are reset to 0 so
	 * no span is counted twice. Uids that still have a process keep the values
	 * collectProcessSnapshot set. A null list changes nothing.
	 */
	private void updateFrontTimers(List<ActivityManager.RunningAppProcessInfo> running) {
		if ((running != null) && (monitorSettings.appCache.values() != null)){
			for (UsageSummary u : monitorSettings.appCache.values()){
				boolean found = false;
				for (ActivityManager.RunningAppProcessInfo info : running){
					if (u.uid == info.uid) found = true;
				}
				
				if (!found){
					//no process of this uid is running: stop its timers
		            if (u.minInterval > 0){
		               	u.maxInterval += SystemClock.elapsedRealtime() - u.minInterval;
		               	u.minInterval = 0;
		            }
		            if (u.storedTotal != 0){
		            	u.storedCount += SystemClock.elapsedRealtime() - u.storedTotal;
		            	u.storedTotal = 0;
						Log.d("Front Service", "Front Service Stop: " + u.label + " Duration:" + u.storedCount);
		            }
				}
			}
		}
	}

    /**
     * Fetches total PSS, in kilobytes, for every pid of the last snapshot in one
     * getProcessMemoryInfo call; the returned array lines up index by index with processIds.
     * collectProcessSnapshot has to run first, since processIds is null until it does.
     */
    final void collectMemory(){
        processMemoryKb = new int[processIds.length];

        Debug.MemoryInfo[] mem = activityManager.getProcessMemoryInfo(processIds);
        int index = 0;
        Integer uid = Integer.valueOf(0);

        for (Debug.MemoryInfo memoryInfo : mem){
        	//add this to our memory list
        	processMemoryKb[index] = memoryInfo.getTotalPss();
 
        	// An unknown pid reads as uid 0 and only matches a cache entry for uid 0.
        	uid = pidToUid.get(processIds[index]);
			if (uid == null) uid = 0;

       		currentApp = monitorSettings.appCache.get(uid);
			if (currentApp != null){
                // Memory is stored per pid only for level-2 uids unless collectAllApps is set, and
                // only for pids that the snapshot registered under that uid.
                if ((currentApp.defaultLevel == 2) || (collectAllApps)){
                    currentProcess = (ProcessStats)currentApp.itemsById.get(processIds[index]);
                    if (currentProcess != null){
                        currentProcess.memoryKb = memoryInfo.getTotalPss();
                        currentApp.itemsById.put(currentProcess.pid, currentProcess);
                    }

                    monitorSettings.appCache.put(currentApp.uid, currentApp);
                }
			}

        	index++;
        }
    	
    }

    StringTokenizer tokenizer;

    /**
     * Runs a single pass of top limited to 15 processes and reads its output line by line. A
     * header line holding CPU, PID and UID sets the column positions; without one, positions fall
     * back to defaults chosen by API level and column count. The CPU percent, thread count and
     * user of each process row go into the matching ProcessStats. Rows with no cache entry whose
     * user is "system" feed the uid 100 entry. Any exception ends parsing for this call and is
     * only logged.
     */
    final void collectTopCpu(){
        // Holds pid, CPU, threads, user and name in that order. It is reused across rows, so a row
        // that lacks a column keeps the previous row's value for it.
        String[] cpuData = new String[5];
        try{
        	Process process = Runtime.getRuntime().exec("top -m 15 -d 1 -n 1");
        	BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        	String line;

        	//0 based indexing
        	int pidColumn = 0;
        	// Starting positions before any header is seen; a header or the fallback below
        	// replaces them.
        	int cpuColumn = 2;
        	int processThreads = 4;


        	int lineCount = 0;
        	int processStart = 0;

        	int sdkVersion = Build.VERSION.SDK_INT;

        	line = reader.readLine();
        	while (line != null) {

        		//find the correct columns from the header line
        		if (line.contains("CPU") && line.contains("PID") && line.contains("UID")){
        			tokenizer = new StringTokenizer(line);
        			int col = 0;
        			while (tokenizer.hasMoreTokens()) {
        				String testToken = tokenizer.nextToken();
        				if (testToken.contains("PID"))
        					pidColumn = col;
        				else if (testToken.contains("CPU%"))
        					cpuColumn = col;
        				else if (testToken.contains("#THR"))
        					processThreads = col;
        				else if (testToken.contains("UID")){
        					//do nothing
        				}
        				else if (testToken.contains("Name")){
        					//do nothing
        				}
        				col++;
        			}
        			processStart = lineCount;
        		}

        		// A line is parsed when it comes after a detected header or has a count of 7 or
        		// more, and only up to count 21; counts 7 to 21 are 15 lines, the number of
        		// processes top was asked for.
        		if (((processStart > 0) && (lineCount > processStart)) || (lineCount >= 7)){
        			if (lineCount <= 21){
        				tokenizer = new StringTokenizer(line);
        				int columns = tokenizer.countTokens();

        				//no header found: use default columns
        				if (processStart == 0){
        					// Without a header, API 14 and below read pid, CPU and threads from
        					// columns 0, 1 and 3. Later levels use 0, 2 and 4 when a row has 9 or
        					// 10 columns, and keep the current positions otherwise.
        					if (sdkVersion <= 14){
        						pidColumn = 0;
        						cpuColumn = 1;
        						processThreads = 3;
        					}else{
        						if (columns == 10){
        							pidColumn = 0;
        							cpuColumn = 2;
        							processThreads = 4;
        						} else if (columns == 9){
        							pidColumn = 0;
        							cpuColumn = 2;
        							processThreads = 4;
        						}
        					}
        				}

        				// The last two columns are read as user and name unless one of them is
        				// already the pid, CPU or thread column, since those checks come first.
        				for (int i = 0; i < columns; i++){
        					if (i == pidColumn){
        						String pid = tokenizer.nextToken();
        						cpuData[0] = pid;
        					}else if (i == cpuColumn){
        						String cpu = tokenizer.nextToken();
        						cpuData[1] = cpu;
        					}else if (i == processThreads){
        						String threads = tokenizer.nextToken();
        						cpuData[2] = threads;
        					}else if (i == (columns - 2)){
        						String uid = tokenizer.nextToken();
        						cpuData[3] = uid;
        					}else if (i == (columns - 1)){
        						String processName = tokenizer.nextToken();
        						cpuData[4] = processName;
        					}else{
        						tokenizer.nextToken();
        					}
        				}

        				//now that we have data, record it
        				if (cpuData[0] != null){
        		        	Integer uid = pidToUid.get(Integer.parseInt(cpuData[0]));
        		        	if (uid == null) uid = 0;
        		        	
        					currentApp = monitorSettings.appCache.get(uid);
        					if (currentApp != null){
                                if ((currentApp.defaultLevel == 2) || (collectAllApps)){
                                    currentProcess = currentApp.itemsById.get(Integer.parseInt(cpuData[0]));
                                    if (currentProcess != null){
    	                				String cpu = cpuData[1];
    	                				// CPU text such as "12%" loses its last character before
    	                				// parsing, giving 12. The sample goes to backgroundCpu
    	                				// when the uid has no open on-screen span or the screen is
    	                				// off, and to foregroundCpu otherwise.
    	                				if ((currentApp.storedTotal == 0) || (screenOn != 1)) currentProcess.backgroundCpu = Integer.parseInt(cpu.substring(0, cpu.length() - 1));
    		                			else currentProcess.foregroundCpu = Integer.parseInt(cpu.substring(0, cpu.length() - 1));
    		                			currentProcess.threadCount = Integer.parseInt(cpuData[2]);
    		                            currentProcess.user = cpuData[3];
                                      
                                        currentApp.itemsById.put(currentProcess.pid, currentProcess);
                                    }
                                }
        					}else if (cpuData[3].equalsIgnoreCase("system")){
                				// A pid without a cache entry for its uid but with the user
                				// "system" is added as a CPU sample to uid 100, if that entry
                				// exists.
                				currentApp = monitorSettings.appCache.get(100);
                				if (currentApp != null){
                    				currentApp.addCpuSample(Integer.parseInt(cpuData[1].substring(0, cpuData[1].length() - 1)));
                				}
        					}
        				}
        			}
        		}

        		line = reader.readLine();
        		lineCount++;
        	}
        	// Waiting after the output has been read to its end lets the top process finish and be
        	// reaped.
        	process.waitFor();

        }catch(Exception e){
        	Log.e("Output", "Unable to execute top command");
        	e.printStackTrace();
        }
    }

    /**
     * Adds per-uid traffic since the previous call into three running sums, each with its own
     * baseline: all traffic in totalCpu (received) and totalMemory (sent), background or
     * screen-off traffic in totalData and totalBattery, and non-wifi traffic in totalNetwork. The
     * first reading for a baseline only records it. API 18 reads /proc/uid_stat through
     * readUidTraffic, other levels use TrafficStats; below API 8 nothing is collected.
     */
    @SuppressLint("NewApi")
	final void collectTraffic(){
        if (Build.VERSION.SDK_INT >= 8){
            long value1;
            long value2;

            boolean wifi;

            if (DeviceCapabilities.canCheckNetworkState()){
                ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();

                // Counts as wifi only when an active network exists, is connected and is of wifi
                // type; when DeviceCapabilities.canCheckNetworkState is false, all traffic counts
                // as non-wifi.
                wifi = (info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_WIFI);
            }
            else
                wifi = false;

        	for (UsageSummary u : monitorSettings.appCache.values()){				
        		currentApp = u;
        		
                if ((currentApp.defaultLevel == 2) || (collectAllApps)){
                    if (Build.VERSION.SDK_INT == 18){
                        long[] data = readUidTraffic(u.uid);
                        value1 = data[0];
                        value2 = data[1];
                    }else{
                        value1 = TrafficStats.getUidRxBytes(u.uid);
                        value2 = TrafficStats.getUidTxBytes(u.uid);
                    }

                    // startTime and endTime hold the last received and sent byte counters.
                    // Example: received counts of 1000 then 1500 add 500 to totalCpu.
                    if (currentApp.initialized == false){
                    	currentApp.startTime = value1;
                    	currentApp.endTime = value2;
                    	currentApp.initialized = true;                        
                    }else{
                    	currentApp.totalCpu += (value1 - currentApp.startTime);
                    	currentApp.totalMemory += (value2 - currentApp.endTime);
                    	currentApp.startTime = value1;
                    	currentApp.endTime = value2;
                    }

                    //traffic while in background or with the screen off
                    if ((currentApp.storedTotal == 0) || (screenOn != 1)){
                        if (currentApp.inForeground == false){
                        	currentApp.lastTimestamp = value1;
                        	currentApp.lastDuration = value2;
                        	currentApp.inForeground = true;
                        }else{
                        	currentApp.totalData += (value1 - currentApp.lastTimestamp);
                        	currentApp.totalBattery += (value2 - currentApp.lastDuration);

                        	currentApp.lastTimestamp = value1;
                        	currentApp.lastDuration = value2;
                        }
                    }
                    else
                    	currentApp.inForeground = false;

                    //traffic while not on wifi
                    if (!wifi){
                        if (currentApp.isScreenOn == false){
                        	currentApp.rawTotal = value1 + value2;
                        	currentApp.isScreenOn = true;
                        }
                        else{
                        	currentApp.totalNetwork += (value1 + value2 - currentApp.rawTotal);
                        	currentApp.rawTotal = value1 + value2;
                        }
                    }
                    else
                    	currentApp.isScreenOn = false;

                }

            }
        }

    }

    /**
     * Reads received and sent TCP byte counts for one uid from tcp_rcv and tcp_snd under
     * /proc/uid_stat/<uid>. Returns {0, 0} when the directory cannot be listed or has no entry for
     * the uid. An empty file reads as 0, and a read failure is logged and leaves each count at the
     * text last assigned to it.
     */
    private long[] readUidTraffic(int id){
        long[] data = new long[]{0,0};

        /* get list of directories */
        File directory = new File("/proc/uid_stat/");
        String[] children = directory.list();
        if (children == null) return data;

        /* search for uid directory */
        List<String> list = Arrays.asList(children);
        if (!list.contains(String.valueOf(id))) return data;

        /*map files in directory*/
        File uid = new File("/proc/uid_stat/" + String.valueOf(id));
        File rcvFile = new File(uid, "tcp_rcv");
        File sndFile = new File(uid, "tcp_snd");

        /*read files*/
        String rcvData = "0";
        String sndData = "0";

        try {
            BufferedReader rcvReader = new BufferedReader(new FileReader(rcvFile));
            BufferedReader sndReader = new BufferedReader(new FileReader(sndFile));

            rcvData = rcvReader.readLine();
            rcvData = (rcvData != null) ? rcvData : "0";

            sndData = sndReader.readLine();
            sndData=(sndData != null) ? sndData : "0";

            rcvReader.close();
            sndReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        data[0] = Long.valueOf(rcvData);
        data[1] = Long.valueOf(sndData);
        return data;
    }

    /*
     * Saved traffic counters per uid
     */
    SparseArray<AppSnapshot> snapshots = new SparseArray<AppSnapshot>();

    /**
     * Copies each cached uid's traffic baselines and their set flags into snapshots, replacing any
     * saved earlier for the same uid; restoreSnapshots writes them back, so baselines can outlive
     * the appCache clear at the end of updateDatabase.
     */
    final void saveSnapshots(){


    	if (snapshots == null) snapshots = new SparseArray<AppSnapshot>();

    	for (UsageSummary u : monitorSettings.appCache.values()){
    		AppSnapshot snap = new AppSnapshot(u.uid, u.startTime, u.endTime, u.initialized, u.lastTimestamp, u.lastDuration, u.inForeground, u.isScreenOn, u.rawTotal);
    		snapshots.put(u.uid, snap);
    	}
    }

    /**
     * Writes saved baselines back into cache entries with the same uid, then empties snapshots, so
     * each save is restored at most once; saved values for uids absent from appCache at this point
     * are dropped.
     */
    final void restoreSnapshots(){

    	if (snapshots == null) snapshots = new SparseArray<AppSnapshot>();
    	else{
    		for (UsageSummary u : monitorSettings.appCache.values()){
    			AppSnapshot snap = snapshots.get(u.uid);
    			if (snap != null){
    				u.startTime = snap.startTime;
    				u.endTime = snap.endTime;
    				u.initialized = snap.initialized;
    				u.lastTimestamp = snap.lastTimestamp;
    				u.lastDuration = snap.lastDuration;

    				u.inForeground = snap.inForeground;
    				u.isScreenOn = snap.isScreenOn;
    				u.rawTotal = snap.rawTotal;

    			}
    		}
    		snapshots.clear();
    	}
    }

    /**
     * For each sampled uid, reads its current power from BatteryTracker's last list. A uid with an
     * open on-screen span while the screen is on gets a load sample; any other gets a drain
     * sample. Uids missing from that list are sampled as 0.0.
     */
    final void collectBattery(){

    	double level;
    	
        for (UsageSummary e : monitorSettings.appCache.values()){
        	
            if ((e.defaultLevel == 2) || (collectAllApps)){

            	if ((e.storedTotal > 0) && (screenOn == 1)){
                    level = getBatteryLevel(e.uid);
                    LogBroadcaster.broadcastInfo((Context)this, TAG, "Front running battery level", e.label + ": " + e.uid + " - " + level);
                    e.addLoadSample(Double.valueOf(level));
            	}
            	else
            		e.addDrainSample(Double.valueOf(getBatteryLevel(e.uid))); 
            }
        }
    }

    /**
     * Polls processes in an error state and records them into the cache only when the list differs
     * from the last poll in size or in the name at any position. Example: a last poll of [a, b]
     * and now [a, c] records both a and c again, while [a, b] again records nothing. Each recorded
     * error stamps peakUsage with wall-clock time and adds a session, and creates a cache entry
     * for an unknown uid.
     */
    @SuppressLint("NewApi") 
	final void collectProcessErrors(){
        processesInError = activityManager.getProcessesInErrorState();

        //when it's null, delete the last entry
        if (processesInError != null){

            errorsChanged = true;
            if ((lastErrorNames != null) && (lastErrorNames.size() == processesInError.size())){
                errorsChanged = false;

                //Iterate through the list of error states
                int i = 0;
                for (ActivityManager.ProcessErrorStateInfo e : processesInError){

                    if (lastErrorNames.size() > i){ 
                        if (!e.processName.equalsIgnoreCase(lastErrorNames.get(i))){
                            errorsChanged = true;
                            break;
                        }
                    }
                    i++;
                }

            }

            if (errorsChanged){
                lastErrorNames = new ArrayList<String>();

                //Iterate through the list of error states
                for (ActivityManager.ProcessErrorStateInfo e : processesInError){

                    //note that all of these may not necessarily be new errors
                    lastErrorNames.add(e.processName);

                    //convert object to a ProcessError
                    ProcessErrorInfo error = new ProcessErrorInfo(e.processName);
                    error.pid = e.pid;
                    error.uid = e.uid;
                    error.longMessage = e.longMsg;
                    error.shortMessage = e.shortMsg;

                    if (Build.VERSION.SDK_INT >= 8) {
                        error.stackTrace = e.stackTrace;

                    }

                    //now let's add this to our records
                    UsageSummary app = monitorSettings.appCache.get(e.uid);
                    if (app != null){
                        app.peakUsage = System.currentTimeMillis();
                        app.addSession(error);
                    }else{

                        app = new UsageSummary();
                        app.label = e.processName;
                        app.uid = error.uid;

                        app.peakUsage = System.currentTimeMillis();
                        app.addSession(error);

                        monitorSettings.appCache.put(e.uid, app);
                    }

                }

            }
        } else
            lastErrorNames = null;
    }

	/**
	 * Runs the device-wide collectors in order: memory, then CPU, which blocks the calling thread
	 * for 360 ms, then network totals. A startTime of -1 marks a period with no sample yet; the
	 * first call stamps it so that saveTotalEntry can add the period's duration.
	 */
	final void collectAll(){

		//initialize the first snapshot time if it's new
		if (monitorSettings.dataStore.startTime == -1) monitorSettings.dataStore.startTime = SystemClock.elapsedRealtime();

		collectOther();

		collectMemoryInfo();
		collectCpuUsage();
		collectNetworkTotals();
	}


	private void collectOther(){
		
	}

	/**
	 * Adds one used-memory sample in kilobytes: total memory minus available memory. The total is
	 * read once and kept in dataStore, from ActivityManager.MemoryInfo on API 16 and up, from the
	 * first line of /proc/meminfo before that. Example: a totalMem of 2,097,152,000 bytes gives
	 * 2,048,000, an availMem of 524,288,000 gives 512,000, and the sample is 1,536,000.
	 */
	@SuppressLint("NewApi") 
	private void collectMemoryInfo(){

		//collect memory details - this includes all the physical memory exposed to the program
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager a = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		a.getMemoryInfo(mi);
		
		long availableMegs =0;

		//if total memory is not set
		if (monitorSettings.dataStore.totalMemoryKb <= 0){
			//get the total memory
	    	if (Build.VERSION.SDK_INT >= 16)
	    		monitorSettings.dataStore.totalMemoryKb = mi.totalMem / 1024L;
	    	else{
	    		//get it from the /proc/meminfo
	    		try {
	    			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo","r");
	    			String load = reader.readLine();
	    			String[] memoryvals = load.split(" +"); //format is 'MemTotal:        ### kB'

	    			// Splitting on runs of spaces gives "MemTotal:", the number and "kB", so index
	    			// 1 holds the number.
	    			monitorSettings.dataStore.totalMemoryKb = Long.parseLong(memoryvals[1]);

	    			reader.close();
	    		}  catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
		}
		
        // availMem is in bytes, so dividing by 1024 puts it in kilobytes, the unit of
        // totalMemoryKb.
        availableMegs = mi.availMem / 1024L;
		long usedMegs = monitorSettings.dataStore.totalMemoryKb - availableMegs;
       
		//now update the datastore.
		monitorSettings.dataStore.addMemorySample(usedMegs);
	}
	
	private void collectCpuUsage(){
		
		/*
		 * This retrieves the CPU usage from /proc/stat
		 * 
		 * 	cat /proc/stat
		 * will return a list of    (all values are ints representing clock ticks)
		 *  cpu  cpu_user_time cpu_nice_time cpu_system_time cpu_idle_time cpu_iowait_time user_irq_time system_irq_time unknown_a unknown_b
		 *
		 * Two readings 360 ms apart give the busy fraction of that interval.
		 */
		
		try {
              RandomAccessFile reader = new RandomAccessFile("/proc/stat","r");
              
              String load = reader.readLine();

              // The line starts with "cpu" and two spaces, so splitting on single spaces leaves
              // toks[1] empty. toks[2] to toks[8] are user, nice, system, idle, iowait, irq and
              // softirq, and idle at toks[5] is kept out of the busy sum.
              String[] toks = load.split(" ");

              long idle1 = Long.parseLong(toks[5]);
              long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                      + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
              
              try {
                     Thread.sleep(360);
              } catch (Exception e) {
            	  e.printStackTrace();
              }

              // seek(0) reads the line again from the start; the kernel regenerates /proc/stat
              // content on each read.
              reader.seek(0);
              load = reader.readLine();
              reader.close();

              toks = load.split(" ");

              long idle2 = Long.parseLong(toks[5]);
              long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                      + Long.parseLong(toks[6]) + Long.parseLong(toks[7]);
              
              // The sample is busy ticks over all ticks in the window. Example: busy going from
              // 1000 to 1030 and idle from 4000 to 4070 give 30 / 100 = 0.3.
              cpu2 += Long.parseLong(toks[8]);
              
              //add the busy fraction to the cpu data store
              monitorSettings.dataStore.addCpuSample((float) (cpu2 - cpu1) / (cpu2 + idle2 - (idle1 + cpu1)));

       } catch (IOException ex) {
              ex.printStackTrace();
       } catch (Exception ex) {
              ex.printStackTrace();
       }
	}
	
	/**
	 * Keeps mobile and total received and sent byte counts relative to the first reading of the
	 * period. A start of 0 or less counts as unset, so the first call, or any call while
	 * TrafficStats reports 0 or its unsupported value -1, records the start instead of a
	 * difference. Example: a start of 10,000 and a reading of 25,000 give 15,000.
	 */
	@SuppressLint("NewApi") 
	private void collectNetworkTotals(){

		if (Build.VERSION.SDK_INT >= 8){
			//check to see if this is the first run. If it is, just assign
			if (monitorSettings.dataStore.mobileRxStart <= 0){
				monitorSettings.dataStore.mobileRxStart = TrafficStats.getMobileRxBytes();
			}else
				monitorSettings.dataStore.mobileRx = TrafficStats.getMobileRxBytes() - monitorSettings.dataStore.mobileRxStart;

			if (monitorSettings.dataStore.mobileTxStart <= 0){
				monitorSettings.dataStore.mobileTxStart = TrafficStats.getMobileTxBytes();
			}else
				monitorSettings.dataStore.mobileTx = TrafficStats.getMobileTxBytes() - monitorSettings.dataStore.mobileTxStart;		

			if (monitorSettings.dataStore.totalRxStart <= 0){
				monitorSettings.dataStore.totalRxStart = TrafficStats.getTotalRxBytes();
			}else
				monitorSettings.dataStore.totalRx = TrafficStats.getTotalRxBytes() - monitorSettings.dataStore.totalRxStart;

			if (monitorSettings.dataStore.totalTxStart <= 0){
				monitorSettings.dataStore.totalTxStart = TrafficStats.getTotalTxBytes();
			}else
				monitorSettings.dataStore.totalTx = TrafficStats.getTotalTxBytes() - monitorSettings.dataStore.totalTxStart;
		}
	}

	//insert into dailytotals
    private void saveTotalEntry(){
    	// Folds the current period's dataStore into today's DailyTotals from the database and
    	// saves it. Wifi data is derived as total minus mobile, since only mobile and total
    	// counters are collected.
    	DailyTotals today = database.getDeviceStats();
    	
    	String logtag = "COLLECTION_TEST";
    	
    	//derive mobile, total and wifi amounts
		monitorSettings.dataStore.dataMobile = monitorSettings.dataStore.mobileRx + monitorSettings.dataStore.mobileTx;
		monitorSettings.dataStore.dataTotal = monitorSettings.dataStore.totalRx + monitorSettings.dataStore.totalTx;

		monitorSettings.dataStore.dataWifi = monitorSettings.dataStore.dataTotal - monitorSettings.dataStore.dataMobile;
		
		today.dataMobile += monitorSettings.dataStore.dataMobile;
		
		today.dataTotal += monitorSettings.dataStore.dataTotal;
		today.dataWifi += monitorSettings.dataStore.dataWifi;
		
		
		//average cpu value
		float curCpu = today.avgCpu * today.cpuCounter + monitorSettings.dataStore.avgCpu * monitorSettings.dataStore.cpuCounter;
		int cpuTicks = today.cpuCounter + monitorSettings.dataStore.cpuCounter;	
		today.avgCpu = curCpu / cpuTicks;
		today.cpuCounter = cpuTicks;

		
		//average memory
		float curMem = today.avgMemory * today.memoryCounter + monitorSettings.dataStore.avgMemory * monitorSettings.dataStore.memoryCounter;
		int memTicks = today.memoryCounter + monitorSettings.dataStore.memoryCounter;	
		today.avgMemory = curMem / memTicks;
		today.memoryCounter = memTicks;

		//add the battery amounts collected since the last entry
		if (monitorSettings.networkInfo.batteryUsage > 0 || monitorSettings.networkInfo.batteryDuration > 0) {
			today.batteryDrained += monitorSettings.networkInfo.batteryUsage;
			today.batteryCollectDuration += monitorSettings.networkInfo.batteryDuration;
			
			
			//reset event write timers
			monitorSettings.networkInfo.batteryUsage = 0;
			monitorSettings.networkInfo.batteryDuration = 0;
		}

		// Adds the span since the period's first sample, in elapsed-realtime milliseconds.
		today.duration += SystemClock.elapsedRealtime() - monitorSettings.dataStore.startTime;


		Log.d(logtag, " ");
		Log.d(logtag, "NEW ENTRY");
		Log.d(logtag, "data collected:");
		Log.d(logtag, "mobile: " + monitorSettings.dataStore.dataMobile);
		Log.d(logtag, "wifi: " + monitorSettings.dataStore.dataWifi);
		Log.d(logtag, "total: " + monitorSettings.dataStore.dataTotal);
		Log.d(logtag, "duration: " + monitorSettings.dataStore.duration);
		Log.d(logtag, " ");
		Log.d(logtag, "cpu: " + monitorSettings.dataStore.avgCpu);
		Log.d(logtag, "cpu count: " + monitorSettings.dataStore.cpuCounter);
		Log.d(logtag, " ");
		Log.d(logtag, "memory: " + monitorSettings.dataStore.avgMemory);
		Log.d(logtag, "memory count: " + monitorSettings.dataStore.memoryCounter);
		Log.d(logtag, " ");
		Log.d(logtag, "battery rate: " + (monitorSettings.dataStore.batteryDrained / monitorSettings.dataStore.batteryCollectDuration));
		Log.d(logtag, "battery: " + monitorSettings.dataStore.batteryDrained);
		Log.d(logtag, "batter duration: " + monitorSettings.dataStore.batteryCollectDuration);
		Log.d(logtag, " ");
		Log.d(logtag, "********************************************************************");
		Log.d(logtag, "TOTAL ENTRY");
		Log.d(logtag, "data collected:");
		Log.d(logtag, "mobile: " + today.dataMobile);
		Log.d(logtag, "wifi: " + today.dataWifi);
		Log.d(logtag, "total: " + today.dataTotal);
		Log.d(logtag, "duration: " + today.duration);
		Log.d(logtag, " ");
		Log.d(logtag, "cpu: " + today.avgCpu);
		Log.d(logtag, "cpu count: " + today.cpuCounter);
		Log.d(logtag, " ");
		Log.d(logtag, "memory: " + today.avgMemory);
		Log.d(logtag, "memory count: " + today.memoryCounter);
		Log.d(logtag, " ");
		Log.d(logtag, "battery rate: " + (today.batteryDrained / today.batteryCollectDuration));
		Log.d(logtag, "battery: " + today.batteryDrained);
		Log.d(logtag, "batter duration: " + today.batteryCollectDuration);
		Log.d(logtag, "******************************************************************");
		
		
		database.saveDeviceStats(today);

		// A new DailyTotals replaces the saved one, so the counts saved here are not folded in
		// again.
		monitorSettings.dataStore = new DailyTotals();    

    }

    //save entries. This does not include storage totals
    private void saveAppEntries(long currentTimestamp){

        // Writes one log row per cached uid, stamped with the current wall-clock time. Running
        // time and on-screen time include any span still open at currentTimestamp, an
        // elapsed-realtime value passed in by updateDatabase. The hour and minute text uses the
        // Date getters without padding, so 9:05 becomes "9:5".
        Date d = new Date(System.currentTimeMillis());
        Long timeStamp = d.getTime();

        Double memory = 0.0;
        String crashStatus;
        String stackTrace;
        
        for (UsageSummary u : monitorSettings.appCache.values()){
        	
        	// Stack traces of all recorded sessions are joined with " \n Next: ", so traces A and
        	// B give "A \n Next: B". A null trace followed by another trace drops out of the join.
        	if ((u.sessionCount > 0) && (u.sessions != null)){
                crashStatus = "Application Crash";
                stackTrace = "";

                ProcessErrorInfo error;
                for (int i = 0; i < u.sessions.size(); i++){
                	error = u.sessions.get(i);
                    if (stackTrace == null) stackTrace = "";
                    stackTrace = (stackTrace.length() > 0) ? stackTrace + " \n Next: " + error.stackTrace : error.stackTrace;
                }
                
            }
            else{
        		   crashStatus = "No Crashes";
        		   stackTrace = "No Stack Trace";
            }

            //totals are never below the background amounts
            if (u.totalData > u.totalCpu) u.totalCpu = u.totalData;
            if (u.totalBattery > u.totalMemory) u.totalMemory = u.totalBattery;
            
            long inForeground = 0;
            long inBackground = 0;
            
            // inForeground ends up holding total running time and inBackground total on-screen
            // time; the AppLog below stores them as runTime and frontRunTime. Example: maxInterval
            // 30000 with a span open since 90000, at 100000, gives 40000.
            if (u.minInterval > 0)
               	inForeground = u.maxInterval + (currentTimestamp - u.minInterval);
            else
            	inForeground = u.maxInterval;
            
            if (u.storedTotal > 0)
            	inBackground = currentTimestamp - u.storedTotal + u.storedCount;
            else
            	inBackground = u.storedCount;
            
            // If the stored average is within 25% of avgMemory and there is no other activity,
            // traffic or error, a reduced dormant row is written instead of a full log. Example: a
            // stored 10.0 accepts avgMemory strictly between 7.5 and 12.5.
            Double discreteMemory = database.getAppMemory(u.uid);
            //idle apps whose values are close to the stored average get a reduced entry
            if ((discreteMemory != 0) && (u.avgMemory < discreteMemory * 1.25) && (u.avgMemory > discreteMemory * .75) && (u.avgLoad == 0) && (u.avgDrain == 0) && (u.avgCpu == 0) && (u.avgNetwork == 0) && (u.totalCpu + u.totalMemory == 0) && (u.sessionCount == 0))
			{
				//save it to a new dormant table that is a scaled down structure
				DormantAppLog selected = new DormantAppLog(timeStamp, d.getHours() + ":" + d.getMinutes(), u.uid, u.label, inForeground, inBackground, u.avgMemory);
				database.insertDormantAppLog(selected);
			}else{
				// After the crash fields, the full row takes the screen state and three traffic
				// sums: non-wifi traffic, the rest of total traffic, and background traffic, each
				// counting received plus sent.
				AppLog selected = new AppLog(timeStamp, d.getHours() + ":" + d.getMinutes(), u.uid, u.label, u.avgLoad, u.avgDrain, u.avgCpu, u.avgNetwork, u.avgMemory, u.totalCpu + u.totalMemory, u.sessionCount, 0, crashStatus, stackTrace, screenOn, u.totalNetwork, u.totalCpu + u.totalMemory - u.totalNetwork, u.totalData + u.totalBattery);

				selected.runTime = inForeground;
				selected.frontRunTime = inBackground;
				database.insertAppLog(selected);
			}
        }
    }

    /**
     * Ends a collection period. It returns at once when the controller says monitoring should
     * stop; otherwise it merges cache entries, writes per-app logs and application rows, trims the
     * database, clears appCache, saves daily totals when enabled, records the update time and
     * sends UI broadcasts 1, 2 and 16. Everything sampled since the last call lives only in
     * appCache until this point.
     */
    final void updateDatabase(){
		Log.i(TAG, "updateDatabase");

		if (storage.stopMonitoringForService(this)) return;

		currentRecord = database.getDeviceInfo();

		//used for sizes
		StorageSizeGrabber ssg = new StorageSizeGrabber();
		
		//get timestamp
		long ts = SystemClock.elapsedRealtime();

		int systemUid = 100; //uid for storing ephemeral system processes			
		UsageSummary system = null;
		// alreadyChecked records the level-0 uids folded so far, so merge can be told about a
		// repeat; systemForMerge records the uids of other levels seen so far.
		SparseIntArray alreadyChecked = new SparseIntArray();
		SparseArray<String> systemForMerge = new SparseArray<String>();
		
		//take the uid 100 process out of the map - add these stats to the other system processes
		UsageSummary systemSaved = monitorSettings.appCache.get(100);
		
		// The uid 100 entry is taken out so that level 0 apps can be rebuilt into a new uid 100
		// system entry, which keeps only the old CPU average.
		if (systemSaved != null) 
			monitorSettings.appCache.remove(systemSaved.uid);


        for (UsageSummary u : monitorSettings.appCache.values()){
        	if (u == null) continue;
        	
        	//level 0 apps are merged into the system entry
        	if (u.defaultLevel == 0){
        		if (system == null){
        			system = new UsageSummary();
        			system.label = "system";
        			system.uid = systemUid;
        			if (systemSaved != null) system.avgCpu = systemSaved.avgCpu;
        		}

        		//merge the process into the system process
        		//make sure the uid is not being merged multiple times
        		boolean duplicate = false;

        		// SparseIntArray.get returns 0 for absent keys, and a stored uid above 0 is its
        		// own value, so a repeat shows as a value above 0; uid 0 is never taken for a
        		// repeat.
        		if (alreadyChecked.get(u.uid) > 0) duplicate = true;
        		else alreadyChecked.put(u.uid, u.uid);

        		system.merge(u, duplicate);
        		
        		monitorSettings.appCache.remove(u.uid);

        	}else{
        		if (systemForMerge.get(u.uid) != null){ //make sure it's not a duplicate
        			
        			UsageSummary existing = monitorSettings.appCache.get(u.uid);
        			existing.merge(u, true);
        			monitorSettings.appCache.put(existing.uid, existing);
        			
        			monitorSettings.appCache.remove(u.uid); 
        			
        			continue;
        		}
        		else{
        			systemForMerge.put(u.uid, u.label);
        		}
        	}
        }
        
		// The rebuilt system entry is put back under uid 100 only when at least one level-0 entry
		// existed; otherwise the old uid 100 entry stays out of the cache.
		if (system != null) monitorSettings.appCache.put(system.uid, system);
		
		// Passing ts measures open spans to the same instant used for the application rows below.
		saveAppEntries(ts);

		long reference = System.currentTimeMillis();

		//update the application entries with new values
        for (UsageSummary u : monitorSettings.appCache.values()){
        	if (u == null) continue;

        	// A failure for one uid is logged and the loop moves on to the next, so one bad row
        	// does not stop the others.
        	try{
        		//update the entry with data
        		currentEntry = database.getApplicationByUid(u.uid);
        		currentEntry.battery = database.getAppBatteryAverage(currentEntry.uid);
        		currentEntry.backBattery = database.getAppBackBatteryAverage(currentEntry.uid);
        		currentEntry.recordCpuSample((double)u.avgCpu);
        		currentEntry.backCpu = u.avgNetwork;
        		currentEntry.recordMemorySample(u.avgMemory);
        		currentEntry.addCrashes(u.sessionCount);
        		ssg.fillStorageSizes(currentEntry);
        		currentEntry.creationTime = System.currentTimeMillis();

        		if (u.peakUsage != 0) currentEntry.lastCrashDate = u.peakUsage;
        		
        		// Totals build up on the stored row: the period's running time, including any span
        		// open at ts, is added to totalTime, and its on-screen time to backgroundTime.
        		if (u.minInterval > 0)
        			currentEntry.setTotalTime(currentEntry.totalTime + u.maxInterval + (ts - u.minInterval));
        		else
        			currentEntry.setTotalTime(currentEntry.totalTime + u.maxInterval);
        		
        		if (u.storedTotal > 0)
            		currentEntry.setBackgroundTime(currentEntry.backgroundTime + u.storedCount + (ts - u.storedTotal));
        		else
        			currentEntry.setBackgroundTime(currentEntry.backgroundTime + u.storedCount);
        		
        		// reference is one wall-clock instant shared by every data-rate query in this
        		// loop.
        		currentEntry.setDataUsage(database.getDataRate(currentEntry.uid, reference));
        		currentEntry.backData = database.getBackDataRate(currentEntry.uid, reference);
        		
        		if (currentEntry.evaluateFlags(currentRecord, monitorSettings.getSampleWeight())){
        		}
        		
        		if (currentEntry.analyticProviders.split(",").length > 4){
        		}
        		
        		//update the existing entry with new data
        		database.updateApplication(currentEntry);
        		
        	}catch(Exception e){
        		e.printStackTrace();
        		Log.i("Update Application Table", "--------------------------Try to Update system app-----------" + e.getStackTrace());
        	}
        }
        
        //trim applogs
        compactDatabase();
        
       //dump the last sample
	   monitorSettings.appCache.clear();
       
        //create daily total entry
        if (monitorSettings.settings.globalStatsEnabled) saveTotalEntry();
        
    	//save time reading for next update
        monitorSettings.config.setLastUpdateTime(System.currentTimeMillis());
        
        //update service and application views
        monitorSettings.sendUiBroadcast(1);
        monitorSettings.sendUiBroadcast(2);

        monitorSettings.sendUiBroadcast(16);
    }

	/**
	 * Linear search of BatteryTracker's static last power list; returns 0.0 when the list is null
	 * or has no entry for the uid.
	 */
	private double getBatteryLevel(int uid){
		if (BatteryTracker.oldPower == null) return 0.0;

		for (UidInfo info : BatteryTracker.oldPower){
			if (info.uid == uid) return info.currentPower;
		}
		
		return 0.0;
	}
	
	private void compactDatabase(){
    	//trim app logs once the database passes 12 MB
    	if (database.getDatabaseSize() > (12 * 1048576)){
    		// The threshold 12 * 1048576 is 12,582,912.
    		database.trimAppLogs();
    	}
    }
	
	/**
	 * One-off setup. An empty application table triggers a full scan; otherwise monitoring starts.
	 * Message 105 is sent to clients in both cases, and 106 when storage is low. The service stops
	 * itself at the end unless monitoring is on, which runs in this same service.
	 */
	final void runSetup(){
    	
    	LogBroadcaster.broadcastInfo((Context)this, TAG, "Setup Started", "");
    	
    	if (!storage.isStorageLow()){
    		
    		// An averageSpeed of -1 or below leads to clearBatteryData, which sends device info
    		// through the controller.
    		if (monitorSettings.statsCollector.averageSpeed <= -1){
    			clearBatteryData();
    		}

    		List<FlaggedAppInfo> apps = database.getApplications("*");
    		
    		// An empty application table means the full package scan runs, and monitoring is not
    		// started in this call.
    		if (apps.size() <= 0){
        		loadInstalledApps();
        		sendToClients(105, null);
    		}else{
    			monitorSettings.flaggedCount = database.countFlagged(2);
    			sendToClients(105, null);
    			storage.startMonitoring();
    		}
    	}else{
    		//not enough storage to set up
    		sendToClients(106, null);
    	}
    	
    	LogBroadcaster.broadcastInfo((Context)this, TAG, "Setup Ended", "");
    	if (!monitorSettings.isRefreshing()) stopSelf();
    }
	
    /*
     * Does a comprehensive application scan for the first load
     */
    private void loadInstalledApps(){
    	// Builds or refreshes one FlaggedAppInfo per uid from the installed packages and writes
    	// them all in one insert. Existing rows go into a uid map first, so packages that share a
    	// uid, and legacy packages, which all go to uid 100, merge into one entry: the first
    	// package creates it and later ones take the update path. Clients get a 104 progress
    	// message for each package.
    	ThirdPartySdkScanner scanner = new ThirdPartySdkScanner();
    	
    	final PackageManager pm = getPackageManager();
    	StorageSizeGrabber ssg = new StorageSizeGrabber();

    	//get a list of installed apps
    	List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    	
    	// Held as a double so the progress division is floating-point. Example: position 37 of 120
    	// gives floor(30.83) = 30 percent.
    	double appsTotal = packages.size();
    	
    	Log.d(TAG,"Total App Count:" + appsTotal);
    	
    	int currentPosition = 1;
    	ProgressUpdate progress = new ProgressUpdate();
    	
    	List<FlaggedAppInfo> previous = database.getApplications("*");
    	
    	SparseArray<FlaggedAppInfo> apps = new SparseArray<FlaggedAppInfo>();
    	
    	//put old records in a map by uid
    	if (previous != null){
    		for (FlaggedAppInfo app : previous)
    			apps.put(app.uid, app);
    	}

		// Everything from here runs under one catch: an exception stops the scan, is only logged,
		// and skips the database insert if it comes before it.
		try {
			
	    	//synthetic entry for media streaming
	    	FlaggedAppInfo media = new FlaggedAppInfo();
	    	media.name = "Media Streaming";
	    	media.packageName = "media.streaming";
	    	media.uid = 1013;
	    	media.appType = 1;

	    	// Put after the old rows, so a stored uid 1013 row is replaced by this fresh entry.
	    	apps.put(media.uid, media);

	    	boolean alreadyAdded;
	    	
    		for (ApplicationInfo info: packages){

    			boolean legacy = PackageClassifier.isLegacyVersion(info.uid);
    			FlaggedAppInfo app;
    			alreadyAdded = false;

    			if (legacy) {
    				app = apps.get(100);
    			}
    			else {
    				app = apps.get(info.uid);
    			}

    			//only skip builtin if it's already added
    			if (app != null) alreadyAdded = true;
    			else{
    				app = new FlaggedAppInfo();

    				if (legacy){
    					app.packageName = "system";
    					app.uid = 100;
    				}
    				else{

    					app.packageName = info.packageName;
    					app.uid = info.uid;
    				}

    				app.appType = PackageClassifier.classifyPackage(app.packageName, app.uid);
    			}

    			PackageInfo packageInfo;
    			try {
    				packageInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_PERMISSIONS);
    			} catch (PackageManager.NameNotFoundException e) {
    				// A package whose info cannot be read still advances the position, so progress
    				// stays in step with the list.
    				currentPosition++;
    				continue;
    			}

    			// The package name and label are added for every package, including those merged
    			// into an existing entry.
    			app.addFlagReason(info.packageName);
    			
    			String name = info.packageName;
    			if (packageInfo.applicationInfo != null)
    				name = packageInfo.applicationInfo.loadLabel(pm).toString();

    			app.addSecondaryReason(name);

    			String perms = "";
    			int permissionWeight;
    			// New entries get a name, version, space-separated permissions or
    			// "No_Permissions", a weight, timestamps and detected SDKs. Existing entries only
    			// merge in new permissions and SDKs, with the weight recomputed from the stored
    			// permission string.
    			if (!alreadyAdded){
    				if (legacy)
    					app.name = "Android System";
    				else
    					app.name = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
    				app.versionName = packageInfo.versionName;

    				//format the permissions
    				if (packageInfo.requestedPermissions != null){
    					for (String p : packageInfo.requestedPermissions){
    						if (perms.equals("")) perms=p;
    						else perms += " " + p;
    					}
    				}else
    					perms = "No_Permissions"; 

    				app.permissions = perms;

    				permissionWeight = database.getPermissionWeight(packageInfo.requestedPermissions);

    				app.installDate = System.currentTimeMillis();
    				app.lastUpdate = System.currentTimeMillis();
    				app.updateCount = 0; //update count
    				app.creationTime = System.currentTimeMillis();

    				app.analyticProviders = scanner.findThirdPartySdks(packageInfo);
    			}
    			else{
    				//update permissions
    				if (packageInfo.requestedPermissions != null){
    					app.addPermissions(packageInfo.requestedPermissions);
    				}

    				String[] pieces = app.permissions.split(" ");
    				permissionWeight = database.getPermissionWeight(pieces);

    				app.addAnalyticProviders(scanner.findThirdPartySdks(packageInfo));
    			}

    			//extra weight for shortcut, status bar and notification permissions
    			int notificationWeight = 0;
    			// perms is only filled for new entries, so these bonuses apply only to them.
    			// Substring matches count: a new app requesting INSTALL_SHORTCUT and
    			// EXPAND_STATUS_BAR gets +10 permission weight and a notification score of 7.
    			if (perms.contains("INSTALL_SHORTCUT")){
    				permissionWeight += 10;
    				notificationWeight = 5;
    			}
    			if (perms.contains("STATUS_BAR")) notificationWeight += 2;
    			if (perms.contains("NOTIFICATION")) notificationWeight += 3;

    			app.permissionWeight = permissionWeight;
    			app.notificationScore = notificationWeight;
    			
    			//update sizes dynamically
    			ssg.fillStorageSizes(app);

				app.evaluateFlagsSimple(monitorSettings.getSampleWeight());

				apps.put(app.uid, app);

				progress.set(app.name, Math.floor((currentPosition / appsTotal) * 100));
				sendToClients(104, progress);
    			currentPosition++;
    		}
    		
    		progress.set("Preparing...", 100);
    		sendToClients(104, progress);
    		
    		
    		//repackage in a format to insert into the database
    		ArrayList<FlaggedAppInfo> write = new ArrayList<FlaggedAppInfo>();
    		// SparseArray keeps its keys sorted, so valueAt walks the entries and inserts the rows
    		// in ascending uid order.
    		for (int i = 0; i < apps.size(); i++) write.add(apps.valueAt(i));
    		
    		database.insertApplications(write);
    		
    		//avoid showing the prepare screen if it's already scanned 100 percent
    		if (Math.floor((currentPosition / appsTotal) * 100) < 100){
    			double i = Math.floor((currentPosition / appsTotal) * 100);
    			for (; i <= 100; i++){
    				Thread.sleep(100);
    				sendToClients(104, new ProgressUpdate("Preparing...", i));
    			}
    		}
    		
    		sendToClients(104, new ProgressUpdate("Done", 100));
    		
    	} catch (Exception e) {e.printStackTrace();}

    }
    
    private void clearBatteryData(){
    	storage.sendDeviceInfo();
    }
    
    private void sendToClients(int mode, Object data) {
		// Iterates from the end so that removing a client does not skip the next one; a client
		// whose send throws RemoteException is removed.
		for (int i=mClients.size()-1; i>=0; i--) {
			try {
				mClients.get(i).send(Message.obtain(null, mode, data));
			} catch (RemoteException e) {
				mClients.remove(i);

			}
		}
    }

	/**
	 * Runs on whichever thread notifies the model or its config. The update ratio uses integer
	 * division against the collect interval as it stood before this call, since that field is only
	 * updated below; 50000 / 15000 gives 3.
	 */
	@Override public void update(Observable observable, Object data) {

		int intervalTmp = monitorSettings.config.getDbUpdateInterval();
		
		if (intervalTmp != dbUpdateIntervalMs){
			dbUpdateIntervalMs = intervalTmp;
			dbUpdateRatio = intervalTmp / collectIntervalMs;

			Log.i(TAG, "DB Update Interval Updated: " + Integer.toString(dbUpdateIntervalMs) + " - " + Integer.toString(dbUpdateRatio));
		}
		
		//Get the interval
		intervalTmp = monitorSettings.config.getCollectInterval();
		
		// Only a changed collect interval cancels and reposts collectTask, so the first collection
		// after a change waits the full new interval.
		if (intervalTmp != collectIntervalMs){
			//cancel the existing task
			serviceHandler.removeCallbacks(collectTask);
			
			collectIntervalMs = intervalTmp;

			//reschedule with new interval
    		boolean r2 = serviceHandler.postDelayed(collectTask, collectIntervalMs);
    		
    		Log.i(TAG, "Collect Data Interval Updated: " + collectIntervalMs + " - " + Boolean.toString(r2));
		}
		
		if (data != null){
			int mode = -1;
			// The else below belongs to the notificationBar check, so foreground is stopped only
			// for mode 2 with a notification mode other than 1.
			try{ mode = (Integer)data; }catch(Exception e){Log.e(TAG, "object in update method not an int");}

            //determine if the service has to be changed to run or not run in foreground
            if (mode == 2)
                if (monitorSettings.statsCollector.notificationBar == 1){
                	if (!foregroundStarted) startForegroundNotification();
                }else{
                	stopForeground(true);
                	foregroundStarted = false;
                }
		}
	
	}

}
