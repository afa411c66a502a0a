package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class AcceptResponseHandler extends JsonHttpResponseHandler {
    final AcceptGroupMemberTransmit transmit;

    AcceptResponseHandler(AcceptGroupMemberTransmit transmit) {
        this.transmit = transmit;
    }

    @Override
    public void onSuccess(String content) {
        Log.i("ServerNotifications", content);
    }

    @Override
    public void onSuccess(JSONObject genericData) {

        try {
            Log.d("ServerNotifications", "JSON Response, Success " + genericData.toString());
            String success = genericData.getString("success");
            String saved = genericData.getString("request_saved");
            if (success.equals("true") && saved.equals("true")) {
                transmit.requestStore.sendResponseMessage(transmit.phoneNumber, transmit.requestCode, transmit.response);
            }
            else {
                transmit.requestStore.addMember(transmit.requestCode, transmit.response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            transmit.requestStore.addMember(transmit.requestCode, transmit.response);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.e("ServerNotifications", "post data failure 2: " + content);
        transmit.requestStore.addMember(transmit.requestCode, transmit.response);
    }

    @Override
    public void onFailure(Throwable error, JSONObject genericData) {
        Log.e("ServerNotifications", "post data failure 1: " + (genericData != null ? genericData.toString() : ""));
        transmit.requestStore.addMember(transmit.requestCode, transmit.response);
    }
}
