package com.pelmelix.m2appinsight.sdk.i;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mobile cell reading (base station and network) or signal reading. -1, empty strings and 0
 * coordinates mark values that were not set.
 */
public class MobileInfo {
    public int id = -1;
    public long timeStamp = -1;

    public int baseStationId = -1;
    public int baseStationLongitude = -1;
    public int baseStationLatitude = -1;
    public int cid = -1;
    public int lac = -1;
    public int networkId = -1;
    public int systemId = -1;
    public String phoneType = "";
    public String networkType = "";

    public int cdmaDbm = -1, cdmaAsuLevel = -1, cdmaEcio = -1;
    public int evdoDbm = -1, evdoAsuLevel = -1, evdoEcio = -1;
    public int gsmDbm = -1, gsmAsuLevel = -1;
    public int tdscdmaDbm = -1, tdscdmaAsuLevel = -1;
    public int lteDbm = -1, lteAsuLevel = -1, lteRsrp = -1, lteRsrq = -1;
    public double longitude = 0;
    public double latitude = 0;

    /**
     * On JSONException the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("timeStamp", timeStamp);
            jsonObject.put("baseStationId", baseStationId);
            jsonObject.put("baseStationLongitude", baseStationLongitude);
            jsonObject.put("baseStationLatitude", baseStationLatitude);
            jsonObject.put("cid", cid);
            jsonObject.put("lac", lac);
            jsonObject.put("networkId", networkId);
            jsonObject.put("systemId", systemId);
            jsonObject.put("phoneType", phoneType);
            jsonObject.put("networkType", networkType);
            jsonObject.put("cdmaDbm", cdmaDbm);
            jsonObject.put("cdmaAsuLevel", cdmaAsuLevel);
            jsonObject.put("cdmaEcio", cdmaEcio);
            jsonObject.put("evdoDbm", evdoDbm);
            jsonObject.put("evdoAsuLevel", evdoAsuLevel);
            jsonObject.put("evdoEcio", evdoEcio);
            jsonObject.put("gsmDbm", gsmDbm);
            jsonObject.put("gsmAsuLevel", gsmAsuLevel);
            jsonObject.put("tdscdmaDbm", tdscdmaDbm);
            jsonObject.put("tdscdmaAsuLevel", tdscdmaAsuLevel);
            jsonObject.put("lteDbm", lteDbm);
            jsonObject.put("lteAsuLevel", lteAsuLevel);
            jsonObject.put("lteRsrp", lteRsrp);
            jsonObject.put("lteRsrq", lteRsrq);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
