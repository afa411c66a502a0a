package com.pelmelix.m2appinsight.sdk.service.transmit;

import android.util.Log;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.net.HttpConnectionUtils;

public class ApiKeyChecker {

	final String tag = "CheckAPIKey";
	String url = "https://ingest.collector.example/dataTrans/main/check_api_key.php";
	final Long cutoffTime = System.currentTimeMillis() - 1000*60*60*24*6;
	AppMonitorModel settings = AppMonitorModel.getInstance();
	
	public ApiKeyChecker() {		
	}
	
	/**
	 * Contacts the server only when the stored key differs from the current one, so unchanged keys
	 * cost no request.
	 */
	public void check() {
		if ( settings.isApiKeyChanged( settings.getApiKey() ) ) {
			JSONObject mainJson = null;
			try {
				mainJson = HttpConnectionUtils.createApiInfo();
				mainJson.put( "api_key", settings.getApiKey() );
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e( tag, "Error Creating API Key Check JSON" );
				return; // There's nothing else to do.
			}
			JSONObject responseJson = null;
			try {
				// Network and parse errors are only printed; settings keep their previous values.
				responseJson = HttpConnectionUtils.postJson( new URL( url ), mainJson );
				handleResponse( responseJson );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A null response changes nothing. A missing "success" field throws out to check().
	 */
	private void handleResponse(JSONObject responseJSON) throws JSONException {
		if ( responseJSON != null ) {
			LogBroadcaster.broadcastInfo( AppMonitorController.getContext(), tag, "API Key Response", responseJSON.toString() );
			String status = responseJSON.getString( "success" );
			// The key is saved only on success, so after a "false" reply the same key is checked
			// again on the next call.
			if ( status.equals( "true" ) ) {
				boolean apiKeyValid = responseJSON.getBoolean( "is_api_key_valid" );
				settings.setEnabled( apiKeyValid );
				settings.saveApiKey( settings.getApiKey() );
				// company_id is optional; a JSON null leaves the saved id as it was.
				if ( !responseJSON.isNull( "company_id" ) ) {
					int newCompanyId = responseJSON.getInt( "company_id" );
					settings.saveCompanyId( newCompanyId );
				}
			} else {
				settings.setEnabled( false );
			}
		}
	}
	
}
