package com.pelmelix.m2appinsight.sdk.i.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One applog row: an app's usage over one database update. runTime is the time the app ran and
 * frontRunTime the time it was on screen. toJson uses the upload keys of the log records.
 */
public class AppLog {
    public int id = -1;
    public long logDate = 0;
    public String logTime = "";
    public String name = "";
    public int uid = 0;
    public double battery = 0, backBattery = 0;
    public double cpu = 0, backCpu = 0;
    public double memory = 0, backMemory = 0;
    public double data = 0, backData = 0;
    public double wifiData = 0, mobileData = 0;
    public int crashCount = 0;
    public int flagable = 0;
    public String flagVariances = "";
    public String crashDescription = "";
    public long runTime = 0;
    public long frontRunTime = 0;
    public int screenStatus = 0;
    public int transmitted = 0;
    /**
     * Number of rows folded into this one while dormant logs are aggregated.
     */
    public int entryCount = 0;
    public String versionName = "";
    public String sdkVersion = "";
    public int applicationVersionId = -1;

    public AppLog() {
    }

    public AppLog(long logDate, String logTime, int uid, String name, double battery, double cpu,
            double memory, double data, int crashCount, int flagable, String flagVariances,
            String crashDescription, long runTime, long frontRunTime) {
        this.logDate = logDate;
        this.logTime = logTime;
        this.uid = uid;
        this.name = name;
        this.battery = battery;
        this.cpu = cpu;
        this.memory = memory;
        this.data = data;
        this.crashCount = crashCount;
        this.flagable = flagable;
        this.flagVariances = flagVariances;
        this.crashDescription = crashDescription;
        this.runTime = runTime;
        this.frontRunTime = frontRunTime;
    }

    /**
     * Values follow the applog column order; the run times are set separately.
     */
    public AppLog(long logDate, String logTime, int uid, String name, double battery,
            double backBattery, double cpu, double backCpu, double memory, double data,
            int crashCount, int flagable, String flagVariances, String crashDescription,
            int screenStatus, double mobileData, double wifiData, double backData) {
        this(logDate, logTime, uid, name, battery, cpu, memory, data, crashCount, flagable,
                flagVariances, crashDescription, 0, 0);
        this.backBattery = backBattery;
        this.backCpu = backCpu;
        this.screenStatus = screenStatus;
        this.mobileData = mobileData;
        this.wifiData = wifiData;
        this.backData = backData;
    }

    /**
     * On JSONException the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_entry_id", id);
            jsonObject.put("_log_date", logDate);
            jsonObject.put("_log_time", logTime);
            jsonObject.put("_package_name", name);
            jsonObject.put("_uid", uid);
            jsonObject.put("_battery", battery);
            jsonObject.put("_cpu", cpu);
            jsonObject.put("_back_battery", backBattery);
            jsonObject.put("_back_cpu", backCpu);
            jsonObject.put("_memory", memory);
            jsonObject.put("_data", data);
            jsonObject.put("_crash_count", crashCount);
            jsonObject.put("_run_time", runTime);
            jsonObject.put("_front_run_time", frontRunTime);
            jsonObject.put("_application_version", versionName);
            jsonObject.put("_application_version_id", applicationVersionId);
            jsonObject.put("_appmonitor_version", sdkVersion);
            jsonObject.put("_mobile_data", mobileData);
            jsonObject.put("_wifi_data", wifiData);
            jsonObject.put("_back_memory", backMemory);
            jsonObject.put("_back_data", backData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
