/*
 * Android background service that samples per-app process, memory, CPU, network, battery and crash
 * data on its own handler thread and gathers it into the shared AppMonitorModel singleton's
 * processMap. onCreate starts a background HandlerThread and posts two self-rescheduling
 * runnables. collectData runs the sampling steps in a fixed order every TIME_DELAY ms, and
 * collectCrashData polls processes in error state every two seconds. Every
 * UPDATE_DATABASE_INTERVAL_COUNT passes, updateDatabase folds category 0 apps into one entry,
 * writes usage rows and per-app records through DatabaseHandler, then clears processMap so the
 * next period starts empty. The service observes the model and its collection timer so interval
 * and notification changes apply while it runs, and onDestroy stops the loop and saves pending
 * data on a separate thread.
 */
package com.pelmelix.m2appmonitor.sdk.service;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.batterytracker.MainService;
import com.pelmelix.batterytracker.PowerUsageEntry;
import com.pelmelix.m2appmonitor.sdk.AppResources;
import com.pelmelix.m2appmonitor.sdk.AppStrings;
import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;
import com.pelmelix.m2appmonitor.sdk.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.sdk.util.AppInfoWriter;
import com.pelmelix.m2appmonitor.sdk.util.AppTypeResolver;
import com.pelmelix.m2appmonitor.sdk.vo.AppProcessData;
import com.pelmelix.m2appmonitor.sdk.vo.DeviceStats;
import com.pelmelix.m2appmonitor.sdk.vo.ProcessErrorInfo;
import com.pelmelix.m2appmonitor.sdk.vo.ProcessStats;
import com.pelmelix.m2appmonitor.sdk.vo.SimpleAppUsageEntry;
import com.pelmelix.m2appmonitor.sdk.vo.TrafficSnapshot;
import com.pelmelix.m2appmonitor.sdk.vo.app.AppRecord;
import com.pelmelix.m2appmonitor.sdk.vo.app.AppUsageEntry;
import com.pelmelix.m2appmonitor.sdk.vo.app.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

/**
 * Several sampling methods share the instance fields temp, pInfoTemp, pidListProc and pidToUidMap,
 * so they rely on running one after another on the collection thread within a pass.
 */
public class CollectRunningAppsService extends Service implements Observer {

	static String TAG = "CollectRunningAppsService";
	/**
	 * Set true in onCreate and false at the start of onDestroy; collectData checks it before
	 * sampling and again before rescheduling, so a pass already running when the service is
	 * destroyed does not post another.
	 */
	static boolean _running = false;

	/**
	 * Created and started in onCreate, then quit, joined and set to null in onDestroy;
	 * dataCollectionHandler posts onto its looper.
	 */
	private static HandlerThread dataCollectionThread;
	private Looper serviceLooper;


	ActivityManager activityManager;
	BroadcastReceiver batteryLevelReceiver;
	Context context;
	DatabaseHandler database;
	DeviceInfo deviceInfo;

	AppProcessData temp;
	ProcessStats pInfoTemp;
	/**
	 * Pids of the running app processes in the order returned by getRunningAppProcesses;
	 * getProcessInfo fills it and getMemInfo consumes it index by index.
	 */
	int pidListProc[];
	/**
	 * Total PSS per entry of pidListProc, at the same indices.
	 */
	int memListProc[];
	String procNames[];

	/**
	 * Names of the error processes seen at the last poll, in order; getErrorProcessInfo compares
	 * the new list against it so an unchanged list is not recorded again.
	 */
	List prevList;
	boolean isNotSame;
	List errorProcesses;
	/**
	 * Pid-to-uid lookup filled by getProcessInfo and read by getMemInfo and getCpuInfo; it is not
	 * cleared in this class, so a reused pid simply overwrites its old entry.
	 */
	SparseArray pidToUidMap = new SparseArray();
	/**
	 * Uid-to-package-name map reloaded from the database on each pass; it names apps whose process
	 * name is not their package.
	 */
	SparseArray packageNameMap;
	StringTokenizer tokenizer;

	AppRecord appRecord;

	int startId;
	/**
	 * 1 when the screen was on at the last getProcessInfo, 0 otherwise; foreground CPU, traffic
	 * and battery attribution all require it to be 1.
	 */
	int screenStatus = 0;

	private NotificationManager notificationManager;
	AppMonitorModel m2AppMonitorApplicationModel = AppMonitorModel.getInstance();
	private AppMonitorController m2AppMonitorController = AppMonitorController.getInstance();

	// default 15 seconds
	int TIME_DELAY = 15 * 1000;
	/**
	 * Database interval in ms as last applied by update(); it is only compared with the timer's
	 * value, while the actual schedule comes from the pass count below.
	 */
	private int UPDATE_DATABASE_INTERVAL = 10 * 1000;
	/**
	 * Number of collectData passes between database updates; with the default TIME_DELAY of 15000
	 * ms, 40 passes span 600000 ms, ten minutes. update() recomputes it as interval / TIME_DELAY.
	 */
	int UPDATE_DATABASE_INTERVAL_COUNT = 40;
	private final int TIME_DELAY_CRASH = 2 * 1000;
	/**
	 * Static handler bound to dataCollectionThread's looper; every runnable of this service is
	 * posted through it.
	 */
	static Handler dataCollectionHandler;
	private final int TIME_DELAY_DISPLAY = 91 * 1000;
	private final int TIME_DELAY_CHECK = 18 * 1000;
	private int TIME_DELAY_UPDATE_DATABASE = 10 * 60 * 1000;
	/**
	 * Trims the database once its reported size exceeds 12582912 bytes (12 × 1024 × 1024);
	 * updateDatabase calls it after each save.
	 */
	private void checkDatabaseLimits(){
		// 12MB
		if (database.getDatabaseSize() > 12582912){
			Log.d("Datbase Trimming", "Trimming Database");
			database.trimDatabase();
		}
	}

	/**
	 * Reads the cumulative TCP receive and send byte counts for a uid from
	 * /proc/uid_stat/<uid>/tcp_rcv and tcp_snd and returns {rx, tx}. If the uid has no directory
	 * there it returns {0, 0}; if a file is empty or reading throws, that value stays "0". The
	 * first line is parsed with Long.valueOf, so content that is not a plain number throws
	 * NumberFormatException to the caller.
	 */
	private long[] getDataBytesFromFile(int uid){
		String rcv = "0";
		String snd = "0";
		if (!Arrays.asList(new File("/proc/uid_stat/").list()).contains(String.valueOf(uid))) {
			// this uid isn't registered... return default val
			return new long[2];
		}
		File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
		File tcpRcvFileSystem = new File(uidFileDir, "tcp_rcv");
		File tcpSndFileSystem = new File(uidFileDir, "tcp_snd");
		try {
			BufferedReader rcvReader = new BufferedReader(new FileReader(tcpRcvFileSystem));
			BufferedReader sndReader = new BufferedReader(new FileReader(tcpSndFileSystem));
			String tmp = rcvReader.readLine();
			if (tmp != null){
				rcv = tmp;
			}
			tmp = sndReader.readLine();
			if(tmp != null){
				snd = tmp;
			}
			rcvReader.close();
			sndReader.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return new long[]{Long.valueOf(rcv),Long.valueOf(snd)};
	}

	public static boolean isRunning() {
		return _running;
	}

	/**
	 * Main sampling loop. Order matters: clearAppProcessData resets per-pass values,
	 * getProcessInfo builds pidListProc and pidToUidMap that getMemInfo and getCpuInfo read, and
	 * combineAppData runs last so it sees every metric gathered in this pass.
	 */
	Runnable collectData = new Runnable() {

		public void run() {
			if (_running) {
				collectDataCount++;
				Log.i(TAG, "collectData - " + collectDataCount + ", Run Monitoring:"
						+ m2AppMonitorApplicationModel.settings.monitoringEnabled + ", "
						+ "WiFi On:" + m2AppMonitorApplicationModel.networkState.wifiOn);

				// Apps whose category is not 2 are sampled only on every fourth pass: passes 4, 8
				// and 12 set the flag, while passes 1 to 3 clear it.
				if ((collectDataCount % 4) == 0) {
					isManufacturerAppsCollected = true;
				} else
					isManufacturerAppsCollected = false;

				clearAppProcessData();
				getProcessInfo();
				getMemInfo();
				getCpuInfo();

				getDataUsage();
				getBatteryUsage();
				if(m2AppMonitorApplicationModel.settings.collectDeviceStats){
					collectDeviceComponentStats();
				}
				combineAppData();

				m2AppMonitorApplicationModel.collectionTimer.setLastCollectionTime(System.currentTimeMillis());
				m2AppMonitorApplicationModel.collectionTimer.setCollectCount(collectDataCount);

				// When the counter reaches the threshold (40 by default) it resets to 0, a traffic
				// snapshot is stored per app, and updateDatabase writes and then clears
				// processMap. If update() sets the threshold to 0, this branch runs on every pass.
				if (collectDataCount >= UPDATE_DATABASE_INTERVAL_COUNT) {
					collectDataCount = 0;
					updateRunningAppDataInfo();
					updateDatabase();
				}

				// Rescheduling is the last step, so the next pass starts TIME_DELAY ms after this
				// one finishes, not after it started; the second _running check stops the loop if
				// onDestroy ran during the pass.
				if (_running) {
					dataCollectionHandler.postDelayed(collectData, TIME_DELAY);
				}
			}
		}

		// Stores a TrafficSnapshot in trafficMap for each tracked uid, filling both its start
		// fields and its current fields from TrafficStats at this same moment.
		private void updateRunningAppDataInfo() {
			for (AppProcessData process : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {

				TrafficSnapshot snapshot = new TrafficSnapshot();
				snapshot.startRxBytes = TrafficStats.getUidRxBytes(process.uid);
				snapshot.startTxBytes = TrafficStats.getUidTxBytes(process.uid);

				snapshot.rxBytes = TrafficStats.getUidRxBytes(process.uid);
				snapshot.txBytes = TrafficStats.getUidTxBytes(process.uid);
				snapshot.totalBytes = TrafficStats.getUidRxBytes(process.uid) + TrafficStats.getUidTxBytes(process.uid);

				m2AppMonitorApplicationModel.trafficMap.put(process.uid, snapshot);
			}


		}
	};

	/**
	 * Polls processes in error state every TIME_DELAY_CRASH (2000 ms) on the collection thread.
	 * Unlike collectData it does not check _running, so only removeCallbacks in onDestroy or the
	 * thread quitting stops it.
	 */
	Runnable collectCrashData = new Runnable() {
		public void run() {

			getErrorProcessInfo();
			dataCollectionHandler.postDelayed(collectCrashData, TIME_DELAY_CRASH);

		}
	};


	/**
	 * Closes the timing intervals of tracked apps that no longer have a running process: for each
	 * processMap entry whose uid matches no RunningAppProcessInfo, any open background or
	 * foreground interval is added to its total and its start is reset to 0. For example,
	 * foregroundStart 1000 with elapsedRealtime 4000 adds 3000 ms to foregroundTime. Matching is
	 * by uid, so an app counts as running while any process sharing its uid is listed.
	 */
	public void checkIfAppStoppedRunning(List runningProcesses) {

		if(runningProcesses !=null && m2AppMonitorApplicationModel.processMap.values() !=null) {
			for (AppProcessData process : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {
				boolean isFound = false;
				for(ActivityManager.RunningAppProcessInfo runInfo : (List<ActivityManager.RunningAppProcessInfo>)runningProcesses){
					if (process.uid == runInfo.uid){
						isFound = true;
					}
				}
				if (!isFound){
					if(process.backgroundStart>0){
						process.backgroundTime += (SystemClock.elapsedRealtime() - process.backgroundStart);
						process.backgroundStart = 0;

					}

					if (process.foregroundStart != 0){
						process.foregroundTime += (SystemClock.elapsedRealtime() - process.foregroundStart);
						process.foregroundStart = 0;
						Log.d("Front Service", "Front Service Stop: " + process.appName
								+ " Duration:" + process.foregroundTime);
					}

				}

			}
		}

	}

	/**
	 * Calls clearData on every tracked app at the start of each pass, before any metric of the
	 * pass is gathered.
	 */
	public void clearAppProcessData(){
		for(AppProcessData process : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()){
			process.clearData();
		}
	}

	public void collectBatteryStats() {

	}



	/**
	 * Estimates overall CPU load from two reads of the first line of /proc/stat taken 360 ms
	 * apart; the sleep blocks the collection thread for that time. Busy time is the sum of fields
	 * 2, 3, 4, 6, 7 and 8 of the space-split line, and idle time is field 5. The load is the busy
	 * delta divided by the busy plus idle delta: busy 1000 to 1090 and idle 5000 to 5010 give 90 /
	 * 100 = 0.9. Any parse or IO failure is printed and leaves the stored load unchanged.
	 */
	public void collectCpuStats(){
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String[] line = reader.readLine().split(" ");

			//cpu on start
			long idle0 = Long.parseLong(line[5]);
			long cpu0 = Long.parseLong(line[2]) + Long.parseLong(line[3]) + Long.parseLong(line[4])
					+  Long.parseLong(line[6]) + Long.parseLong(line[7]) + Long.parseLong(line[8]);

			try {
				Thread.sleep(360);
			} catch (Exception e){
				e.printStackTrace();
			}
			reader.seek(0);
			String load = reader.readLine();
			reader.close();
			String[] toks = load.split(" ");

			//cpu on end
			long idle1 = Long.parseLong(toks[5]);
			long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
					+ Long.parseLong(toks[6]) + Long.parseLong(toks[7]);
			long tempCPU = (cpu1 + Long.parseLong(toks[8]));

			// tempCPU is the same six-field busy sum as cpu0, only built in two steps.
			long cpuDelta = tempCPU - cpu0;

			//cpu total
			float load1 = (cpuDelta/(float)(tempCPU + idle1 -(idle0 + cpu0)));
			//saving to model
			m2AppMonitorApplicationModel.deviceStats.setCpuLoad(load1);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Tracks device-wide mobile and total traffic since the first sample after a reset. A start
	 * value of 0 or less means there is no baseline yet, so it is set from TrafficStats; later
	 * calls store the difference from that baseline, so a start of 5000 bytes and a current 8000
	 * give a delta of 3000. A counter that reports 0 or a negative value keeps the baseline unset
	 * and leaves the delta unchanged.
	 */
	public void collectDataUsageStats(){

		if(m2AppMonitorApplicationModel.deviceStats.mobileRxStart <= 0) {
			m2AppMonitorApplicationModel.deviceStats.mobileRxStart = TrafficStats.getMobileRxBytes();
		} else {
			m2AppMonitorApplicationModel.deviceStats.mobileRxDelta = (TrafficStats.getMobileRxBytes() -
					m2AppMonitorApplicationModel.deviceStats.mobileRxStart);
		}

		if(m2AppMonitorApplicationModel.deviceStats.mobileTxStart <= 0) {
			m2AppMonitorApplicationModel.deviceStats.mobileTxStart = TrafficStats.getMobileTxBytes();
		} else {
			m2AppMonitorApplicationModel.deviceStats.mobileTxDelta = (TrafficStats.getMobileTxBytes() -
					m2AppMonitorApplicationModel.deviceStats.mobileTxStart);
		}

		if(m2AppMonitorApplicationModel.deviceStats.totalRxStart <= 0) {
			m2AppMonitorApplicationModel.deviceStats.totalRxStart = TrafficStats.getTotalRxBytes();
		} else {
			m2AppMonitorApplicationModel.deviceStats.totalRxDelta = (TrafficStats.getTotalRxBytes() -
					m2AppMonitorApplicationModel.deviceStats.totalRxStart);
		}

		if(m2AppMonitorApplicationModel.deviceStats.totalTxStart <= 0) {
			m2AppMonitorApplicationModel.deviceStats.totalTxStart = TrafficStats.getTotalTxBytes();
		} else {
			m2AppMonitorApplicationModel.deviceStats.totalTxDelta = (TrafficStats.getTotalTxBytes() -
					m2AppMonitorApplicationModel.deviceStats.totalTxStart);
		}
	}


	/**
	 * Runs the device-wide collectors. startTime is taken on the first call while it is -1, and
	 * updateDeviceStatsDatabase measures the period's duration from it.
	 */
	public void collectDeviceComponentStats(){
		if(m2AppMonitorApplicationModel.deviceStats.startTime == -1){
			m2AppMonitorApplicationModel.deviceStats.startTime = SystemClock.elapsedRealtime();
		}

		collectBatteryStats();
		collectMemoryStats();
		collectCpuStats();
		collectDataUsageStats();
	}

	/**
	 * Stores device memory used in kB as total minus available. The total is read only while it is
	 * still 0 or less: from MemoryInfo.totalMem on API 16 and above, otherwise from the second
	 * whitespace-separated token of the first /proc/meminfo line. For example, totalMem 2147483648
	 * bytes gives 2097152 kB, and availMem 1073741824 bytes gives 1048576 kB, leaving 1048576 kB
	 * used.
	 */
	@SuppressLint("NewApi")
	public void collectMemoryStats(){

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);

		if(m2AppMonitorApplicationModel.deviceStats.memoryTotal <= 0){
			if(Build.VERSION.SDK_INT >= 16){
				m2AppMonitorApplicationModel.deviceStats.memoryTotal = mi.totalMem / 1024;
			} else {
				try {
					RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
					String[] line = reader.readLine().split(" +");

					m2AppMonitorApplicationModel.deviceStats.memoryTotal = Long.parseLong(line[1]);
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

			}
		}


		long available = mi.availMem / 1024;
		long memoryUsed = m2AppMonitorApplicationModel.deviceStats.memoryTotal - available;

		m2AppMonitorApplicationModel.deviceStats.setMemoryUsed(memoryUsed);
	}

	/**
	 * Go through the entire list of apps and combine the collected data of each one.
	 */
	public void combineAppData() {

		for (AppProcessData appProcess : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {
			appProcess.combineData();
		}
	}

	/**
	 * Returns the power value of the first entry in MainService.oldPower with this uid, or 0 when
	 * the list is null or has no match.
	 */
	public double findBatterybyUID(int uid) {
		double powerVal = 0;
		if (MainService.oldPower != null) {
			for (PowerUsageEntry powerUsage : (Iterable<PowerUsageEntry>) MainService.oldPower) {

				if (powerUsage.uid == uid) {
					powerVal = powerUsage.power;
					break;
				}
			}
		}

		return powerVal;
	}

	/**
	 * Stores each sampled app's current power figure as foreground battery when its foreground
	 * interval is open and the screen is on, and as background battery otherwise; apps outside
	 * category 2 are handled only on fourth passes.
	 */
	public void getBatteryUsage() {

		for (AppProcessData process : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {
			if (process.category == 2 || isManufacturerAppsCollected) {

				if (process.foregroundStart > 0 && screenStatus == 1){
					process.setForegroundBattery(findBatterybyUID(process.uid));
				}
				else{
					process.setBackgroundBattery(findBatterybyUID(process.uid));
				}

			}
		}

	}

	/**
	 * Set by collectData on each pass; it is true only on passes where apps outside category 2 are
	 * sampled.
	 */
	boolean isManufacturerAppsCollected = true;


	/**
	 * Parses one run of top (15 rows, one iteration) to get per-process CPU percent, thread count
	 * and user. Column positions start as PID 0, CPU 2 and threads 4, and are replaced by the
	 * positions in a header line containing CPU, PID and UID when one appears. The second-to-last
	 * token of each row is stored as the user. Any failure, such as a missing column or a
	 * non-numeric value, is logged and ends the parse for this pass.
	 */
	public void getCpuInfo() {
			int indexPID = 0, indexCPU = 2, indexThr = 4;

			BufferedReader reader;
			Process sh;
			int buildSdk;
			String line;

			String[] cpuParam = new String [5];

			try {
				int parseInd = 0;
				sh = Runtime.getRuntime().exec("top -m 15 -d 1 -n 1");
				reader = new BufferedReader(new InputStreamReader(sh.getInputStream()));
				int currInd = 0;
				buildSdk = Build.VERSION.SDK_INT;

				line = reader.readLine();


				while (line != null) {
					// header line: find the column positions
					if (line.contains("CPU") && line.contains("PID") && line.contains("UID")) {

						tokenizer = new StringTokenizer(line);
						int cnt = 0;

						while (tokenizer.hasMoreTokens()){
							String token = tokenizer.nextToken();
							if (token.contains("PID")) {
								indexPID = cnt;
							} else if (token.contains("CPU%")){
								indexCPU = cnt;
							} else if (token.contains("#THR")) {
								indexThr = cnt;
							}
							cnt++;
						}
						parseInd = currInd;
					}


					if ((((parseInd > 0) && (currInd > parseInd)) || (currInd >= 7)) && (currInd <= 21)) {

						tokenizer = new StringTokenizer(line);
						int countTokens = tokenizer.countTokens();

						// no header found: guess the columns from the platform and line layout
						if (parseInd == 0) {

							// Without a header the positions are guessed: API 14 and below uses
							// PID 0, CPU 1 and threads 3, rows of 9 or 10 tokens use PID 0, CPU 2
							// and threads 4, and other row lengths keep the positions from before.
							if (buildSdk <= 14) {
								indexPID = 0;
								indexCPU = 1;
								indexThr = 3;
							} else if (countTokens == 10) {
								indexPID = 0;
								indexCPU = 2;
								indexThr = 4;
							} else if (countTokens == 9) {
								indexPID = 0;
								indexCPU = 2;
								indexThr = 4;
							}
						}

						// Each token is consumed exactly once so the tokenizer stays in step with
						// ind; the branches are tried in order, so a mapped column takes the token
						// if its position equals one of the last two.
						for (int ind = 0; ind < countTokens; ind++) {
							if (ind == indexPID){
								cpuParam[0] = tokenizer.nextToken();
							} else if (ind == indexCPU) {
								cpuParam[1] = tokenizer.nextToken();
							} else if (ind == indexThr) {
								cpuParam[2] = tokenizer.nextToken();
							} else if (ind == countTokens-2){
								cpuParam[3] = tokenizer.nextToken();
							} else if (ind == countTokens-1){
								cpuParam[4] = tokenizer.nextToken();
							} else {
								tokenizer.nextToken();
							}

						}

						if (cpuParam[0] != null) {

							// A pid missing from pidToUidMap falls back to uid 0. When the uid has
							// no processMap entry but the user column reads system, the CPU value
							// is added as system CPU to the entry under uid 100, if one exists.
							// The value drops its last character, so "12%" becomes 12.
							Integer uid = (Integer) pidToUidMap.get(Integer.parseInt(cpuParam[0]));
							if (uid == null) uid = 0;

							temp = (AppProcessData) m2AppMonitorApplicationModel.processMap.get(uid.intValue());

							if(temp == null){
								if(cpuParam[3].equalsIgnoreCase("system")){
									temp = (AppProcessData) m2AppMonitorApplicationModel.processMap.get(100);
									if(temp != null){
										temp.addSystemCpu(Integer.parseInt(cpuParam[1].substring(0,
												cpuParam[1].length() - 1)));
									}
								}
							}
							else{
								// For a known app the percent goes into foregroundCpu when its
								// foreground interval is open and the screen is on, and into
								// backgroundCpu otherwise; only pids that getProcessInfo already
								// registered are updated.
								if (temp.category == 2 || isManufacturerAppsCollected) {
									pInfoTemp = (ProcessStats) temp.processes.get(Integer.parseInt(cpuParam[0]));

									if (pInfoTemp != null) {

										String s = cpuParam[1].substring(0, cpuParam[1].length() - 1);
										if (temp.foregroundStart != 0 && screenStatus == 1){
											pInfoTemp.foregroundCpu = Integer.parseInt(s);
										}
										else {
											pInfoTemp.backgroundCpu = Integer.parseInt(s);
										}

										pInfoTemp.threads = Integer.parseInt(cpuParam[2]);

										pInfoTemp.user = cpuParam[3];

										temp.processes.put(pInfoTemp.pid, pInfoTemp);
									}
								}
							}
						}
					}
					line = reader.readLine();
					currInd++;
				}


				// Waiting for the command to finish
				sh.waitFor();

			} catch (Exception e) {

				Log.e("Output", "Unable to execute top command");
				e.printStackTrace();
			}



	}

	public void getDataUsage() {

		// check if wifi
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Updates the Wi-Fi flag from the active connected network, then reads cumulative rx and
		// tx bytes for each sampled app. From these it derives the totals since the first sample,
		// the background traffic, and the traffic while wifiOn is false. With no connected network
		// the flag keeps its previous value. Apps outside category 2 are sampled only on fourth
		// passes, so their per-sample differences span four intervals.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				m2AppMonitorApplicationModel.networkState.wifiOn = true;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				m2AppMonitorApplicationModel.networkState.wifiOn = false;
			}
		}

		for (AppProcessData appProcess : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {
			temp = appProcess;


			if ((temp.category == 2) || isManufacturerAppsCollected) {
				long rx = 0;
				long tx = 0;

				// on API 18 the per-uid traffic is read from /proc/uid_stat
				if(Build.VERSION.SDK_INT == 18){
					// On API 18 the counters come from /proc/uid_stat via getDataBytesFromFile; on
					// every other level they come from TrafficStats by uid.
					long[] traffArr = getDataBytesFromFile(appProcess.uid);
					rx = traffArr[0];
					tx = traffArr[1];
				} else {
					rx = TrafficStats.getUidRxBytes(temp.uid);
					tx = TrafficStats.getUidTxBytes(temp.uid);
				}

				// get total usage baseline
				if (!temp.trafficStarted) {
					// The first sample only records the baseline; after that, rxDelta and txDelta
					// hold the bytes since it, so rxStart 1000 and rx 4500 give rxDelta 3500.
					temp.rxStart = rx;
					temp.txStart = tx;
					temp.trafficStarted = true;
				} else {
					// get total bytes downloaded
					temp.rxDelta = rx - temp.rxStart;
					temp.txDelta = tx - temp.txStart;
				}

				// check if background or foreground traffic
				if (temp.foregroundStart != 0l && screenStatus == 1) {
					// Being in the foreground with the screen on drops the background baseline, so
					// the next background sample starts a fresh one and bytes used in the
					// foreground are not counted as background.
					temp.hasLastTraffic = false;
				} else {
					// background
					if (!temp.hasLastTraffic) {
						// Background bytes are summed interval by interval: lastRx 1000 and rx
						// 1500 add 500 to backgroundRx, and lastRx then moves to 1500.
						temp.lastRx = rx;
						temp.lastTx = tx;
						temp.hasLastTraffic = true;
					} else {
						// add up background traffic only
						temp.backgroundRx += (rx - temp.lastRx);
						temp.backgroundTx += (tx - temp.lastTx);

						// reset baseline
						temp.lastRx = rx;
						temp.lastTx = tx;
					}
				}

				// track traffic while not on WiFi
				if (!m2AppMonitorApplicationModel.networkState.wifiOn) {
					// While wifiOn is false, the bytes between samples add to wifiBytes, so 2000
					// followed by 2600 adds 600. When wifiOn turns true, wifiStarted is cleared,
					// so the next such period starts a new baseline instead of counting the bytes
					// moved in between.
					if (!temp.wifiStarted) {
						temp.wifiStartBytes = rx + tx;
						temp.wifiStarted = true;

					} else {
						temp.wifiBytes += ((rx + tx) - temp.wifiStartBytes);
						temp.wifiStartBytes = rx + tx;

					}
				} else
					temp.wifiStarted = false;
			}

		}
	}

	/**
	 * Reads the processes in error state and records them only when the list of names differs from
	 * the previous poll, compared position by position and ignoring case. Each recorded error
	 * becomes a ProcessErrorInfo attached to the processMap entry for its uid, or to a minimal new
	 * entry if the uid is not tracked yet, and lastCrashTime is stamped. When the call returns
	 * null, prevList is reset, so later errors are recorded even if their names repeat earlier
	 * ones.
	 */
	public void getErrorProcessInfo() {
		// gets errors processes

		errorProcesses = activityManager.getProcessesInErrorState();

		if (errorProcesses != null) {
			isNotSame = true;

			if (prevList != null) {
				if (prevList.size() == errorProcesses.size()) {
					isNotSame = false;
					int x = 0;
					for (ActivityManager.ProcessErrorStateInfo entry : (List<ActivityManager.ProcessErrorStateInfo>)errorProcesses) {
						if (!entry.processName.equalsIgnoreCase((String) prevList.get(x))) {
							isNotSame = true;
							break;
						}
						x++;
					}
				}
			}

			// A changed list is recorded in full, so errors that were already in the previous list
			// and are still present are recorded again along with the new ones.
			if (isNotSame) {
				prevList = new ArrayList();

				for (ActivityManager.ProcessErrorStateInfo entry : (List<ActivityManager.ProcessErrorStateInfo>)errorProcesses) {

					prevList.add(entry.processName);

					ProcessErrorInfo processError = new ProcessErrorInfo(entry.processName);
					processError.pid = entry.pid;
					processError.uid = entry.uid;
					processError.longMessage = entry.longMsg;
					processError.shortMessage = entry.shortMsg;
					processError.stackTrace = entry.stackTrace;
					// check if app already in processMap
					AppProcessData appData = (AppProcessData) m2AppMonitorApplicationModel.processMap.get(entry.uid);

					if (appData == null) {
						// if not construct new one and put in process map
						AppProcessData tempAppData = new AppProcessData();
						tempAppData.appName = entry.processName;
						tempAppData.uid = processError.uid;
						tempAppData.lastCrashTime = (System.currentTimeMillis());
						tempAppData.addProcessError(processError);
						m2AppMonitorApplicationModel.processMap.put(entry.uid, tempAppData);
					} else {
						// if so add new processErrorInfo to it
						appData.lastCrashTime = (System.currentTimeMillis());
						appData.addProcessError(processError);
					}

				}
			}
		} else {
			prevList = null;
		}
	}

	public void getMemInfo() {

		int i = 0;

		// Fills memListProc with the total PSS of each pid gathered by getProcessInfo, so it must
		// run after that method in the same pass. getProcessMemoryInfo returns its entries in the
		// order of pidListProc, which lets index i link each result to its pid and, through
		// pidToUidMap, to its app. Only pids already listed in the app's processes receive the
		// value.
		memListProc = new int[pidListProc.length];
		Debug.MemoryInfo[] memInfoArr = activityManager.getProcessMemoryInfo(pidListProc);
		Integer uid = 0;

		for (android.os.Debug.MemoryInfo pidMem : memInfoArr) {
			memListProc[i] = pidMem.getTotalPss();
			uid = (Integer) pidToUidMap.get(pidListProc[i]);
			if (uid == null)
				uid = 0;


			temp = (AppProcessData) m2AppMonitorApplicationModel.processMap.get(uid.intValue());
			if (temp != null) {
				if (temp.category == 2 || isManufacturerAppsCollected) {

					pInfoTemp = (ProcessStats) temp.processes.get(pidListProc[i]);
					if (pInfoTemp != null) {
						pInfoTemp.memory = pidMem.getTotalPss();
						temp.processes.put(pInfoTemp.pid, pInfoTemp);
					}
					m2AppMonitorApplicationModel.processMap.put(temp.uid, temp);
				}
			}
			i++;
		}

	}

	public void getProcessInfo() {
		// get activity manager and grab apps from usage stats list
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// Takes a snapshot of the running app processes and updates processMap: each process is
		// keyed by uid, gets a ProcessStats under its pid, and has its app's foreground and
		// background intervals opened or closed. It also records the screen state and fills
		// pidListProc and pidToUidMap for the later steps. Then it closes the intervals of apps
		// that stopped, publishes a new snapshot to observers with code 7, and adds a category 0
		// entry named system under uid 77.
		packageNameMap = database.getPackageNameMap();
		m2AppMonitorController.refresh();

		android.os.PowerManager powerManager = (android.os.PowerManager) getSystemService(Context.POWER_SERVICE);
		if (powerManager.isScreenOn()) {
			screenStatus = 1;
		} else
			screenStatus = 0;


		List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();

		// The package of the top task's top activity decides which app is on screen; only an app
		// whose resolved package equals it, while the screen is on, is marked foreground.
		ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
		Log.d("TOP_PROCESS", "CURRENT Activity ::" + runningList.get(0).processName);

		pidListProc = new int[runningList.size()];
		procNames = new String[runningList.size()];

		int x = 0;
		boolean onScreen = false;
		for (ActivityManager.RunningAppProcessInfo process : (List<ActivityManager.RunningAppProcessInfo>)runningList) { // loop runningList

			// A process name with a ":suffix" is cut back to the part before the last colon, so
			// "com.example.app:remote" becomes "com.example.app"; this name is used as the package
			// when the database has none for the uid.
			int index = process.processName.lastIndexOf(":");
			String p_Name = "";
			if (index != -1)
				p_Name = process.processName.substring(0, index);
			else
				p_Name = process.processName;

			String appPackageName = (String) packageNameMap.get(process.uid);
			if (appPackageName == null) {
				appPackageName = p_Name;
			}

			if (componentInfo.getPackageName().equals(appPackageName) && screenStatus == 1) {
				Log.d("ON_SCREEN", appPackageName);
				onScreen = true;
			} else
				onScreen = false;

			// get process from process map
			temp = (AppProcessData) m2AppMonitorApplicationModel.processMap.get(process.uid);

			if (temp != null) {
				ProcessStats pTemp = (ProcessStats) temp.processes.get(process.pid);
				if (pTemp == null) {
					pTemp = new ProcessStats();
					pTemp.pid = process.pid;
					pTemp.uid = process.uid;
					temp.processes.put(pTemp.pid, pTemp);
				}
				// verifing we are viewing app.. set foreground... time
				temp.foreground = onScreen;
				// if app is on screen track the time
				if (temp.foregroundStart == 0l && temp.foreground) {
					// The foreground interval opens when the app comes on screen. When the app
					// leaves the screen, the elapsed time is added to foregroundTime, so a start
					// of 10000 and a now of 25000 add 15000 ms. backgroundStart opens at the first
					// sighting and stays open until checkIfAppStoppedRunning closes it.
					temp.foregroundStart = SystemClock.elapsedRealtime();

				} else if ((temp.foregroundStart != 0l) && !temp.foreground) {
					temp.foregroundTime += (SystemClock.elapsedRealtime() - temp.foregroundStart);
					temp.foregroundStart = 0l;

				}
				if (temp.backgroundStart == 0) {
					temp.backgroundStart = SystemClock.elapsedRealtime();
				}

			} else {

				temp = new AppProcessData();
				temp.uid = process.uid;
				temp.appName = appPackageName;
				// if new app then confirm if on screen
				temp.foreground = onScreen;
				if (onScreen) {
					temp.foregroundStart = SystemClock.elapsedRealtime();
					Log.d("Front Service", "Front Service Start: " + appPackageName);

				}
				ProcessStats pTemp = new ProcessStats();
				pTemp.pid = process.pid;
				pTemp.uid = process.uid;
				temp.processes.put(pTemp.pid, pTemp);
				temp.backgroundStart = SystemClock.elapsedRealtime();

			}

			// The category is recomputed on every pass and the entry is put back under its uid.
			// Apps in category 2, or every app when monitorAllApps is set, are registered with the
			// controller unless their category is 3.
			temp.category = AppTypeResolver.resolveType(appPackageName, temp.uid);
			m2AppMonitorApplicationModel.processMap.put(temp.uid, temp);
			if ((temp.category == 2 || m2AppMonitorApplicationModel.settings.monitorAllApps) && temp.category != 3) {
				m2AppMonitorController.registerProcess(temp.uid, temp.appName);
			}

			// x follows the iteration order, so pidListProc[x] and procNames[x] describe the same
			// process.
			pidListProc[x] = process.pid;
			procNames[x] = p_Name;
			pidToUidMap.put(process.pid, process.uid);
			x++;
		}

		// Runs after the loop so it checks against the full list of running processes.
		checkIfAppStoppedRunning(runningList);
		// Save the snapshot
		m2AppMonitorApplicationModel.setSnapshot(m2AppMonitorController.getSnapshot());
		// Tell all observers that a new snapshot is ready
		m2AppMonitorApplicationModel.notifyChange(7);

		//Collect "System" process data
		AppProcessData system = new AppProcessData();
		// This entry has category 0, so updateDatabase merges it into the combined entry under uid
		// 100.
		system.uid = 77;
		system.appName = "system";
		system.category = 0;
		m2AppMonitorApplicationModel.processMap.put(system.uid, system);
	}

	/**
	 * Runs updateDatabase on its own thread.
	 */
	class UpdateDatabaseThread extends Thread {

		/**
		 * The service whose updateDatabase this thread runs.
		 */
		private final CollectRunningAppsService service;

		public UpdateDatabaseThread(CollectRunningAppsService service, String tname) {
			super(tname);
			this.service = service;
		}

		public void run() {
			service.updateDatabase();
		}
	}

	/**
	 * Returns null, so clients cannot bind; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Registers as observer of the model and its collection timer, starts the background handler
	 * thread, optionally goes foreground, registers a battery-change receiver and then posts both
	 * runnables. The runnables are posted last, after context, activityManager and database are
	 * assigned, because their first pass uses all three.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");

        // Stop if collection is disabled
		if (!m2AppMonitorController.isCollectionEnabled()) {
			stopSelf();
		}

		m2AppMonitorApplicationModel.addObserver(this);
		m2AppMonitorApplicationModel.collectionTimer.addObserver(this);

		dataCollectionThread = new HandlerThread("CollectRunningAppsServiceThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		dataCollectionThread.start();
		serviceLooper = dataCollectionThread.getLooper();
		dataCollectionHandler = new Handler(serviceLooper);
		Log.i(TAG, "create Thread - " + dataCollectionThread.getThreadId());

		setServiceForeground();

		context = this;
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		_running = true;
		database = DatabaseHandler.getInstance(this);

		batteryLevelReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Battery percent is raw level × 100 / scale, so 45 of 50 gives 90; a missing
				// level or a non-positive scale leaves -1, which skips every update below.
				int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
				int level = -1;
				if (rawLevel >= 0 && scale > 0) {
					level = (rawLevel * 100) / scale;
				}
				Log.d("BATTERY_BROADCAST", "battery level: " + level);

				// Drop and duration accumulate only while pluggedState is 0. Each accepted
				// broadcast stores EXTRA_PLUGGED, so a report of a plugged source stops
				// accumulation until batteryState.reset. For example, a last level of 90 and a new
				// level of 88 add 2 to batteryLevelDrop.
				if (level > -1 && m2AppMonitorApplicationModel.batteryState.pluggedState == 0) {

					m2AppMonitorApplicationModel.batteryState.pluggedState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

					if (m2AppMonitorApplicationModel.batteryState.lastBatteryLevel > -1) {
						m2AppMonitorApplicationModel.batteryState.batteryLevelDrop +=
								m2AppMonitorApplicationModel.batteryState.lastBatteryLevel - level;
					}

					m2AppMonitorApplicationModel.batteryState.lastBatteryLevel = level;

					// batteryDuration gains the ms elapsed since the previous accepted broadcast;
					// the first broadcast only sets lastBatteryTime.
					if (m2AppMonitorApplicationModel.batteryState.lastBatteryTime > -1l) {
						m2AppMonitorApplicationModel.batteryState.batteryDuration +=
								SystemClock.elapsedRealtime() - m2AppMonitorApplicationModel.batteryState.lastBatteryTime;
					}

					m2AppMonitorApplicationModel.batteryState.lastBatteryTime = SystemClock.elapsedRealtime();
				}
			}
		};
		IntentFilter levelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryLevelReceiver, levelFilter);

		this.dataCollectionHandler.post(collectData);
		this.dataCollectionHandler.post(collectCrashData);
	}

	/**
	 * Teardown order matters. _running is cleared first so a pass already in progress does not
	 * repost, and the pending runnables are removed. Observers are detached so update() no longer
	 * posts to the handler. Finally the handler thread is quit and joined for up to 5000 ms before
	 * any final save.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy - thread " + dataCollectionThread.getThreadId() 
				+ " alive - " + dataCollectionThread.isAlive() + " " + dataCollectionThread.getState());

		_running = false;
		
		dataCollectionHandler.removeCallbacks(this.collectData);
		dataCollectionHandler.removeCallbacks(this.collectCrashData);
		notificationManager.cancel(1);
		m2AppMonitorApplicationModel.deleteObserver(this);
		m2AppMonitorApplicationModel.collectionTimer.deleteObserver(this);

		try {
			dataCollectionThread.quit();
			dataCollectionThread.join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The handler thread has quit above, so the final save runs on a separate thread.
		if (!m2AppMonitorController.isDatabaseUpToDate()) {
			// The save runs only when the controller reports that the database is not up to date.
			new UpdateDatabaseThread(this, "Update Database").start();
		}
		Log.i(TAG, "onDestroy end - thread is alive - " + dataCollectionThread.isAlive() 
				+ " " + dataCollectionThread.getState());		
		// Set to null after the log line that still reads it; the battery receiver is unregistered
		// and the battery state reset, so a later onCreate starts fresh.
		dataCollectionThread = null;
		unregisterReceiver(batteryLevelReceiver);
		m2AppMonitorApplicationModel.batteryState.reset();
		super.onDestroy();
	}

	/**
	 * START_STICKY asks the system to restart the service after it is killed, and such a restart
	 * may pass a null intent, which the action logging allows for. Collection starts in onCreate,
	 * not here, so repeated start commands do not start extra loops.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		String action = (intent==null)? "intent(null)": intent.getAction();
		Log.d(TAG, "Start Command, is running:" + isRunning());
		Log.i(TAG, "onStartCommand - " + action);
		return START_STICKY;
	}

	/**
	 * When notification mode is 1, posts a notification with id 1 through startForeground, and
	 * onDestroy cancels it by the same id; in any other mode the service stays in the background.
	 */
	public void setServiceForeground(){
		Log.d(TAG, "Set Notificaiton:" + m2AppMonitorApplicationModel.notificationSettings.getNotificationMode());
		if (m2AppMonitorApplicationModel.notificationSettings.getNotificationMode() == 1) {
			//Put the service in the foreground so it is less likely to be killed from memory. However,
			//since it will be in the foreground the user must be notified.
			Intent notificationIntent = new Intent();
			int notification_temp_icon = AppResources.notification_temp_icon;

			Notification notification = new NotificationCompat.Builder(this)
					.setContentTitle(getResources().getString(AppStrings.monitoring))
					.setSmallIcon(notification_temp_icon)
					.setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();

			startForeground(1, notification);
			m2AppMonitorApplicationModel.refreshForeground();
		}
	}

	/**
	 * Called by the model and by the collection timer. It reapplies the database interval and
	 * recomputes the pass count as interval / TIME_DELAY in integer division: 600000 / 15000 = 40,
	 * while an interval below TIME_DELAY gives 0, which means an update on every pass. The count
	 * uses the TIME_DELAY in force before the collect interval is checked below. A changed collect
	 * interval cancels the pending collectData and reposts it with the new delay.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Changed the database update interval or collect interval
		int temp_interval = m2AppMonitorApplicationModel.collectionTimer.getUpdateInterval();
		if (temp_interval != UPDATE_DATABASE_INTERVAL) {
			UPDATE_DATABASE_INTERVAL = temp_interval;
			UPDATE_DATABASE_INTERVAL_COUNT = UPDATE_DATABASE_INTERVAL / TIME_DELAY;
			Log.i(TAG, "DB Update Interval Updated: " + Integer.toString(UPDATE_DATABASE_INTERVAL) 
					+ " - " + Integer.toString(UPDATE_DATABASE_INTERVAL_COUNT));
		}

		temp_interval = m2AppMonitorApplicationModel.collectionTimer.getCollectInterval();
		if (temp_interval != TIME_DELAY) {
			// Removing the pending collectData first keeps a single one scheduled; posting without
			// the removal would leave two interleaved loops.
			dataCollectionHandler.removeCallbacks(collectData);
			TIME_DELAY = temp_interval;
			boolean rc = dataCollectionHandler.postDelayed(collectData, TIME_DELAY);
			Log.i(TAG, "Collect Data Interval Updated: " + TIME_DELAY + " - " + Boolean.toString(rc));
		}

		if (data != null) {
			int code = -1;
			try {
				// Data that is not an Integer leaves code at -1, which skips the notification
				// handling.
				code = ((Integer) data).intValue();
			} catch (Exception e) {
				Log.e(TAG, "object in update method not an int");
			}

			// On code 2 in notification mode 1, the service goes back to the foreground when this
			// app's process is listed with an importance other than foreground; in any other mode
			// the foreground notification is removed.
			if (code == 2) {
				if (m2AppMonitorApplicationModel.notificationSettings.getNotificationMode() == 1) {
					// check the running state
					ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
					if (appProcesses == null)
						return;
					final String packageName = context.getPackageName();
					for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

						if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
								appProcess.processName.equals(packageName))
							setServiceForeground();
					}

				} else {
					this.stopForeground(true);
				}
			}
		}
	}
	
	/**
	 * Updates the device statistics database table. Called every database update interval and
	 * when the service is ending.
	 */
	public void updateDeviceStatsDatabase(){
		//We still want to save information total for one long entry of the device
		//We save information everytime the database is updated so we need to combine the 
		//new information and old information then save it
		DeviceStats oldStats = database.getDeviceStats();

		//basic information
		m2AppMonitorApplicationModel.deviceStats.mobileData = m2AppMonitorApplicationModel.deviceStats.mobileRxDelta +
				m2AppMonitorApplicationModel.deviceStats.mobileTxDelta;
		// Merges the period's device stats into the stored totals, adds the time elapsed since
		// startTime to the duration, saves the result, and then replaces model.deviceStats with a
		// new object so the next period starts from its defaults. Wi-Fi data is taken as total
		// minus mobile, so 5000 total and 1200 mobile give 3800.
		m2AppMonitorApplicationModel.deviceStats.dataTotal = m2AppMonitorApplicationModel.deviceStats.totalRxDelta +
				m2AppMonitorApplicationModel.deviceStats.totalTxDelta;
		m2AppMonitorApplicationModel.deviceStats.wifiData = m2AppMonitorApplicationModel.deviceStats.dataTotal -
				m2AppMonitorApplicationModel.deviceStats.mobileData;

		//adding to old stats
		oldStats.mobileData += m2AppMonitorApplicationModel.deviceStats.mobileData;
		oldStats.dataTotal += m2AppMonitorApplicationModel.deviceStats.dataTotal;
		oldStats.wifiData += m2AppMonitorApplicationModel.deviceStats.wifiData;

		//average cpu
		float tempCPULoad = (oldStats.cpuAverage * oldStats.cpuCount) +
				(m2AppMonitorApplicationModel.deviceStats.cpuAverage * m2AppMonitorApplicationModel.deviceStats.cpuCount);
		// Averages are merged weighted by their sample counts: an old 0.5 over 10 samples and a
		// new 0.8 over 30 give (5 + 24) / 40 = 0.725. When both counts are 0, the float division
		// is 0 / 0, which gives NaN.
		int tempCount = oldStats.cpuCount + m2AppMonitorApplicationModel.deviceStats.cpuCount;
		oldStats.cpuAverage = tempCPULoad/tempCount;
		oldStats.cpuCount = tempCount;

		//memory
		float tempMemory = (oldStats.memoryAverage * oldStats.memoryCount) +
				(m2AppMonitorApplicationModel.deviceStats.memoryAverage * m2AppMonitorApplicationModel.deviceStats.memoryCount);
		int tempMemCount = oldStats.memoryCount + m2AppMonitorApplicationModel.deviceStats.memoryCount;
		oldStats.memoryAverage = tempMemory/tempMemCount;
		oldStats.memoryCount = tempMemCount;

		//battery
		if(m2AppMonitorApplicationModel.batteryState.batteryLevelDrop > 0 || m2AppMonitorApplicationModel.batteryState.batteryDuration > 0){
			// The battery drop and duration are added to the totals and then zeroed in
			// batteryState, so each period is counted once.
			oldStats.batteryTotal += m2AppMonitorApplicationModel.batteryState.batteryLevelDrop;
			oldStats.batteryDuration += m2AppMonitorApplicationModel.batteryState.batteryDuration;

			m2AppMonitorApplicationModel.batteryState.batteryLevelDrop = 0;
			m2AppMonitorApplicationModel.batteryState.batteryDuration = 0;
		}

		//duration
		oldStats.duration += (SystemClock.elapsedRealtime() - m2AppMonitorApplicationModel.deviceStats.startTime);

		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "NEW ENTRY");
		Log.d("COLLECTION_TEST", "data collected:");
		Log.d("COLLECTION_TEST", "mobile: " + m2AppMonitorApplicationModel.deviceStats.mobileData);
		Log.d("COLLECTION_TEST", "wifi: " + m2AppMonitorApplicationModel.deviceStats.wifiData);
		Log.d("COLLECTION_TEST", "total: " + m2AppMonitorApplicationModel.deviceStats.dataTotal);
		Log.d("COLLECTION_TEST", "duration: " + m2AppMonitorApplicationModel.deviceStats.duration);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "cpu: " + m2AppMonitorApplicationModel.deviceStats.cpuAverage);
		Log.d("COLLECTION_TEST", "cpu count: " + m2AppMonitorApplicationModel.deviceStats.cpuCount);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "memory: " + m2AppMonitorApplicationModel.deviceStats.memoryAverage);
		Log.d("COLLECTION_TEST", "memory count: " + m2AppMonitorApplicationModel.deviceStats.memoryCount);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "battery rate: " + m2AppMonitorApplicationModel.deviceStats.batteryTotal /
				m2AppMonitorApplicationModel.deviceStats.batteryDuration);
		Log.d("COLLECTION_TEST", "battery: " + m2AppMonitorApplicationModel.deviceStats.batteryTotal);
		Log.d("COLLECTION_TEST", "batter duration: " + m2AppMonitorApplicationModel.deviceStats.batteryDuration);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "********************************************************************");
		Log.d("COLLECTION_TEST", "TOTAL ENTRY");
		Log.d("COLLECTION_TEST", "data collected:");
		Log.d("COLLECTION_TEST", "mobile: " + oldStats.mobileData);
		Log.d("COLLECTION_TEST", "wifi: " + oldStats.wifiData);
		Log.d("COLLECTION_TEST", "total: " + oldStats.dataTotal);
		Log.d("COLLECTION_TEST", "duration: " + oldStats.duration);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "cpu: " + oldStats.cpuAverage);
		Log.d("COLLECTION_TEST", "cpu count: " + oldStats.cpuCount);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "memory: " + oldStats.memoryAverage);
		Log.d("COLLECTION_TEST", "memory count: " + oldStats.memoryCount);
		Log.d("COLLECTION_TEST", " ");
		Log.d("COLLECTION_TEST", "battery rate: " + oldStats.batteryTotal /
				oldStats.batteryDuration);
		Log.d("COLLECTION_TEST", "battery: " + oldStats.batteryTotal);
		Log.d("COLLECTION_TEST", "batter duration: " + oldStats.batteryDuration);
		Log.d("COLLECTION_TEST", "******************************************************************");

		//saving to database
		database.saveDeviceStats(oldStats);

		//reseting stats
		m2AppMonitorApplicationModel.deviceStats = new com.pelmelix.m2appmonitor.sdk.vo.DeviceStats();
	}

	/**
	 * Passes since the last database update; collectData increments it and resets it to 0 when it
	 * reaches UPDATE_DATABASE_INTERVAL_COUNT.
	 */
	int collectDataCount = 0;
	/**
	 * Update the database with collected data for each application. Called every
	 * UPDATE_DATABASE_INTERVAL_COUNT collections and when the service is destroyed.
	 */
	final void updateDatabase() {
		Log.i(TAG, "updateDatabase");

		// Returns at once when the controller blocks updates; processMap is then kept and goes on
		// accumulating until the next threshold.
		if ( m2AppMonitorController.isUpdateBlocked( this )) {
			return;
		}
		this.deviceInfo = database.getDeviceInfo();
		AppInfoWriter appInfoWriter = new AppInfoWriter();
		long thisTime = SystemClock.elapsedRealtime();

		// clear dups to create system process
		SparseIntArray uidList = new SparseIntArray();
		SparseArray tempAppArray = new SparseArray();
		AppProcessData systemData = null;
		AppProcessData systemD = null;

		// The previous combined entry under uid 100 is removed first so it is not merged into
		// itself; only its wifiUsage carries over into the new combined entry.
		AppProcessData systemDat = (AppProcessData)m2AppMonitorApplicationModel.processMap.get(100);
		if(systemDat != null){
			m2AppMonitorApplicationModel.processMap.remove(Integer.valueOf(systemDat.uid));
		}

		for (AppProcessData entry : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {
			if (entry != null) {
				
				// Every category 0 entry is merged into one combined entry under uid 100 and
				// removed from the map. The first entry seen for a uid merges with clearBg false,
				// and later ones with the same uid use true. Entries of other categories keep
				// their own places, and tempAppArray records the uids already seen.
				if (entry.category == 0) {
					if (systemData == null) {
						// Collect "System" process data
							systemData = new AppProcessData();
							systemData.appName = getResources().getString(AppStrings.system);
							systemData.uid = 100;


						if(systemDat != null){
							systemData.wifiUsage = systemDat.wifiUsage;
						}


					}
					boolean clearBg = false;
					if (uidList.get(entry.uid) > 0) {
						clearBg = true;
					} else { // this is the first of this shared UID
						uidList.put(entry.uid, entry.uid);
					}
					systemData.mergeWith(entry, clearBg);
					m2AppMonitorApplicationModel.processMap.remove(Integer.valueOf(entry.uid));
				} else {
					String temp = (String) tempAppArray.get(entry.uid);
					if (temp != null) { // exists
						// get the existing entry from map
						systemD = (AppProcessData) m2AppMonitorApplicationModel.processMap.get(entry.uid);
						// merge with this one
						systemD.mergeWith(entry, true);
						// put it back in the map
						m2AppMonitorApplicationModel.processMap.put(systemD.uid, systemD);
						m2AppMonitorApplicationModel.processMap.remove(Integer.valueOf(entry.uid));
					} else {
						// save to ensure we only look for dups on these
						tempAppArray.put(entry.uid, entry.appName);
					}
				}
			}
		}
		// Added back after the loop so the combined entry is not itself visited by it.
		if (systemData != null) m2AppMonitorApplicationModel.processMap.put(systemData.uid, systemData);


		// Usage rows are written before the records so they use this period's merged values.
		writeToLog(thisTime);

		long currentTime = System.currentTimeMillis();
		// insert or update to database
		for (AppProcessData entry : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {

			// Each app's stored record gets averages from its history, this period's usage values
			// and a foreground time that includes any interval still open, and is then saved. An
			// exception for one app is logged and the loop moves on to the next.
			if (entry != null) {
				try {
					// create and fill in record values
					appRecord = database.getAppRecord(entry.uid);

					appRecord.setBatteryAverage(database.getBatteryHistory(appRecord.getAppUid()).doubleValue());
					appRecord.setCpuAverage(database.getCpuHistory(appRecord.getAppUid()).doubleValue());
					appRecord.setWifiUsage(entry.wifiUsage);
					appRecord.setGpsUsage(entry.gpsUsage);
					appRecord.setBatteryUsage(entry.batteryUsage);
					appRecord.setCrashCount(entry.crashCount);
					appInfoWriter.addRecord(appRecord);

					appRecord.setTimestamp(System.currentTimeMillis());

					if (entry.lastCrashTime != 0) {
						appRecord.setLastUsed(Long.valueOf(entry.lastCrashTime));
					}
					if (entry.foregroundStart > 0) {
						// An open foreground interval counts up to thisTime without being closed:
						// foregroundTime 5000, start 20000 and thisTime 30000 add 15000 to the
						// stored total.
						appRecord.setForegroundTime(appRecord.getTotalForeground() + entry.foregroundTime + (thisTime - entry.foregroundStart));
					} else {
						appRecord.setForegroundTime(appRecord.getTotalForeground() + entry.foregroundTime);
					}
					appRecord.setForegroundUsage(database.getForegroundUsage(appRecord.getAppUid(), currentTime));
					appRecord.setBackgroundUsage(database.getBackgroundUsage(appRecord.getAppUid(), currentTime));

					if (appRecord.checkDeviceInfo(deviceInfo, m2AppMonitorApplicationModel.getDataState())) {
					}
					int count = appRecord.getCsvData().split(",").length;
					database.saveAppRecord(appRecord);

				} catch (Exception e) {
					Log.i("Update Application Table","--------------------------Try to Update system app-----------" + e.getStackTrace());
				
				}
				
			}
		}
		
		checkDatabaseLimits();
		// processMap is cleared after saving, so every app's timers and traffic baselines start
		// anew; apps still running are added again by the next getProcessInfo.
		m2AppMonitorApplicationModel.processMap.clear();
					
		if(m2AppMonitorApplicationModel.settings.collectDeviceStats){
			updateDeviceStatsDatabase();
		}


		m2AppMonitorApplicationModel.collectionTimer.setLastUpdateTime(System.currentTimeMillis());
		// Let everyone know the database is done updating
		m2AppMonitorApplicationModel.notifyChange(1);
		// Observers get code 1 and then code 2; this service handles code 2 itself in update() to
		// restore the foreground notification.
		m2AppMonitorApplicationModel.notifyChange(2);
	} 
	
	/**
	 * Writes one usage row per tracked app for the period. Apps with crashes get their stack
	 * traces joined with the localized next separator, and the others get placeholder texts.
	 * Background and foreground times include any interval still open at thisTime. The rx and tx
	 * deltas are first raised to at least the background totals.
	 */
	public void writeToLog(long thisTime) { 
		Date updateTime = new Date(System.currentTimeMillis());
		Long simpleTime = updateTime.getTime();
		String appESt ="";
		Double bu = 0.0;
		String apppName = "";
		for (AppProcessData entry : (Collection<AppProcessData>) m2AppMonitorApplicationModel.processMap.values()) {
			if(entry.crashCount > 0 && entry.processErrors != null){
				appESt = "";
				for(ProcessErrorInfo eInfo : (ArrayList<ProcessErrorInfo>) entry.processErrors){
					if(appESt ==  null){
						appESt = "";
					}
					if(appESt.length()>0){
						appESt += " \n " + getResources().getString(AppStrings.next) + " "+ eInfo.stackTrace;
					}
					else {
						appESt = eInfo.stackTrace;
					}
					
				}
				apppName = getResources().getString(AppStrings.application_crash);
			}
			else {
				apppName = getResources().getString(AppStrings.no_crashes);
				appESt = getResources().getString(AppStrings.no_stack_trace);
			}
			
			if(entry.backgroundRx > entry.rxDelta){
				entry.rxDelta = entry.backgroundRx;
			}
			if(entry.backgroundTx > entry.txDelta){
				entry.txDelta = entry.backgroundTx;
			}
			// With backgroundStart 40000, thisTime 100000 and backgroundTime 5000, bTime is 65000
			// ms.
			long bTime = 0;
			if(entry.backgroundStart > 0){
				bTime = (thisTime - entry.backgroundStart) + entry.backgroundTime;
			}
			else {
				bTime = entry.backgroundTime;
			}
			long fTime = 0;
			if(entry.foregroundStart > 0){
				fTime = (thisTime - entry.foregroundStart) + entry.foregroundTime;
			}
			else{
				fTime = entry.foregroundTime ;
			}
			bu =	database.getAppBatteryUsage(entry.uid);
			// A compact SimpleAppUsageEntry is stored when a stored battery value exists, the
			// current usage is within 25% of it, and every other metric is zero; a stored 10.0
			// accepts values strictly between 7.5 and 12.5. Otherwise a full AppUsageEntry is
			// stored, whose later arguments are wifiBytes and the total bytes minus wifiBytes.
			if(bu != 0.0 && entry.batteryUsage < bu * 1.25 && entry.batteryUsage > bu * .75 &&
					entry.cpuUsage == 0.0 && entry.memoryUsage == 0.0 && entry.wifiUsage == 0 &&
					entry.gpsUsage == 0 && (entry.rxDelta + entry.txDelta) == 0 && entry.crashCount == 0){
				// The time label joins hour and minute without padding, so 9:05 is written as 9:5.
				SimpleAppUsageEntry sintry = new SimpleAppUsageEntry(simpleTime, (updateTime.getHours() + ":" + updateTime.getMinutes()), entry.uid, entry.appName, bTime,fTime,entry.batteryUsage);
				database.saveSimpleUsage(sintry);
				
				
			}
			else{
				AppUsageEntry  intry  = new AppUsageEntry(simpleTime, (updateTime.getHours() + ":" + updateTime.getMinutes()), entry.uid,  entry.appName,  entry.cpuUsage.doubleValue(),  entry.memoryUsage.doubleValue(),  entry.wifiUsage,  entry.gpsUsage, entry.batteryUsage,  (entry.rxDelta + entry.txDelta) ,  entry.crashCount, 0, apppName, appESt,  screenStatus, entry.wifiBytes, (entry.rxDelta + entry.txDelta)  - entry.wifiBytes, entry.backgroundRx + entry.backgroundTx);
				 intry.setBackgroundTime(bTime);
				 intry.setForegroundTime(fTime);
				 database.saveAppUsage(intry);
			}
			
		}
		
	}

}
