package com.pelmelix.m2appinsight.sdk.service.transmit;

import android.util.Log;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.net.HttpConnectionUtils;

public class CrashReporter {

	String reportUrl = "https://ingest.collector.example/dataTrans/main/errorReport.php";
	final int priority = 1;
	AppMonitorModel settings = AppMonitorModel.getInstance();
	/**
	 * Read once when the object is built; later changes to settings.companyId are not seen.
	 */
	int companyId = settings.companyId;
	
	public CrashReporter() {		
	}
	
	public void sendStackTrace( String stackTrace ) {
		JSONObject mainJson = null;
		try {
			mainJson = HttpConnectionUtils.createApiInfo();
			mainJson.put( "time_stamp", System.currentTimeMillis() );
			// Hard-coded; keep it equal to appmonitor_version in DataTransmitter.
			mainJson.put( "sdk_version", "2.1.14" );
			mainJson.put( "stack_trace", stackTrace );
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("TransmitAppCrashes", "Error Creating Crash JSON");
			return; // There's nothing else to do.
		}
		JSONObject responseJson = null;
		try {
			URL catUrl = new URL( reportUrl );
			LogBroadcaster.broadcastInfo( AppMonitorController.getContext(), "TransmitAppCrashes", "Send Error Report", mainJson.toString() );
			responseJson = HttpConnectionUtils.postJson( catUrl, mainJson );
			// A null response throws here and is only printed; a report is never retried.
			LogBroadcaster.broadcastInfo( AppMonitorController.getContext(), "TransmitAppCrashes", "Send Error Report Result", responseJson.toString() );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
