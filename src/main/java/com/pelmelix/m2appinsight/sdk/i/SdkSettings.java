/*
 * Stores user and SDK settings in the private shared-preferences file "SDKSettings". save writes
 * six of the fields under their own key names, load reads them back with defaults equal to the
 * field initializers, and applyDefaults resets those six and saves. collectionEnabled and migrated
 * live only in memory and are never written or read.
 */
package com.pelmelix.m2appinsight.sdk.i;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkSettings {

    public boolean monitoringEnabled = true;
    public String deviceName = "";

    public int sensitivityMultiplier = 1;
    public boolean introShown = false;
    public boolean manufacturerAppsIncluded = false;
    public boolean globalStatsEnabled = false;
    /**
     * Gates flag counting and starting monitoring; it is not stored.
     */
    public boolean collectionEnabled = true;
    /**
     * Set when a database upgrade has reset these settings to their defaults.
     */
    public boolean migrated = false;

    public void save(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. save and load must use the same file name and keys,
        // because the keys differ from the field names.
        SharedPreferences.Editor prefEditor = context.getSharedPreferences("SDKSettings", 0).edit();
        prefEditor.putBoolean("runMonitoringService", monitoringEnabled);
        prefEditor.putString("deviceName", deviceName);

        prefEditor.putBoolean("hasBeenThroughIntro", introShown);
        prefEditor.putBoolean("canIncludeManufacturerApps", manufacturerAppsIncluded);
        prefEditor.putBoolean("canMonitorGlobalStats", globalStatsEnabled);

        prefEditor.putInt("flaggingSensitivityMultiplier", sensitivityMultiplier);
        // commit writes synchronously before returning, and its success result is ignored.
        prefEditor.commit();
    }

    /**
     * Puts the stored settings back to the field defaults and saves them.
     */
    public void applyDefaults(Context context) {
        // collectionEnabled and migrated are left as they are.
        monitoringEnabled = true;
        deviceName = "";
        sensitivityMultiplier = 1;
        introShown = false;
        manufacturerAppsIncluded = false;
        globalStatsEnabled = false;
        save(context);
    }

    public void load(Context context) {
        SharedPreferences appPreferences = context.getSharedPreferences("SDKSettings", 0);
        // Each default matches its field initializer, so loading before any save gives the same
        // values as a new object.
        monitoringEnabled = appPreferences.getBoolean("runMonitoringService", true);
        deviceName = appPreferences.getString("deviceName", "");

        introShown = appPreferences.getBoolean("hasBeenThroughIntro", false);
        manufacturerAppsIncluded = appPreferences.getBoolean("canIncludeManufacturerApps", false);
        globalStatsEnabled = appPreferences.getBoolean("canMonitorGlobalStats", false);

        sensitivityMultiplier = appPreferences.getInt("flaggingSensitivityMultiplier", 1);
    }
}
