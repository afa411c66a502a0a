/*
 * Handles the server's reply after GroupMemberDelayedResponseTransmit uploads pending request
 * answers. Only when both "success" and "request_saved" are "true" does it delete answered
 * requests through the DatabaseHandler and then text each pending responder a formatted message.
 * Failures and JSON errors are only logged, so nothing is deleted and no SMS is sent.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.util.Log;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class DelayedResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	/**
	 * Supplies pendingResponses, cast to ArrayList<SmsRequest>, and the request store that sends
	 * the SMS.
	 */
	final GroupMemberDelayedResponseTransmit transmit;
	/**
	 * Its deleteAnsweredRequests runs once for each confirmed upload.
	 */
	final DatabaseHandler notifier;
	
	DelayedResponseHandler(GroupMemberDelayedResponseTransmit transmit, DatabaseHandler notifier) {
		this.transmit = transmit;
		this.notifier = notifier;
	}
	
	@Override
    public void onSuccess(String content) {
    	Log.i("ServerNotifications", content);
    }

    @Override
    public void onSuccess(JSONObject response) {
		try {
			Log.d("ServerNotifications", "JSON Response, Success " + response.toString());
			
			String status = response.getString("success");
			// getString throws if "request_saved" is absent, so a reply carrying only "success"
			// drops into the catch block and nothing is deleted or sent.
			String requestSaved = response.getString("request_saved");

			if (status.equals("true") && requestSaved.equals("true")) {
				
				// Runs before the loop, and the loop reads transmit.pendingResponses rather than
				// the database, so the messages are still built after the rows are gone.
				notifier.deleteAnsweredRequests();
				
				String message;
				for (SmsRequest item : (ArrayList<SmsRequest>) transmit.pendingResponses) {
					// The format string takes two arguments in order: the request code first, then
					// the response code.
					message = String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.request_response_message_body), 
											item.getRequestCode(), item.getResponseCode());
					transmit.requestStore.sendSms(item.getPhoneNumber(), message);
				}
			}
		}
		catch (JSONException e) {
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
