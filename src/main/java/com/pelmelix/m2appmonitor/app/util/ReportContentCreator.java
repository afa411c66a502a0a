/*
 * Builds what a comparison report screen shows: chart series, legend rows, row labels and title
 * ids, for report types 7 and 8 (mobile and WiFi data) and 9 (battery drain). The crowd figures
 * come from the ComponentSlots passed to the constructor. The user's own figures are read from the
 * analytics store when the chart data is built, then kept in the primary, secondary and tertiary
 * fields, which the legend builders reuse. Every public getter switches on reportType to pick a
 * data or battery builder. The period and deviceScope setters only store values, so the caller
 * must rebuild chart data before it reads the legend again.
 */
package com.pelmelix.m2appmonitor.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.compoundview.MemoryChartView;
import com.pelmelix.m2appmonitor.app.compoundview.PowerChartView;
import com.pelmelix.m2appmonitor.app.criteria.AppInfo;
import com.pelmelix.m2appmonitor.app.criteria.ChartPoint;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlot;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.talverex.teechart.drawing.e;

import java.util.ArrayList;

public class ReportContentCreator {

	/**
	 * Indexed by period, so period must be 0, 1 or 2 wherever slot data figures are scaled, or the
	 * lookup throws. A slot value of 304 shows as 10 for daily (304 / 30.4), about 70.7 for weekly
	 * (304 / 4.3) and 304 for monthly.
	 */
	public static final float[] scaleFactors = { 30.4f, 4.3f, 1 };
	SettingsManager settings;
	ComponentSlots dataSet;
	int reportType = 0;
	/**
	 * Also picks the user's look-back span: 1 day for 0, 7 days for 1, and 30 days for any other
	 * value.
	 */
	int period = 0; // 0 == daily, 1 == weekly, 2 == monthly
	/**
	 * 0 builds every chart row; 1 and 2 each build only one row (mobile or foreground for 1, WiFi
	 * or background for 2); any other value builds none.
	 */
	int deviceScope = 0;
	Resources resources;
	/**
	 * Set only by the chart builders. Data reports store the user's mobile figure here and battery
	 * reports the foreground average; the value stays 0 until getChartData has run.
	 */
	double primaryValue;
	double secondaryValue;
	double tertiaryValue;

	public ReportContentCreator(int reportType,	ComponentSlots values, int deviceScope, int period, Resources resources) {
		this.settings = SettingsManager.getInstance();
		this.reportType = reportType;
		this.dataSet = values;
		this.period = period;
		this.deviceScope = deviceScope;
		this.resources = resources;
	}

	/**
	 * Report types other than 7, 8 and 9 always count as having no data.
	 */
	public boolean hasData() {
		boolean goodData = false;

		switch (reportType) {
		case 7:
			goodData = hasNonZeroData();
			break;
		case 8:
			goodData = hasNonZeroData();
			break;
		case 9:
			// Only slots 1 to 3 are checked, so a report whose only nonzero figures are in slot 0
			// still counts as empty.
			goodData = hasNonZeroPower(dataSet.slot1) || hasNonZeroPower(dataSet.slot2) || hasNonZeroPower(dataSet.slot3);
			break;

		}

		return goodData;
	}

	/**
	 * True as soon as any mobile, WiFi or total figure of slots 1, 2 or 3 is nonzero; slot 0 is
	 * not looked at.
	 */
	public boolean hasNonZeroData() {
		return dataSet.slot3.dataMobile != 0 || dataSet.slot3.dataWifi != 0 || dataSet.slot3.dataTotal != 0
				|| dataSet.slot2.dataMobile != 0 || dataSet.slot2.dataWifi != 0 || dataSet.slot2.dataTotal != 0
				|| dataSet.slot1.dataMobile != 0 || dataSet.slot1.dataWifi != 0 || dataSet.slot1.dataTotal != 0;
	}

	/** The battery report's figures: any drain rate of the slot, in any timeframe. */
	private static boolean hasNonZeroPower(ComponentSlot slot) {
		return slot.batteryDrainRateForegroundDaily != 0 || slot.batteryDrainRateBackgroundDaily != 0 || slot.batteryDrainRateTotalDaily != 0
				|| slot.batteryDrainRateForegroundWeekly != 0 || slot.batteryDrainRateBackgroundWeekly != 0 || slot.batteryDrainRateTotalWeekly != 0
				|| slot.batteryDrainRateForegroundMonthly != 0 || slot.batteryDrainRateBackgroundMonthly != 0 || slot.batteryDrainRateTotalMonthly != 0;
	}

	/**
	 * Only type 9 gets a PowerChartView. The assignment to a MemoryChartView variable compiles, so
	 * PowerChartView must extend MemoryChartView. Every other type, including unknown ones, gets a
	 * plain MemoryChartView.
	 */
	public MemoryChartView createView(android.content.Context context) {
		MemoryChartView chartView;
		switch (reportType) {
		case 7:
			chartView = new MemoryChartView(context);
			break;
		case 8:
			chartView = new MemoryChartView(context);
			break;
		case 9:
			chartView = new PowerChartView(context);
			break;
		default:
			chartView = new MemoryChartView(context);
			break;
		}

		return chartView;
	}

	// Report types 7 and 8 use the data series, type 9 the power series
	public ArrayList getChartData() {
		// Stays the returned empty list when the report type matches no case.
		ArrayList data = new ArrayList<ChartPoint[]>();

		switch (reportType) {
		case 7:
			data = buildDataSeries();
			break;
		case 8:
			data = buildDataSeries();
			break;
		case 9:
			data = buildBatterySeries();
			break;
		}

		return data;
	}

	// To understand better how to use the slots:
	// Slot 0 = Your device
	// Slot 1 = Same device
	// Slot 2 = Same OS
	// Slot 3 = All device

	private ArrayList buildDataSeries() {
		// Each added row holds four points in a fixed order: same OS (slot 2), same device (slot
		// 1), all devices (slot 3), then the user.
		ArrayList series = new ArrayList<ChartPoint[]>();
		DatabaseHandler.getInstance(M2AppMonitorApplication.instance);

		// 30 days in milliseconds; the branches below swap in 1 day (86400000) or 7 days
		// (604800000).
		long timePeriod = 2592000000L;
		if (period == 0)
			timePeriod = 86400000L;
		else if (period == 1)
			timePeriod = 604800000L;

		SettingsManager.getInstance();
		// buildDataSeriesInfos also reads these fields, so getChartData has to run for the current
		// period before getSeriesInfos. Otherwise the user row shows 0 or values from an earlier
		// period. The user values come straight from the store for the chosen span and are not
		// divided by scaleFactors.
		// The user's WiFi and mobile megabytes over the chosen span
		Double[] usage = settings.analytics.database.getWifiMobileData(System.currentTimeMillis() - timePeriod, System.currentTimeMillis());
		// Index 1 of the store's result feeds the mobile row and index 0 the WiFi row. Swapping
		// them would swap the user's two bars and both legend values.
		primaryValue = usage[1];
		secondaryValue = usage[0];
		
		// Mobile Only
		if (deviceScope == 0 || deviceScope == 1) {
			// Only the crowd values are divided by scaleFactors[period]. With period 3 or more,
			// this line throws before any row is built.
			series.add(new ChartPoint[] {
					new ChartPoint(dataSet.slot2.dataMobile / (scaleFactors[period]), resources
							.getString(R.string.os), e.a(("#CC0000"))),
					new ChartPoint(dataSet.slot1.dataMobile / (scaleFactors[period]), resources
							.getString(R.string.same_device), e.a("#FF8800")),
					new ChartPoint(dataSet.slot3.dataMobile / (scaleFactors[period]), resources
							.getString(R.string.all_device), e.a(("#669900"))),
					new ChartPoint(primaryValue, resources
							.getString(R.string.user), e.a(("#0099CC"))) });
		}

		// WiFi Only
		if (deviceScope == 0 || deviceScope == 2) {
			// With deviceScope 0 this WiFi row follows the mobile row, so the chart gets two rows,
			// mobile first.
			series.add(new ChartPoint[] {
					new ChartPoint(dataSet.slot2.dataWifi / (scaleFactors[period]), resources
							.getString(R.string.os), e.a(("#FF4444"))),
					new ChartPoint(dataSet.slot1.dataWifi / (scaleFactors[period]), resources
							.getString(R.string.same_device), e.a("#FDBA33")),
					new ChartPoint(dataSet.slot3.dataWifi / (scaleFactors[period]), resources
							.getString(R.string.all_device), e.a(("#99CC00"))),
					new ChartPoint(secondaryValue, resources
							.getString(R.string.user), e.a(("#33B5E5"))) });
		}

		return series;
	}

	/**
	 * Unlike the data series, battery values are not scaled; the timeframe picks separate daily,
	 * weekly or monthly slot fields instead.
	 */
	private ArrayList buildBatterySeries() {
		long timePeriod = 2592000000L;
		
		ArrayList series = new ArrayList<ChartPoint[]>();
		DatabaseHandler.getInstance(M2AppMonitorApplication.instance);
		
		// A period of 2 keeps the 30-day span, and so does any value other than 0 and 1.
		if (period == 0)
			timePeriod = 86400000L;
		else if (period == 1)
			timePeriod = 604800000L;
		
		// The store is queried with selectors 1, 2 and 3, and the results fill the user point of
		// the foreground, background and total rows in that order. The legend's user row reuses
		// these same three fields.
		primaryValue = settings.analytics.database.getAveragePower(1, timePeriod);
		secondaryValue = settings.analytics.database.getAveragePower(2, timePeriod);
		tertiaryValue = settings.analytics.database.getAveragePower(3, timePeriod);

		Log.d("CrowdSourcedReportGlobalContentCreator", "val1=" + primaryValue);
		Log.d("CrowdSourcedReportGlobalContentCreator", "val2=" + secondaryValue);
		Log.d("CrowdSourcedReportGlobalContentCreator", "val3=" + tertiaryValue);

		// Each row array has four entries: same OS, same device, all devices, then the user in the
		// last slot.
		if (deviceScope == 0 || deviceScope == 1) {
			ChartPoint[] charts = new ChartPoint[4];

			Log.d("CrowdSourcedReportGlobalContentCreator", "Conversion Position:" + period);
			// Any period other than 0 or 1 falls through to the monthly fields, so an out-of-range
			// period shows monthly figures here instead of throwing.
			if (period == 0) {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateForegroundDaily, resources.getString(R.string.network_report_type), e.a("#CC0000"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateForegroundDaily, resources.getString(R.string.same_device), e.a("#FF8800"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateForegroundDaily, resources.getString(R.string.all_device), e.a("#426300"));
				
			} else if (period == 1) {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateForegroundWeekly, resources.getString(R.string.network_report_type), e.a("#CC0000"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateForegroundWeekly, resources.getString(R.string.same_device), e.a("#FF8800"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateForegroundWeekly, resources.getString(R.string.all_device), e.a("#426300"));
				
			} else {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateForegroundMonthly, resources.getString(R.string.network_report_type), e.a("#CC0000"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateForegroundMonthly, resources.getString(R.string.same_device), e.a("#FF8800"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateForegroundMonthly, resources.getString(R.string.all_device), e.a("#426300"));
			}
			charts[3] = new ChartPoint(primaryValue, resources.getString(R.string.user), e.a(("#267C99")));
			series.add(charts);
		}

		if (deviceScope == 0 || deviceScope == 2) {
			ChartPoint[] charts = new ChartPoint[4];

			if (period == 0) {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateBackgroundDaily, resources.getString(R.string.network_report_type), e.a("#E63939"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateBackgroundDaily, resources.getString(R.string.same_device), e.a("#FFA640"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateBackgroundDaily, resources.getString(R.string.all_device), e.a(("#669900")));
				
			} else if (period == 1) {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateBackgroundWeekly, resources.getString(R.string.network_report_type), e.a("#E63939"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateBackgroundWeekly, resources.getString(R.string.same_device), e.a("#FFA640"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateBackgroundWeekly, resources.getString(R.string.all_device), e.a(("#669900")));
				
			} else {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateBackgroundMonthly, resources.getString(R.string.network_report_type), e.a("#E63939"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateBackgroundMonthly, resources.getString(R.string.same_device), e.a("#FFA640"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateBackgroundMonthly, resources.getString(R.string.all_device), e.a(("#669900")));
			}
			charts[3] = new ChartPoint(secondaryValue, resources.getString(R.string.user), e.a(("#0099CC")));
			series.add(charts);
		}

		// The total row is added only when deviceScope is 0. With scope 1 or 2 the chart gets just
		// one row, and tertiaryValue is then used only by the legend.
		if (deviceScope == 0 || deviceScope == 0) {
			ChartPoint[] charts = new ChartPoint[4];

			if (period == 0) {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateTotalDaily, resources.getString(R.string.network_report_type), e.a("#FF4444"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateTotalDaily, resources.getString(R.string.same_device), e.a("#FDBA33"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateTotalDaily, resources.getString(R.string.all_device), e.a(("#99CC00")));
				
			} else if (period == 1) {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateTotalWeekly, resources.getString(R.string.network_report_type), e.a("#FF4444"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateTotalWeekly, resources.getString(R.string.same_device), e.a("#FDBA33"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateTotalWeekly, resources.getString(R.string.all_device), e.a(("#99CC00")));
				
			} else {
				charts[0] = new ChartPoint(dataSet.slot2.batteryDrainRateTotalMonthly, resources.getString(R.string.network_report_type), e.a("#FF4444"));
				charts[1] = new ChartPoint(dataSet.slot1.batteryDrainRateTotalMonthly, resources.getString(R.string.same_device), e.a("#FDBA33"));
				charts[2] = new ChartPoint(dataSet.slot3.batteryDrainRateTotalMonthly, resources.getString(R.string.all_device), e.a(("#99CC00")));
			}
			charts[3] = new ChartPoint(tertiaryValue, resources.getString(R.string.user), e.a(("#33B5E5")));
			
			// With deviceScope 0 the rows come out in the order foreground, background, total.
			series.add(charts);
		}
		
		return series;
	}

	public ArrayList getSeriesInfos() {
		// Stays the returned empty list for any report type other than 7, 8 or 9.
		ArrayList info = new ArrayList<AppInfo>();

		switch (reportType) {
		case 7:
			info = buildDataSeriesInfos();
			break;
		case 8:
			info = buildDataSeriesInfos();
			break;
		case 9:
			info = buildBatterySeriesInfos();
			break;
		}

		return info;
	}

	private ArrayList buildDataSeriesInfos() {
		// Four rows in display order: the user, all devices (slot 3), same device (slot 1), same
		// OS (slot 2). This differs from the chart's point order. The boolean argument alternates
		// true, false, true, false down the list.
		ArrayList seriesInfo = new ArrayList<AppInfo>();

		// The user row is labelled with slot 0's index but takes its values from the fields last
		// set by buildDataSeries, not from slot 0's own data figures.
		seriesInfo.add(new AppInfo(dataSet.slot0.index, e.parseColor("#0099CC"),
				e.parseColor("#33B5E5"), resources.getString(R.string.your_average),
				R.drawable.social_person, primaryValue, secondaryValue, true, resources.getString(R.string.units_mb)));

		seriesInfo.add(new AppInfo(dataSet.slot3.index, e.parseColor("#669900"),
				e.parseColor("#99CC00"), resources.getString(R.string.average_all_devices),
				R.drawable.social_group, dataSet.slot3.dataMobile / (scaleFactors[period]),
				dataSet.slot3.dataWifi / (scaleFactors[period]), false, resources.getString(R.string.units_mb)));

		seriesInfo.add(new AppInfo(dataSet.slot1.index, e.parseColor("#FF8800"),
				e.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices),
				R.drawable.hardware_phone, dataSet.slot1.dataMobile / (scaleFactors[period]),
				dataSet.slot1.dataWifi / (scaleFactors[period]), true, resources.getString(R.string.units_mb)));

		seriesInfo.add(new AppInfo(dataSet.slot2.index, e.parseColor("#CC0000"),
				e.parseColor("#FF4444"), resources.getString(R.string.average_same_os),
				R.drawable.device_access_network_cell, dataSet.slot2.dataMobile / (scaleFactors[period]),
				dataSet.slot2.dataWifi / (scaleFactors[period]), false, resources.getString(R.string.units_mb)));

		return seriesInfo;
	}

	/**
	 * Each row carries three colours and three values (foreground, background, total), where the
	 * data legend carries two of each. The user row again relies on fields set by a prior
	 * getChartData call for the same period; if that call has not run, its values are 0.
	 */
	private ArrayList buildBatterySeriesInfos() {
		ArrayList seriesInfo = new ArrayList<AppInfo>();

		// The three branches differ only in which timeframe's drain fields they read, matching
		// buildBatterySeries: daily for 0, weekly for 1, monthly for anything else.
		if (period == 0) {
			// The user's three values are store averages over the chosen span, taken unchanged
			// from buildBatterySeries.
			seriesInfo.add(new AppInfo(dataSet.slot0.index,
					e.parseColor("#267C99"),								  e.parseColor("#0099CC"),
					e.parseColor("#33B5E5"), resources.getString(R.string.your_average),
					R.drawable.social_person, primaryValue,
					secondaryValue, tertiaryValue, true, resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot3.index,
					e.parseColor("#426300"),
							    e.parseColor("#669900"), e.parseColor("#99CC00"),
					resources.getString(R.string.average_all_devices), R.drawable.social_group,
					dataSet.slot3.batteryDrainRateForegroundDaily, dataSet.slot3.batteryDrainRateBackgroundDaily, dataSet.slot3.batteryDrainRateTotalDaily, false,
					resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot1.index,
					 e.parseColor("#FF8800"),
							    e.parseColor("#FFA640"), e.parseColor("#FDBA33"),
					resources.getString(R.string.average_same_devices),
					R.drawable.hardware_phone, dataSet.slot1.batteryDrainRateForegroundDaily,
					dataSet.slot1.batteryDrainRateBackgroundDaily, dataSet.slot1.batteryDrainRateTotalDaily, true, resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot2.index,
					 e.parseColor("#CC0000"),
							    e.parseColor("#E63939"), e.parseColor("#FF4444"),
					resources.getString(R.string.average_same_os),
					R.drawable.device_access_network_cell, dataSet.slot2.batteryDrainRateForegroundDaily,
					dataSet.slot2.batteryDrainRateBackgroundDaily, dataSet.slot2.batteryDrainRateTotalDaily, false, resources.getString(R.string.units_mw)));
		} else if (period == 1) {
			seriesInfo.add(new AppInfo(dataSet.slot0.index,
					e.parseColor("#267C99"),
									  e.parseColor("#0099CC"),
									  e.parseColor("#33B5E5"), resources.getString(R.string.your_average),
					R.drawable.social_person, primaryValue,
					secondaryValue, tertiaryValue, true, resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot3.index,
					e.parseColor("#426300"),
							    e.parseColor("#669900"), e.parseColor("#99CC00"),
					resources.getString(R.string.average_all_devices), R.drawable.social_group,
					dataSet.slot3.batteryDrainRateForegroundWeekly, dataSet.slot3.batteryDrainRateBackgroundWeekly, dataSet.slot3.batteryDrainRateTotalWeekly, false,
					resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot1.index,
					e.parseColor("#FF8800"),
							    e.parseColor("#FFA640"), e.parseColor("#FDBA33"),
					resources.getString(R.string.average_same_devices),
					R.drawable.hardware_phone, dataSet.slot1.batteryDrainRateForegroundWeekly,
					dataSet.slot1.batteryDrainRateBackgroundWeekly, dataSet.slot1.batteryDrainRateTotalWeekly, true, resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot2.index,
					e.parseColor("#CC0000"),
							    e.parseColor("#E63939"), e.parseColor("#FF4444"),
					resources.getString(R.string.average_same_os),
					R.drawable.device_access_network_cell, dataSet.slot2.batteryDrainRateForegroundWeekly,
					dataSet.slot2.batteryDrainRateBackgroundWeekly, dataSet.slot2.batteryDrainRateTotalWeekly, false, resources.getString(R.string.units_mw)));
		} else {
			seriesInfo.add(new AppInfo(dataSet.slot0.index,
					e.parseColor("#267C99"),
									  e.parseColor("#0099CC"),
									  e.parseColor("#33B5E5"), resources.getString(R.string.your_average),
					R.drawable.social_person, primaryValue,
					secondaryValue, tertiaryValue, true, resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot3.index,
					e.parseColor("#426300"),
							    e.parseColor("#669900"), e.parseColor("#99CC00"),
					resources.getString(R.string.average_all_devices), R.drawable.social_group,
					dataSet.slot3.batteryDrainRateForegroundMonthly, dataSet.slot3.batteryDrainRateBackgroundMonthly, dataSet.slot3.batteryDrainRateTotalMonthly, false,
					resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot1.index,
					e.parseColor("#FF8800"),
							    e.parseColor("#FFA640"), e.parseColor("#FDBA33"),
					resources.getString(R.string.average_same_devices), R.drawable.hardware_phone,
					dataSet.slot1.batteryDrainRateForegroundMonthly, dataSet.slot1.batteryDrainRateBackgroundMonthly, dataSet.slot1.batteryDrainRateTotalMonthly, true, resources.getString(R.string.units_mw)));

			seriesInfo.add(new AppInfo(dataSet.slot2.index,
					e.parseColor("#CC0000"),
							    e.parseColor("#E63939"), e.parseColor("#FF4444"),
					resources.getString(R.string.average_same_os),
					R.drawable.device_access_network_cell, dataSet.slot2.batteryDrainRateForegroundMonthly,
					dataSet.slot2.batteryDrainRateBackgroundMonthly, dataSet.slot2.batteryDrainRateTotalMonthly, false, resources.getString(R.string.units_mw)));
		}

		return seriesInfo;
	}

	/**
	 * Returns null for unknown report types, so callers must handle null here, unlike getChartData
	 * and getSeriesInfos, which return empty lists.
	 */
	public CharSequence[] getLabels() {
		CharSequence[] labelList = null;

		switch (reportType) {
		case 7:
			labelList = dataLabels();
			break;
		case 8:
			labelList = dataLabels();
			break;
		case 9:
			labelList = batteryLabels();
			break;
		}

		return labelList;
	}

	private CharSequence[] dataLabels() {
		// Order is combined first, then mobile only, then WiFi only. Of these, only the last two
		// match the chart rows that buildDataSeries produces.
		CharSequence[] title = new CharSequence[] {
				resources.getString(R.string.wifi_and_mobile),
				resources.getString(R.string.mobile_only),
				resources.getString(R.string.wifi_only),

		};

		return title;
	}

	private CharSequence[] batteryLabels() {
		// The same three-entry order as the data labels: both first, then foreground only, then
		// background only.
		CharSequence[] title = new CharSequence[] {
					resources.getString(R.string.foreground_and_background),
					resources.getString(R.string.foreground_only),
					resources.getString(R.string.background_only),

		};

		return title;
	}

	/**
	 * No range check. The user's values and the legend stay at the old period until getChartData
	 * runs again.
	 */
	public void setPeriod(int newPeriod) {
		period = newPeriod;
	}

	/**
	 * Like setPeriod, this only stores the value. The next getChartData call applies it; the
	 * legend does not filter by scope.
	 */
	public void setDeviceScope(int newDeviceScope) {
		deviceScope = newDeviceScope;
	}

	/**
	 * Yields a two-entry array, title id first and message id second, or null for unknown report
	 * types.
	 */
	public int[] getTitleIds() {
		int[] titleIds = null;
		switch (reportType) {
		case 7:
			titleIds = dataTitleIds();
			break;
		case 8:
			titleIds = dataTitleIds();
			break;
		case 9:
			titleIds = batteryTitleIds();
			break;
		}

		return titleIds;
	}

	private int[] dataTitleIds() {
		// Types 7 and 8 share this title and message.
		int[] titleIds = {
				R.string.report_info_data_comparative_title,
				R.string.report_info_data_comparative_message
		};

		return titleIds;
	}

	private int[] batteryTitleIds() {
		int[] titleIds = {
				R.string.report_info_battery_comparative_title,
				R.string.report_info_battery_comparative_message
		};

		return titleIds;
	}

}
