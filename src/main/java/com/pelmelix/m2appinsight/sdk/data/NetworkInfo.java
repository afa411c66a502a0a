package com.pelmelix.m2appinsight.sdk.data;

/**
 * Battery drain measured while the device runs unplugged, filled by BatteryReceiver and added to
 * the daily totals, which then zero batteryUsage and batteryDuration.
 */
public class NetworkInfo {
	/** Percentage points the level dropped (a rise counts negative). */
	public int batteryUsage = 0;
	/** Milliseconds of elapsedRealtime covered by batteryUsage. */
	public long batteryDuration = 0;

	/** EXTRA_PLUGGED of the first plugged reading; while non-zero, readings are ignored. */
	public int pluggedState = 0;
	public int lastBatteryLevel = -1;
	public long lastBatteryTime = -1;

	/**
	 * Ends the measurement: the next reading starts a fresh baseline. The amounts gathered so far
	 * stay until the daily totals take them.
	 */
	public void stop() {
		pluggedState = 0;
		lastBatteryLevel = -1;
		lastBatteryTime = -1;
	}
}
