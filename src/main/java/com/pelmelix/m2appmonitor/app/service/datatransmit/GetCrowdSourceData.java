/*
 * Started service that fetches crowd-source statistics from a server and stores them locally.
 * onCreate caches the database handle and starts CrowdSourceTask on a worker thread, which calls
 * requestCrowdSourceData and then stops the service. That method posts a small device JSON and
 * hands the response to processCrowdSourceData. Processing copies matching global_stats rows into
 * the shared componentSlots of SettingsManager, saves report and category data to the database,
 * and calls notifyChanged with 13. On a network or parse failure, notifyChanged(13) is still sent,
 * but only when the database reports no cached data.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.net.HttpConnectionUtils;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCrowdSourceData extends Service {
	/**
	 * Checked for null by CrowdSourceTask; when it is null no request is made.
	 */
	M2AppMonitorController2 deviceManager;
	/**
	 * Set in onCreate because it needs a context. Both the failure path and the processing path
	 * read it, so it must be set before the worker thread starts.
	 */
	DatabaseHandler database;
	final Long cutoffTime;
	/**
	 * Shared settings singleton: its analytics settings feed the payload and the slot matching,
	 * and its componentSlots receive the parsed values.
	 */
	SettingsManager config;
	/**
	 * Supplies the carrier label sent to the server.
	 */
	AppMonitorModel insightManager;

	final String logTag = "ServerNotifications";
	String crowdSourceUrl = "https://ingest.telemetry.example/dataTrans/main/utility/getCrowdSourceData.php";

	/**
	 * Only context-free singletons are fetched here, since a Service's base context is attached
	 * after construction; context-dependent setup waits for onCreate.
	 */
	public GetCrowdSourceData() {
		config = SettingsManager.getInstance();
		deviceManager = M2AppMonitorController2.getInstance();
		insightManager = AppMonitorModel.getInstance();
		// Six days before now
		cutoffTime = System.currentTimeMillis() - 86400000l * 6;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(logTag, "OnCreate");

		database = DatabaseHandler.getInstance(getBaseContext());

		// Started only after database is assigned, so the task never reads a null handle, and the
		// blocking network call stays off the main thread.
		Thread serverNotificationsThread = new Thread(new CrowdSourceTask(this));
		serverNotificationsThread.start();
	}

	public void requestCrowdSourceData(Context context) {

		String uniqueId = config.analytics.getUserSettings().manufacturer;
		String companyId = Integer.toString(insightManager.loadCompanyId());
		String carrierName = insightManager.label;
		//Generate JSON to send to server

		JSONObject out = new JSONObject();

		// A JSONException here is only logged; the request still goes out with the keys put before
		// the failure.
		try {
			out.put("device_type", config.analytics.getUserSettings().deviceType);
			out.put("android_version", Build.VERSION.SDK_INT);
			out.put("carrier_name", carrierName);
		} catch (JSONException e) {
			Log.e(logTag, "Error Creating Device JSON");
		}

		Log.d(logTag, "JSON Being Sent, " + out);

		try {

			URL baseUrl = new URL(crowdSourceUrl);
			// Any exception from the post or from processCrowdSourceData, including a
			// JSONException for a missing response field, lands in the catch below.
			JSONObject obj = HttpConnectionUtils.postData(baseUrl, out.toString(), true);
			processCrowdSourceData(obj);

		} catch (Exception e) {
			e.printStackTrace();
			// After a failure, listeners get change code 13 only when no cached data exists;
			// otherwise only the stack trace is printed.
			if(!database.hasCachedData()){
				config.notifyChanged(Integer.valueOf(13));
			}
		}
	}

	/**
	 * Throws JSONException when success is missing, or when a success response lacks
	 * category_stats; the caller catches it. Only the exact text false counts as failure, so any
	 * other value, including true, takes the processing path.
	 */
	public void processCrowdSourceData(JSONObject json) throws JSONException {

		Log.d(logTag, "JSON Response, Success " + json.toString());

		if (json.getString("success").equals("false")) {
			// Same rule as the request failure path: notify only when nothing is cached.
			if(!database.hasCachedData()){
				config.notifyChanged(Integer.valueOf(13));
			}
		} else {
			// A null or absent global_stats leaves setSize at 0, so the loop is skipped and no
			// report data is saved, but category data is still stored and listeners still
			// notified.
			JSONArray dataSet = new JSONArray();
			int setSize = 0;
			if (!json.isNull("global_stats")) {
				dataSet = json.getJSONArray("global_stats");

				setSize = dataSet.length();
			}

			Log.d(logTag, "Data Set Size: " + setSize);

			Log.d(logTag, "___________________---- Start crowd source data processing");

			// componentSlots is updated in place. Fields with no matching row keep their earlier values,
			// and a later duplicate row overwrites an earlier one.
			ComponentSlots sData = config.componentSlots;
			// Each row goes to one slot by criteria1: all to slot3, the running SDK level as text
			// (for example 30 on an API 30 device) to slot2, and the device type as text to slot1.
			// Rows matching none are ignored. Because of the else-if order, a value equal to both
			// the SDK level and the device type fills only slot2.
			for (int i = 0; i < setSize; i++) {
				// A row missing criteria1, type, timeframe or criteria2 throws here or below and
				// ends the loop; updates and saves already made stay.
				JSONObject result = dataSet.getJSONObject(i);
				if (result.getString("criteria1").equals("all")) {
					// Type 1 rows are battery drain rates: timeframe 1, 2 and 3 pick the daily,
					// weekly and monthly fields, and criteria2 picks total, foreground or
					// background. Other values are ignored.
					if (result.getInt("type") == 1) {
						if (result.getInt("timeframe") == 1) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot3.batteryDrainRateTotalDaily = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot3.batteryDrainRateForegroundDaily = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot3.batteryDrainRateBackgroundDaily = result.getDouble("value");
							}
						}
						if (result.getInt("timeframe") == 2) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot3.batteryDrainRateTotalWeekly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot3.batteryDrainRateForegroundWeekly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot3.batteryDrainRateBackgroundWeekly = result.getDouble("value");
							}
						}
						if (result.getInt("timeframe") == 3) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot3.batteryDrainRateTotalMonthly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot3.batteryDrainRateForegroundMonthly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot3.batteryDrainRateBackgroundMonthly = result.getDouble("value");
							}
						}
					}
					// Type 2 rows are read only for timeframe 3, other timeframes are dropped, and
					// each value is divided by 1024, e.g. 2048 is stored as 2.0.
					if (result.getInt("type") == 2) {
						// This is the network
						// stats

						if (result.getInt("timeframe") == 3) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot3.dataTotal = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot3.dataForeground = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot3.dataBackground = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("wifi")) {
								sData.slot3.dataWifi = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("mobile")) {
								sData.slot3.dataMobile = result.getDouble("value") / (1024d);
							}
						}
					}
				} else if (result.getString("criteria1").equals(Integer.toString(Build.VERSION.SDK_INT))) {
					// Same mapping as the all branch, written into slot2.
					if (result.getInt("type") == 1) {
						if (result.getInt("timeframe") == 1) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot2.batteryDrainRateTotalDaily = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot2.batteryDrainRateForegroundDaily = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot2.batteryDrainRateBackgroundDaily = result.getDouble("value");
							}
						}
						if (result.getInt("timeframe") == 2) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot2.batteryDrainRateTotalWeekly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot2.batteryDrainRateForegroundWeekly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot2.batteryDrainRateBackgroundWeekly = result.getDouble("value");
							}
						}
						if (result.getInt("timeframe") == 3) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot2.batteryDrainRateTotalMonthly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot2.batteryDrainRateForegroundMonthly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot2.batteryDrainRateBackgroundMonthly = result.getDouble("value");
							}
						}
					}
					if (result.getInt("type") == 2) {
						// This is the network
						// stats

						if (result.getInt("timeframe") == 3) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot2.dataTotal = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot2.dataForeground = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot2.dataBackground = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("wifi")) {
								sData.slot2.dataWifi = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("mobile")) {
								sData.slot2.dataMobile = result.getDouble("value") / (1024d);
							}
						}
					}
				} else if (result.getString("criteria1").equals(String.valueOf(config.analytics.getUserSettings().deviceType))) {
					// Same mapping, written into slot1.
					if (result.getInt("type") == 1) {
						if (result.getInt("timeframe") == 1) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot1.batteryDrainRateTotalDaily = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot1.batteryDrainRateForegroundDaily = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot1.batteryDrainRateBackgroundDaily = result.getDouble("value");
							}
						}
						if (result.getInt("timeframe") == 2) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot1.batteryDrainRateTotalWeekly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot1.batteryDrainRateForegroundWeekly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot1.batteryDrainRateBackgroundWeekly = result.getDouble("value");
							}
						}
						if (result.getInt("timeframe") == 3) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot1.batteryDrainRateTotalMonthly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot1.batteryDrainRateForegroundMonthly = result.getDouble("value");
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot1.batteryDrainRateBackgroundMonthly = result.getDouble("value");
							}
						}
					}
					if (result.getInt("type") == 2) {
						// This is the network
						// stats

						if (result.getInt("timeframe") == 3) {
							if (result.getString("criteria2").equals("all")) {
								sData.slot1.dataTotal = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("foreground")) {
								sData.slot1.dataForeground = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("background")) {
								sData.slot1.dataBackground = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("wifi")) {
								sData.slot1.dataWifi = result.getDouble("value") / (1024d);
							}
							if (result.getString("criteria2").equals("mobile")) {
								sData.slot1.dataMobile = result.getDouble("value") / (1024d);
							}
						}
					}
				}
				// Saved once per row inside the loop, so n rows mean n saves of the whole
				// componentSlots, the last holding every update.
				database.saveReportData(sData);
			}
			// getJSONArray throws when category_stats is missing or null, which skips the notify
			// below and reaches the caller's catch.
			JSONArray cateData = json.getJSONArray("category_stats");

			database.saveCategoryData(cateData);

			Log.d(logTag, "___________________---- Finished crowd source data processing");
			// Sent after every processed success response, whether or not any row matched.
			config.notifyChanged(Integer.valueOf(13));
		}

	}

	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
