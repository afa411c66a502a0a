package com.pelmelix.m2appmonitor.app.criteria;

/**
 * The report figures of one comparison group, one row of reportdataglobal_tbl. Slot 0 is the
 * user's device, 1 devices of the same type, 2 devices on the same Android version and 3 all
 * devices. Battery drain rates are kept per timeframe (daily, weekly, monthly) for foreground,
 * background and total use; network figures are monthly megabytes.
 */
public class ComponentSlot {

	public int index;
	public int id;
	public int reportType;

	public double batteryUsageForeground, batteryUsageBackground, batteryUsageTotal;
	public double batteryDrainRateForegroundMonthly, batteryDrainRateBackgroundMonthly, batteryDrainRateTotalMonthly;
	public double batteryDrainRateForegroundWeekly, batteryDrainRateBackgroundWeekly, batteryDrainRateTotalWeekly;
	public double batteryDrainRateForegroundDaily, batteryDrainRateBackgroundDaily, batteryDrainRateTotalDaily;
	public double dataMobile, dataWifi, dataTotal, dataForeground, dataBackground;
	public double cpuUsageForeground, cpuUsageBackground, cpuUsageTotal;
	public double memoryForeground, memoryBackground, memoryTotal;
	public int crashesTotalCount;
	public double storageSpaceFree;
	public long storageUsedTotal, durationTotal, durationForeground;
	public double cpuMaximum, memoryMaximum;

	/**
	 * @param index slot number, 0 to 3; also the report type the slot is stored under
	 */
	public ComponentSlot(int index) {
		this.index = index;
		this.reportType = index;
	}
}
