/*
 * Holds one Wi-Fi connection snapshot and turns it into a JSONObject; unset numbers stay -1 and
 * unset strings stay empty, and they are sent as such.
 */
package com.pelmelix.m2appinsight.sdk.i;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfo {
	public int id = -1;
	public long timeStamp = -1;
	public String ssid = "";
	public String ipAddress = "";
	public int connectionSpeed = -1;
	public int signalStrength = -1;
	public int bandFrequency = -1;
	
	public JSONObject toJson() {
    	JSONObject jsonObject = new JSONObject();
    	
    	try {
    		jsonObject.put("id", id);
    		jsonObject.put("timeStamp", timeStamp);
    		jsonObject.put("ssid", ssid);
    		jsonObject.put("ipAddress", ipAddress);
    		jsonObject.put("connectionSpeed", connectionSpeed);
    		// Signal strength and band frequency go out under keys that differ from their field
    		// names.
    		jsonObject.put("wifiSignalStrength", signalStrength);
    		jsonObject.put("connectedWifiBandFrequency", bandFrequency);

    	} catch (JSONException e) {
    		e.printStackTrace();
    	}

    	return jsonObject;
    }
	
	
}
