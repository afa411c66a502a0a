/*
 * Started service that polls a server for push notifications and shows new ones. onCreate stores
 * the database handle and starts ServerNotificationsTask on a worker thread. That task calls
 * requestServerNotifications, which posts version, device type and carrier as JSON and passes the
 * response to processNotifications. Each notification whose id the database lookup reports as
 * absent is stored and then pushed through deviceManager, after which the task stops the service.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.net.HttpConnectionUtils;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerNotificationsService extends Service {
	M2AppMonitorController2 deviceManager;
	DatabaseHandler database;
	final Long cutoffTime;
	SettingsManager config;

	final String logTag = "ServerNotifications";
	String notificationsUrl = "https://ingest.telemetry.example/dataTrans/main/utility/getNotifications.php";
	
	public ServerNotificationsService() {
		config = SettingsManager.getInstance();
		deviceManager = M2AppMonitorController2.getInstance();
		// Six days before now
		cutoffTime = System.currentTimeMillis() - 86400000l * 6;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(logTag, "OnCreate");

		// Assigned before the worker thread starts because processNotifications reads this field.
		database = DatabaseHandler.getInstance(getBaseContext());

		Thread serverNotificationsThread = new Thread(new ServerNotificationsTask(
				this));
		serverNotificationsThread.start();
	}

	public void requestServerNotifications(Context context) {
		DatabaseHandler database = DatabaseHandler.getInstance(context);

		String carrierName = AppMonitorModel.getInstance().label;
		//Generate JSON to send to server

		JSONObject out = new JSONObject();
		// A JSONException is only logged; the post still goes out with the keys added so far.
		try {
			out.put("version", "2.1.14");
			out.put("device_type", config.analytics.getUserSettings().deviceType);
			out.put("carrier", carrierName);
		} catch (JSONException e) {
			Log.e(logTag, "Error Creating Device JSON");
		}

		Log.d(logTag, "JSON Being Sent, " + out);
		System.out.println("Transmitting Data");

		// Any failure, whether URL, network or a JSONException from processNotifications, only
		// prints a stack trace; no listener is notified.
		try {

			URL baseUrl = new URL(notificationsUrl);
			JSONObject obj = HttpConnectionUtils.postData(baseUrl, out.toString(), true);
			processNotifications(obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void processNotifications(JSONObject json) throws JSONException {

		Log.d(logTag, "JSON Response, Success " + json.toString());

		// Only the exact string false skips processing; a missing notifications array throws to
		// the caller.
		if (!json.getString("success").equals("false")) {
			JSONArray notifications = json.getJSONArray("notifications");
			int notSize = notifications.length();
			for (int k = 0; k < notSize; k++) {
				JSONObject jsonNotification = notifications.getJSONObject(k);
				// A result of -1 from getNotificationId is treated as not yet stored, so an id
				// already stored is neither inserted nor pushed again.
				if (database.getNotificationId(jsonNotification.getInt("notification_id")) == -1) {
					// && binds tighter than ||, so type 1 is accepted only when autoRefresh is on,
					// and every other type always.
					if (jsonNotification.getInt("notification_type") == 1 && config.autoRefresh
							|| jsonNotification.getInt("notification_type") != 1) {
						database.insertPushNotification(jsonNotification.getInt("notification_id"),
								jsonNotification.getInt("notification_type"),
								jsonNotification.getString("notification_ticker"),
								jsonNotification.getString("notification_title"),
								jsonNotification.getString("notification_content"));
						deviceManager.pushNotification(jsonNotification.getInt("notification_id"),
								jsonNotification.getString("notification_title"),
								jsonNotification.getString("notification_ticker")
						);
					}
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
