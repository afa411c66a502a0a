package com.pelmelix.m2appinsight.sdk.service.transmit;

import android.content.Context;
import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.net.HttpConnectionUtils;
import com.pelmelix.m2appinsight.sdk.i.AppVersion;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;

/**
 * Sends the stored app versions and writes back the categories the server returns; on the first
 * successful reply it also computes initial scores.
 */
public class AppCategoryFetcher {

	AppMonitorModel settings = AppMonitorModel.getInstance();
	String categoriesUrl = "https://ingest.collector.example/dataTrans/main/GetAppCategoriesMain.php";
	final Long cutoffTime = System.currentTimeMillis() - 1000*60*60*24*6;
	DatabaseHandler database;
	private AppMonitorController controller;
	
	public AppCategoryFetcher() {		
	}
	
	public void fetch( Context context ) {
		controller = AppMonitorController.getInstance( context );
		// Nothing is sent until the EULA has been read and collectData is 1.
		if ( controller.isEulaRead() && settings.statsCollector.collectData == 1 ) {			
			database = DatabaseHandler.getInstance( context );
			List<AppVersion> appVersions = database.getAppVersions();
			System.out.println("Creating Application JSON");
			JSONArray arrayJson = new JSONArray();
			for (AppVersion appVersion : appVersions) {
				arrayJson.put( appVersion.toJson() );
			}
			String applicationJson = arrayJson.toString();
			JSONObject mainJson = new JSONObject();
			try {
				// The array goes in as a JSON string, not a nested array.
				mainJson.put( "applications", applicationJson );
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("GetAppCategories", "Error Combining JSON");
			}
			JSONObject responseJson = null;
			try {
				URL catUrl = new URL( categoriesUrl );
				LogBroadcaster.broadcastInfo( context, "GetAppCategories", "Get Category Data", catUrl.toString() + " - " + mainJson.toString(2)  );
				responseJson = HttpConnectionUtils.postJson( catUrl, mainJson );
				handleResponse( responseJson );
			} catch (Exception e) {
				// Any failure, including a null response, still sends broadcast 12 until the
				// initial score is complete, so the UI is not left waiting.
				e.printStackTrace();
				if (!controller.isInitialScoreComplete()) {
					settings.sendUiBroadcast( 12 );
				}
			}
		}
	}
	
	/**
	 * database must already be set by fetch(); the reply is assumed non-null and its exceptions
	 * reach fetch().
	 */
	private void handleResponse(JSONObject responseJSON) throws JSONException {
		LogBroadcaster.broadcastInfo( AppMonitorController.getContext(), "GetAppCategories", "Get Category Data Response", responseJSON.toString() );
		String status = responseJSON.getString( "success" );
		if ( status.equals( "true" ) ) {
			boolean categorySet = false;
			JSONArray arrayJson = responseJSON.getJSONArray( "categories" );
			int arrayLength = arrayJson.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject categoryJson = arrayJson.getJSONObject( i );
				int categoryId = categoryJson.getInt( "category" );
				// Category 0 is skipped, so it never overwrites a stored category.
				if ( categoryId != 0 ) {
					database.setAppCategory( categoryJson.getInt( "uid" ), categoryJson.getInt( "category" ) );
					categorySet = true;
				}
			}
			
			if ( categorySet ) {
				settings.sendUiBroadcast( 18 );
			}
			
			Log.d("THREAD_EXCEPTION","!m2AppMonitorController.isInitialScoringComplete() = "+(!controller.isInitialScoreComplete()));
			// Initial scoring runs once: the flag is set right after, and broadcast 12 follows it.
			if (!controller.isInitialScoreComplete()) {
				Log.d( "GetAppCategories", "Calculating Initial Scores" );
				calculateInitialScores();
				controller.setInitialScoreComplete();
				settings.sendUiBroadcast( 12 );
			}
			
		}
		else if ( status.equals( "false" ) ) {
			if (!controller.isInitialScoreComplete()) {
				settings.sendUiBroadcast( 12 );
			}
			Log.d("GetAppCategories", "JSON Response False " );
		} 	
	}
	
	/**
	 * Re-evaluates every stored application with the current sample weight and writes each one
	 * back.
	 */
	private void calculateInitialScores() {
		List<FlaggedAppInfo> appList = database.getApplications( "*" );
		FlaggedAppInfo app;
		int listLength = appList.size();
		for (int i = 0; i < listLength; i++) {
			app = appList.get( i );
			app.evaluateFlagsSimple( settings.getSampleWeight() );
			database.updateApplication( app );
		}
	}
}
