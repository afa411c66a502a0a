package com.pelmelix.m2appinsight.sdk.i;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings persisted in the private SharedPreferences file SDKSettings; save and load must use the
 * same keys.
 */
public class SdkSettings {

    public boolean monitoringEnabled = true;
    public String deviceName = "";

    public int sensitivityMultiplier = 1;
    public boolean introShown = false;
    public boolean manufacturerAppsIncluded = false;
    public boolean globalStatsEnabled = false;

    public void save(Context context) {
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("SDKSettings", 0).edit();
        prefEditor.putBoolean("runMonitoringService", monitoringEnabled);
        prefEditor.putString("deviceName", deviceName);

        prefEditor.putBoolean("hasBeenThroughIntro", introShown);
        prefEditor.putBoolean("canIncludeManufacturerApps", manufacturerAppsIncluded);
        prefEditor.putBoolean("canMonitorGlobalStats", globalStatsEnabled);

        prefEditor.putInt("flaggingSensitivityMultiplier", sensitivityMultiplier);
        // commit writes synchronously, so the values are stored when save returns; its result is
        // ignored.
        prefEditor.commit();
    }

    public void load(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences("SDKSettings", 0);
        // Defaults for missing keys match the field initializers.
        monitoringEnabled = appPreferences.getBoolean("runMonitoringService", true);
        deviceName = appPreferences.getString("deviceName", "");

        introShown = appPreferences.getBoolean("hasBeenThroughIntro", false);
        manufacturerAppsIncluded = appPreferences.getBoolean("canIncludeManufacturerApps", false);
        globalStatsEnabled = appPreferences.getBoolean("canMonitorGlobalStats", false);

        sensitivityMultiplier = appPreferences.getInt("flaggingSensitivityMultiplier", 1);
    }
}
