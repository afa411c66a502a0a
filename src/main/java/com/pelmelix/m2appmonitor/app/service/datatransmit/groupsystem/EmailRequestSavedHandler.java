/*
 * Turns the server's reply to a request-code save into one of two codes sent through the
 * transmit's preferencesStore.notifyChanged. It sends 3 when both "success" and "request_saved"
 * are "true". It sends 4 for a refused save, a missing field, a JSON error or either HTTP failure.
 * Plain-text replies are only logged and notify nothing.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class EmailRequestSavedHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	
	final EmailRequestTransmit transmit;
	
	EmailRequestSavedHandler(EmailRequestTransmit transmit) {
		this.transmit = transmit;
	}
	
	@Override
    public void onSuccess(String content) {
    	Log.i("ServerNotifications", content);
    }

    @Override
    public void onSuccess(JSONObject response) {
    	String responseString;
		try {
			Log.d("ServerNotifications", "JSON Response, Success " + response.toString());
			responseString = response.getString("success");
			
			if (responseString.equals("true")) {
				// Read only after success is "true"; if "request_saved" is missing, getString
				// throws into the catch block and the result is 4.
				responseString = response.getString("request_saved");
				// For example, {"success":"true","request_saved":"false"} gives 4, and the same
				// reply with "true" gives 3.
				if (responseString.equals("true")) {
					transmit.preferencesStore.notifyChanged(Integer.valueOf(3));
				}
				else {
					transmit.preferencesStore.notifyChanged(Integer.valueOf(4));
				}
			}
			else {
				transmit.preferencesStore.notifyChanged(Integer.valueOf(4));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			transmit.preferencesStore.notifyChanged(Integer.valueOf(4));
		}
    }
    
    @Override
    public void onFailure(Throwable e, JSONObject response) {
    	Log.e("ServerNotifications", "post data failure 1: " + (response != null ? response.toString() : ""));
    	transmit.preferencesStore.notifyChanged(Integer.valueOf(4));
    }
    
    @Override
    public void onFailure(Throwable e, String content) {
    	Log.e("ServerNotifications", "post data failure 2: " + content);
    	transmit.preferencesStore.notifyChanged(Integer.valueOf(4));
    }
}
