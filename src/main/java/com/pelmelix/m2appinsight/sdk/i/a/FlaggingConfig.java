package com.pelmelix.m2appinsight.sdk.i.a;

/**
 * Device-wide information that can impact the way flags are computed
 */
public class FlaggingConfig {
    public static int levelLow = 1;
    public static int levelMedium = 2;
    public static int levelHigh = 3;
    public static int levelCritical = 4;

    public int deviceType;
	public double averageSpeed;
    /**
     * Divisor in the memory scores of FlaggedAppInfo.evaluateFlags; 0 makes those terms infinite
     * or NaN.
     */
    public int processorCount;
    public int activeProcessCount;
    /**
     * 1 when the user allows data to be collected and uploaded; read from the device row.
     */
    public int collectData;
    /**
     * 1 when the monitoring notification is shown in the status bar.
     */
    public int notificationBar;
    public int flagLevelFactor = 1;
    public int lastState = 0;
    /**
     * The device_id column: the id this device is sent under (m2_id). sendDeviceInfo replaces it
     * with a random UUID, storing the cpu frequency in averageSpeed, the maximum memory in
     * processorCount, the core count in activeProcessCount and the device name in model.
     */
    public String manufacturer = "";
    public String model = "";
    public String osVersion = "";
    public double batteryCapacity = -1;
    public long lastSeen = -1;
    public int sdkLevel = -1;
    
}
