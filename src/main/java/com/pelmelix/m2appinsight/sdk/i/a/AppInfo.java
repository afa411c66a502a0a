/*
 * Holds one app's metadata, usage figures, crash counts and flag results, and turns them into a
 * JSONObject for upload. The constructor zeroes the counters, scores and sizes, empties the
 * strings and stamps creationTime with the current time. toJson writes most fields under
 * underscore-prefixed keys. It sends the battery and size fields as JSON null unless
 * DeviceCapabilities.canReportDetailedStats() returns true. id, backgroundTime, the reason
 * strings, subCategory and creationTime are not part of the JSON.
 */
package com.pelmelix.m2appinsight.sdk.i.a;

import com.pelmelix.m2appinsight.sdk.apps.DeviceCapabilities;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {


	public int id;
	public int totalUpdates = 0;
	public long totalTime = 0;
    public long backgroundTime = 0;
    public String flagReasons = "";
	public String secondaryReasons = "";
    public int appType = 2;

    public int uid = 0;
    public String name = "";
    public String packageName = "";
    /**
     * These boxed Longs start at 0, and evaluateFlags unboxes apkSize, installDate and lastUpdate,
     * so none of them may be set to null.
     */
    public Long apkSize = Long.valueOf(0);
    public Long installDate = Long.valueOf(0);
    public Long lastUpdate = Long.valueOf(0);

    public double battery;
    public double cpu;
    public double memory;
    public double data;
    public Long lastCrashDate = Long.valueOf(0);

    public int crashCount, totalCrashCount;
    public int flaggedCount = 0;
    public int flagStatus;
    public String flagMessage;
    /**
     * FlaggedAppInfo uses updateCount, warningCount and errorCount as the sample counts of the
     * battery, cpu and memory averages, and the constructor starts them at 0 together with those
     * averages.
     */
    public int updateCount, warningCount, errorCount, notificationCount;
    public String permissions;
    public double totalScore = 0;

	public int permissionWeight, notificationScore;
    public String analyticProviders;
    public int applicationVersionId;

    public double backCpu, backMemory, backData, backBattery;
    public String versionName;

    /**
     * When the app is over 30 days old, evaluateFlags sets this to 30 divided by the days per
     * update, so 1 means one update every 30 days.
     */
    public double updateFrequency;

    // size details
    public double codeSize, dataSize, cacheSize, otherSize;

    /**
     * category selects the limit and threshold set in FlaggedAppInfo, while subCategory is not
     * read there.
     */
    public int category, subCategory;

    public long creationTime;

    public AppInfo() {
		totalUpdates = 0;
		totalTime = 0;

		battery = 0;
        cpu = 0;
        memory = 0;
        data = 0;

        lastCrashDate = 0l;
        crashCount = 0;
        totalCrashCount = 0;
        flaggedCount = 0;
        flagStatus = 0;
        flagMessage = "";
        updateCount = 0;
        warningCount = 0;
        errorCount = 0;
        notificationCount = 0;
        permissions = "";
        totalScore = 0;
        permissionWeight = 0;
        notificationScore = 0;
        analyticProviders = "";

        totalTime = 0;

        backCpu = 0;
        backBattery = 0;
        versionName = "";

        backMemory = 0;
        backData = 0;

        updateFrequency = 0;

        codeSize = 0;
        dataSize = 0;
        cacheSize = 0;
        otherSize = 0;

        category = 0;
        subCategory = 0;

        // Records when this object was built, not when the app was installed or updated.
        creationTime = System.currentTimeMillis();
	}

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("_uid", uid);
            jsonObject.put("_name", name);
            jsonObject.put("_application_version_id", applicationVersionId);
            jsonObject.put("_package_name", packageName);
            jsonObject.put("_install_date", installDate);
            jsonObject.put("_last_update", lastUpdate);
            // total_updates and total_time are the only keys without a leading underscore.
            jsonObject.put("total_updates", totalUpdates);
            jsonObject.put("_cpu", cpu);
            jsonObject.put("_memory", memory);
            jsonObject.put("_data", data);
            jsonObject.put("_last_crash_date", lastCrashDate);
            jsonObject.put("_crash_count", crashCount);
            jsonObject.put("_total_crash_count", totalCrashCount);

            jsonObject.put("_flag_status", flagStatus);
            jsonObject.put("_flag_message", flagMessage);
            jsonObject.put("_permissions", permissions);


            jsonObject.put("_total_score", totalScore);
            jsonObject.put("_permission_weight", permissionWeight);
            jsonObject.put("_notification_score", notificationScore);
            jsonObject.put("_analytic_providers", analyticProviders);

            jsonObject.put("total_time", totalTime);
            jsonObject.put("_back_cpu", backCpu);
            jsonObject.put("_version_name", versionName);
            jsonObject.put("_back_memory", backMemory);
            jsonObject.put("_back_data", backData);
            jsonObject.put("_update_frequency", updateFrequency);

            if (DeviceCapabilities.canReportDetailedStats()) {
                jsonObject.put("_back_battery", backBattery);
                jsonObject.put("_battery", battery);
            } else {
                // JSONObject.NULL keeps the key present with a null value, so receivers see every
                // key whether or not detailed stats are allowed.
                jsonObject.put("_back_battery", JSONObject.NULL);
                jsonObject.put("_battery", JSONObject.NULL);
            }

            if (DeviceCapabilities.canReportDetailedStats()) {
                jsonObject.put("_apk_size", apkSize);
                jsonObject.put("_code_size", codeSize);
                jsonObject.put("_data_size", dataSize);
                jsonObject.put("_cache_size", cacheSize);
                jsonObject.put("_other_size", otherSize);
            } else {
                jsonObject.put("_apk_size", JSONObject.NULL);
                jsonObject.put("_code_size", JSONObject.NULL);
                jsonObject.put("_data_size", JSONObject.NULL);
                jsonObject.put("_cache_size", JSONObject.NULL);
                jsonObject.put("_other_size", JSONObject.NULL);
            }

            jsonObject.put("_category", category);
            jsonObject.put("_app_type", appType);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
