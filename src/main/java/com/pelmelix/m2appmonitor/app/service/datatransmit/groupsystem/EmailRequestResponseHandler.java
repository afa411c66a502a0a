/*
 * Handles the server reply to the e-mail request sent by EmailRequestTransmit. When "success" is
 * "true", it records a request from the transmit's member name, group id and the returned
 * "requested_code" through the request store's createRequest. Any other success value, a missing
 * field or either HTTP failure reports 1 through preferencesStore.notifyChanged.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class EmailRequestResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	
	/**
	 * The transmit is read for memberName, groupId and both stores when the reply arrives.
	 */
	final EmailRequestTransmit transmit;
	
	EmailRequestResponseHandler(EmailRequestTransmit transmit) {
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
				String requestedCode = response.getString("requested_code");
				// Logged under a separate tag, so the returned code can be filtered apart from the
				// other server messages.
				Log.d("REQUEST_CODE", "requestCode = " + requestedCode);
				transmit.requestStore.createRequest(transmit.memberName, transmit.groupId,  requestedCode);
			}
			else {
				transmit.preferencesStore.notifyChanged(Integer.valueOf(1));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			transmit.preferencesStore.notifyChanged(Integer.valueOf(1));
		}
    }
    
    @Override
    public void onFailure(Throwable e, JSONObject response) {
    	Log.e("ServerNotifications", "post data failure 1: " + (response != null ? response.toString() : ""));
    	transmit.preferencesStore.notifyChanged(Integer.valueOf(1));
    }
    
    @Override
    public void onFailure(Throwable e, String content) {
    	Log.e("ServerNotifications", "post data failure 2: " + content);
    	transmit.preferencesStore.notifyChanged(Integer.valueOf(1));
    }
}
