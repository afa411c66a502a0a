/*
 * Processes the poll result for GetListOfRespondedRequestsTransmit. When "success" is present and
 * "true", each entry of "responseList" is accepted or declined in the request store by its
 * "requested_code". The resulting AppRecord and the raw response number go to showRequestResponse,
 * and sendUuidOnly is called on the transmit. Failures are only logged.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.util.Log;

import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RespondedRequestsResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	
	final GetListOfRespondedRequestsTransmit transmit;
	
	RespondedRequestsResponseHandler(GetListOfRespondedRequestsTransmit transmit) {
		this.transmit = transmit;
	}
	
	@Override
    public void onSuccess(String content) {
    	Log.i("ServerNotifications", content);
    }

    @Override
    public void onSuccess(JSONObject response) {
		try {
			Log.d("ServerNotifications", "JSON Response, Success " + response.toString());
			
			// isNull is also true for an explicit JSON null, so such a reply is skipped without an
			// exception.
			if (!response.isNull("success")) {
				String status = response.getString("success");
				if (status.equals("true")) {
					JSONArray list = response.getJSONArray("responseList");
					JSONObject item;
					
					boolean acceptRequest;
					int length = list.length();
					
					for (int i = 0; i < length; i++) {
						item = list.getJSONObject(i);
						// 0 accepts, as the member's device sends it; any other number rejects.
						acceptRequest = item.getInt("response") == 0;
						
						AppRecord device;
						if (acceptRequest) { 	// accept request
							device = transmit.requestStore.acceptRequest(item.getString("requested_code"));
						}
						else {	// reject request
							device = transmit.requestStore.declineRequest(item.getString("requested_code"));
						}
						// Passes the raw response number rather than the accept flag, so every
						// non-zero value reaches the display unchanged.
						transmit.requestStore.showRequestResponse(device, item.getInt("response"));
						// Called once per entry, so a list of three answers makes three
						// sendUuidOnly calls and an empty list makes none.
						transmit.sendUuidOnly();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void onFailure(Throwable e, JSONObject response) {
    	Log.e("ServerNotifications", "post data failure 1: " + (response != null ? response.toString() : ""));
    }
    
    @Override
    public void onFailure(Throwable e, String content) {
    	Log.e("ServerNotifications", "post data failure 2: " + content);
    }
}
