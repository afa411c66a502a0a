package com.pelmelix.m2appinsight.sdk.service.transmit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.apps.DeviceCapabilities;
import com.pelmelix.m2appinsight.sdk.i.BatteryRate;
import com.pelmelix.m2appinsight.sdk.i.MobileInfo;
import com.pelmelix.m2appinsight.sdk.i.WifiInfo;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.net.HttpConnectionUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each start() sends one batch on a private background thread; DataTransmitStarter stops that
 * thread when its pass ends.
 */
public class DataTransmitter {

	DatabaseHandler database;
	private Handler handler;
	private HandlerThread transmitThread;
	final int priority = 1;
	AppMonitorController controller;
	AppMonitorModel settings = AppMonitorModel.getInstance();
	private int deviceId = 0;
	String gatewayUrl = "https://ingest.collector.example/dataTrans/main/gatewayMain.php";
	String networkUrl = "https://ingest.collector.example/dataTrans/main/networkIngestMain.php";
	/**
	 * Fixed when the object is built: six days, 1000*60*60*24*6 = 518,400,000 ms, which fits in an
	 * int. Every window query and mark uses this same start.
	 */
	final Long cutoffTime = System.currentTimeMillis() - 1000*60*60*24*6;
	private int attempts = 0;
	private long windowEnd;
	
	public DataTransmitter() {		
	}
	
	public void start() {
		try { controller = AppMonitorController.requireInstance(); } catch (Exception e) { e.printStackTrace(); }
		LogBroadcaster.logInfo( "TransmitDataToServer", "Initialize data transmission", "" );
		// Reset on each start; transmit() increments it and the resend in handleResponse stops
		// once it reaches 4.
		attempts = 0;
		transmitThread = new HandlerThread( "TransmitDataToServerThread", Process.THREAD_PRIORITY_BACKGROUND );
		transmitThread.start();
		handler = new Handler( transmitThread.getLooper() );
		// The starter has to run first: it sets database, which every method below uses.
		handler.post( new DataTransmitStarter( this ) );
	}

	final void transmit( Context context ) {
		// Same gate as the category fetch: EULA read and collectData 1.
		if ( controller.isEulaRead() && settings.statsCollector.collectData == 1 ) {
			LogBroadcaster.logInfo( "TransmitDataToServer", "Start transmition", "" );
			attempts++;
			try {
				// Network data goes only after the device post and its response handling finish
				// without an exception.
				transmitDeviceData( context );
				if ( DeviceCapabilities.isNetworkReportingSupported() ) {
					transmitNetworkData( context );
				}
			} catch (Exception e) {
				if (!controller.isInitialScoreComplete()) {
					settings.sendUiBroadcast( 8 );
				}
				e.printStackTrace();
			}
		}
	}
	
	private void transmitDeviceData( Context context ) throws IOException, JSONException {
		JSONObject deviceJson = buildDeviceJson( context );
		String applicationsJson = buildApplicationsJson().toString();
		windowEnd = System.currentTimeMillis();
		String logJson = buildLogJson().toString();
		String batteryRateJson = buildBatteryRateJson().toString();
		JSONObject mainJson = HttpConnectionUtils.createApiInfo();
		mainJson.put( "company_id", settings.companyId );
		mainJson.put( "device", deviceJson );
		// applications, log and battery_rate_log are sent as JSON strings, not nested arrays.
		mainJson.put( "applications", applicationsJson );
		mainJson.put( "log", logJson );
		mainJson.put( "battery_rate_log", batteryRateJson );
		JSONObject responseJson = null;
		URL url = new URL( gatewayUrl );
		LogBroadcaster.logInfo( "TransmitDataToServer", "Transmit data", url.toString() + " - " + mainJson.toString(2) );
		responseJson = HttpConnectionUtils.postJson( url, mainJson );
		handleResponse( context, responseJson );
	}

    @SuppressLint("NewApi")
	private JSONObject buildDeviceJson( Context context ) throws JSONException {
    	String mac1 = "";
    	// MAC and phone id are sent as empty strings when access is missing or the platform
    	// returns null.
    	if (DeviceCapabilities.hasWifiMacAccess()) {
    		WifiManager hhWifiManager = (WifiManager)AppMonitorController.getContext().getSystemService(Context.WIFI_SERVICE);
    		android.net.wifi.WifiInfo wifiInfo = hhWifiManager.getConnectionInfo();
    		mac1 = wifiInfo.getMacAddress();
    		if (mac1 == null) {
    			mac1 = "";
    		}
    	}
    	String android_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
    	String language = Locale.getDefault().getDisplayLanguage();
    	
    	String phoneId = "";
    	TelephonyManager telMan = (TelephonyManager) AppMonitorController.getContext().getSystemService ( Context.TELEPHONY_SERVICE );
    	
    	if (DeviceCapabilities.hasPhoneStatePermission()) {
    		phoneId = telMan.getDeviceId();
    		if (phoneId == null) {
    			phoneId = "";
    		}
    	}
    	
    	String networkOperator = "";
		String simOperator = "";
		int n_mcc = -1;
		int n_mnc = -1;
		int s_mcc = -1;
		int s_mnc = -1;
		if ( telMan != null ) {
			networkOperator = telMan.getNetworkOperator();
			if ( networkOperator != null ) {
				// The operator string is MCC (first 3 digits) plus MNC (the rest); for example
				// "310260" gives 310 and 260. Shorter strings leave -1.
				if ( networkOperator.length() >= 3 ) {
					n_mcc = Integer.parseInt( networkOperator.substring( 0, 3 ) );
					n_mnc = Integer.parseInt( networkOperator.substring( 3 ) );
				}
			}
			simOperator = telMan.getSimOperator();
			if ( simOperator != null ) {
				if ( simOperator.length() >= 3 ) {
					s_mcc = Integer.parseInt( simOperator.substring( 0, 3 ) );
					s_mnc = Integer.parseInt( simOperator.substring( 3 ) );
				}
			}
		}

		// Get MCC and MNC from the resource configuration
		int r_mcc = AppMonitorController.getContext().getResources().getConfiguration().mcc;
		int r_mnc = AppMonitorController.getContext().getResources().getConfiguration().mnc;

		// In the resource configuration, an MCC of 0 means undefined; it is stored as -1 to match
		// the other sources.
		if ( r_mcc == 0 ) {
			r_mcc = -1;
		}
		// From API 19, 65535 (Configuration.MNC_ZERO) stands for a real MNC of 0 and 0 means
		// undefined. Before API 19, 0 is ambiguous, so it is treated as undefined only when MCC is
		// also undefined.
		if (Build.VERSION.SDK_INT >= 19) {
			if ( r_mnc == 65535 ) {
				r_mnc = 0;
			} else if ( r_mnc == 0 ) {
				r_mnc = -1;
			}
		} else {
			if ( r_mcc == -1 && r_mnc == 0 ) {
				r_mnc = -1;
			}
		}
		
		// Set best values
		int mcc = -1;
		int mnc = -1;
		// Priority is network operator, then SIM operator, then resource configuration. A source
		// counts as missing only when both of its values are -1.
		if ( n_mcc == -1 && n_mnc == -1 ) {
			if ( s_mcc == -1 && s_mnc == -1 ) {
				mcc = r_mcc;
				mnc = r_mnc;
			} else {
				mcc = s_mcc;
				mnc = s_mnc;
			}
		} else {
			mcc = n_mcc;
			mnc = n_mnc;
		}
    	
    	DatabaseHandler db = DatabaseHandler.getInstance();
    	JSONObject deviceJson = new JSONObject();
    	deviceJson.put( "m2_id", settings.statsCollector.manufacturer );
    	deviceJson.put( "api_key", settings.getApiKey() );
    	deviceJson.put( "device_type", settings.statsCollector.deviceType );
    	deviceJson.put( "android_version", Build.VERSION.SDK_INT );
    	deviceJson.put( "android_id", android_id );
    	deviceJson.put( "mac_address", mac1 );
    	deviceJson.put( "phone_id", phoneId );
    	deviceJson.put( "device_name", settings.settings.deviceName );
    	deviceJson.put( "carrier_name", settings.label );
    	deviceJson.put( "drain_rate_day", db.getAverageRate( 1000*60*60*24, "drain" ) );
    	deviceJson.put( "drain_rate_week", db.getAverageRate( 1000*60*60*24*7, "drain" ) );
    	// 30 days is 2,592,000,000 ms, past the int range, so this uses a long; the day and week
    	// values still fit in an int.
    	deviceJson.put( "drain_rate_month", db.getAverageRate( 1000L*60*60*24*30, "drain" ) );
    	deviceJson.put( "charge_rate", db.getAverageRate( 1000L*60*60*24*30, "charge" ) );
		deviceJson.put( "mcc", mcc );
		deviceJson.put( "mnc", mnc );
    	deviceJson.put( "language", language );
    	deviceJson.put( "appmonitor_version", "2.1.14" );
		// BOOTLOADER exists only from API 8; older devices send JSON null.
		deviceJson.put( "bootloader_id", (Build.VERSION.SDK_INT >= 8 ? Build.BOOTLOADER : JSONObject.NULL ) );
		deviceJson.put( "os_full_version", Build.VERSION.RELEASE );
		deviceJson.put( "os_build_id", Build.DISPLAY );
		deviceJson.put( "persistent_mode", controller.isMonitoringAutomatic() );
		deviceJson.put( "n_mcc", n_mcc );
		deviceJson.put( "n_mnc", n_mnc );
		deviceJson.put( "s_mcc", s_mcc );
		deviceJson.put( "s_mnc", s_mnc );
		deviceJson.put( "r_mcc", r_mcc );
		deviceJson.put( "r_mnc", r_mnc );
    	return deviceJson;
    }
    
    private JSONArray buildApplicationsJson() {
    	List<FlaggedAppInfo> appList = database.getAllApps();
    	JSONArray appsJson = new JSONArray();
    	for (FlaggedAppInfo appInfo : appList) {
    		appsJson.put( appInfo.toJson() );
    	}
    	return appsJson;
    }

    private JSONArray buildLogJson() {
    	List<AppLog> logList = database.getAppLogsForTransmit( cutoffTime, windowEnd );
    	JSONArray logJson = new JSONArray();
    	for (AppLog appLog : logList) {
    		logJson.put( appLog.toJson() );
    	}
    	return logJson;
    }

    private JSONArray buildBatteryRateJson() {
    	List<BatteryRate> batteryRateList = database.getBatteryRates( cutoffTime, windowEnd );
    	JSONArray batteryRateJson = new JSONArray();
    	for (BatteryRate batteryRate : batteryRateList) {
    		batteryRateJson.put( batteryRate.toJson() );
    	}
    	return batteryRateJson;
    }
    
    /**
     * Logs and battery rates in the window are marked transmitted only after the server reports
     * success.
     */
    private void handleResponse(Context context, JSONObject responseJSON) throws IOException, JSONException {
		LogBroadcaster.logInfo( "TransmitDataToServer", "Transmit data results", responseJSON.toString() );
		if ( !responseJSON.isNull( "success" ) ) {
			String status = responseJSON.getString( "success" );
			if ( status.equals( "true" ) ) {
				database.markAppLogsTransmitted( cutoffTime, windowEnd );
				database.markBatteryRatesTransmitted( cutoffTime, windowEnd );
				try {
					// categories and new_apps are each optional; if one is missing the other is
					// still applied.
					JSONArray arrayJson = responseJSON.getJSONArray( "categories" );
					int arrayLength = arrayJson.length();
					boolean categorySet = false;
					for (int i = 0; i < arrayLength; i++) {
						JSONObject categoryJson = arrayJson.getJSONObject( i );
						int categoryId = categoryJson.getInt( "category" );
						if ( categoryId != 0 ) {
							database.setAppCategory( categoryJson.getInt( "uid" ), categoryJson.getInt( "category" ) );
							categorySet = true;
						}
					}
					if ( categorySet ) {
						settings.sendUiBroadcast( 18 );
					}
				} catch (JSONException e) {
					Log.e("TransmitDataToServer", "No value for categories");
				}
				try {
					JSONArray arrayJson = responseJSON.getJSONArray( "new_apps" );
					int arrayLength = arrayJson.length();
					for (int i = 0; i < arrayLength; i++) {
						JSONObject appJson = arrayJson.getJSONObject( i );
						int appVersionId = appJson.getInt( "application_version_id" );
						// Only positive version ids are stored.
						if ( appVersionId > 0 ) {
							database.setAppVersionId( appJson.getInt( "uid" ), appJson.getInt( "application_version_id" ) );
						}
					}

				} catch (JSONException e) {
					Log.e("TransmitDataToServer", "No value for new_apps");
				}
				if (!controller.isInitialScoreComplete()) {
					Log.d( "TransmitDataToServer", "Calculating Initial Scores" );
					calculateInitialScores( AppMonitorController.getContext() );
					controller.setInitialScoreComplete();
				}
				try {
					// device_id is optional; if it is absent, the previous value stays and is used
					// by the network post.
					deviceId = responseJSON.getInt( "device_id" );
					settings.saveDeviceId( deviceId );
				} catch (Exception e) {}
				settings.sendUiBroadcast( 8 );
				// Sends the device data again while logs in the window still count as
				// untransmitted and attempts is below 4.
				if ( database.countAppLogs( cutoffTime, System.currentTimeMillis() ) > 0 && attempts < 4 ) {
					attempts++;
					transmitDeviceData( context );
				}
			}
			else if ( status.equals( "false" ) ) {
				// Until initial scoring completes, every failure path still sends broadcast 8 so
				// the UI can move on.
				if (!controller.isInitialScoreComplete()) {
					settings.sendUiBroadcast( 8 );
				}
				Log.d("TransmitDataToServer", "JSON Response False " );
			} 	
		} else {
			Log.e("TransmitDataToServer", "Success Does Not Exist in JSON" );
			if (!controller.isInitialScoreComplete()) {
				settings.sendUiBroadcast( 8 );
			}
		}
	}
	
	private void calculateInitialScores( Context context ) {
		DatabaseHandler db = DatabaseHandler.getInstance( context );
		List<FlaggedAppInfo> appList = db.getApplications( "*" );
		FlaggedAppInfo app;
		int listLength = appList.size();
		for (int i = 0; i < listLength; i++) {
			app = appList.get( i );
			app.evaluateFlagsSimple( settings.getSampleWeight() );
			db.updateApplication( app );
		}
	}
	
	private void transmitNetworkData( Context context )  throws IOException, JSONException {
		List<MobileInfo> mobileList = database.getMobileInfos();
		List<MobileInfo> signalList = database.getSignalInfos();
		List<WifiInfo> wifiList = database.getWifiInfos();
    	JSONArray infoJson = new JSONArray();
    	for (MobileInfo mobileInfo : mobileList) {
    		infoJson.put( mobileInfo.toJson() );
    	}
    	String mobileNetworkJson = infoJson.toString();
    	infoJson = new JSONArray();
    	for (MobileInfo signalInfo : signalList) {
    		infoJson.put( signalInfo.toJson() );
    	}
    	String mobileSignalJson = infoJson.toString();
    	infoJson = new JSONArray();
    	for (WifiInfo wifiInfo : wifiList) {
    		infoJson.put( wifiInfo.toJson() );
    	}
    	String wifiJson = infoJson.toString();
		JSONObject networkInfoJSON = HttpConnectionUtils.createApiInfo();
    	Log.d("TransmitDataToServer", "Device ID:"+deviceId);
    	networkInfoJSON.put( "device_id", deviceId );
    	networkInfoJSON.put( "mobileNetworkInfo", mobileNetworkJson );
    	networkInfoJSON.put( "mobileNetworkSignalInfo", mobileSignalJson );
    	networkInfoJSON.put( "wifiNetworkInfo", wifiJson );
    	Log.d( "TransmitDataToServer", "networkInfoJSON = " + networkInfoJSON );
		JSONObject responseJson = null;
	    URL url = new URL( networkUrl );
	    LogBroadcaster.logInfo( "TransmitDataToServer", "Transmit Network Data", url.toString() + " - " + networkInfoJSON.toString(2) );
		responseJson = HttpConnectionUtils.postJson( url, networkInfoJSON );
    	handleNetworkResponse( context, responseJson );
	}
	
	/**
	 * Mobile, signal and Wi-Fi tables are cleared only on success, so failed uploads are sent
	 * again next time.
	 */
	private void handleNetworkResponse(Context context, JSONObject responseJSON) throws JSONException {
		LogBroadcaster.logInfo( "TransmitDataToServer", "Transmit Network Data Results", responseJSON.toString() );
		if ( !responseJSON.isNull( "success" ) ) {
			String status = responseJSON.getString( "success" );
			if ( status.equals( "true" ) ) {
				database.clearMobileInfo();
				database.clearSignalInfo();
				database.clearWifiInfo();
			}
		}
	}
	
	protected void stop() {
		stopThread();
	}
	
	/**
	 * Drops queued work, quits the looper and waits up to 5000 ms for the thread to end.
	 */
	private void stopThread() {
    	handler.removeCallbacksAndMessages( null );
        try {
        	transmitThread.quit();
			transmitThread.join( 5000 );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        transmitThread = null;
    }
}
