/*
 * Handles the server's JSON reply to an add-group-member request for the AddGroupMemberTransmit it
 * was built with. A reply whose "success" is "true" passes its "requested_code", with the
 * transmit's phone number, member name and group id, to the request store's sendRequestMessage.
 * Any other success value, a missing field or either HTTP failure reports 1 through
 * preferencesStore.notifyChanged.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AddGroupMemberResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	
	/**
	 * Shared transmit that supplies the request data and both stores; it is read only when a reply
	 * arrives.
	 */
	final AddGroupMemberTransmit transmit;
	
	AddGroupMemberResponseHandler(AddGroupMemberTransmit transmit) {
		this.transmit = transmit;
	}
	
	@Override
    public void onSuccess(String content) {
    	// Plain-text bodies are only logged, and no store is notified.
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
				transmit.requestStore.sendRequestMessage(transmit.phoneNumber, transmit.memberName, transmit.groupId, requestedCode);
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
