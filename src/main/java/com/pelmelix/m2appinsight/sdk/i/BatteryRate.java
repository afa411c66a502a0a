package com.pelmelix.m2appinsight.sdk.i;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One battery rate reading. Keys in toJson are the battery table's column names.
 */
public class BatteryRate {
    public double chargeReading = 0;
    public double drainReading = 0;
    public double timeInSeconds = 0;
    public int chargingOrDraining = 0;
    public float batteryPercentage = 0;
    public long dateTime = 0;

    /**
     * On JSONException the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("charge_reading", chargeReading);
            jsonObject.put("drain_reading", drainReading);
            jsonObject.put("time_in_seconds", timeInSeconds);
            jsonObject.put("charging_or_draining", chargingOrDraining);
            jsonObject.put("battery_percentage", batteryPercentage);
            jsonObject.put("date_time", dateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
