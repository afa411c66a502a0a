package com.pelmelix.m2appinsight.sdk.apps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.MobileInfo;
import com.pelmelix.m2appinsight.sdk.i.WifiInfo;

/**
 * Records the serving cell, the cell signal strengths and the connected Wi-Fi network into the
 * mobile, signal and Wi-Fi tables that DataTransmitter uploads. It listens from construction,
 * which must run on a thread with a Looper, until stop(); each table gets at most one row a
 * minute.
 */
@SuppressLint("NewApi")
public class ResourceMonitor extends PhoneStateListener {
	private static final long MIN_INTERVAL_MS = 60000;
	private static final String[] PHONE_TYPES = {"NONE", "GSM", "CDMA", "SIP"};
	private static final String[] NETWORK_TYPES = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A",
		"1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP", "GSM", "TD_SCDMA", "IWLAN", "LTE_CA", "NR"};

	private final Context context = AppMonitorController.getContext();
	private final DatabaseHandler database = DatabaseHandler.getInstance();
	private final TelephonyManager telephonyManager;
	private final BroadcastReceiver wifiReceiver;
	private boolean listening;
	private long lastCellTime, lastSignalTime, lastWifiTime;

	public ResourceMonitor() {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int events = LISTEN_SIGNAL_STRENGTHS;
		// Cell locations are reported only to apps holding a location permission (fine location
		// from API 29).
		if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) events |= LISTEN_CELL_LOCATION;
		if (telephonyManager != null) telephonyManager.listen(this, events);

		wifiReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				recordWifi();
			}
		};
		context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		listening = true;
	}

	public void stop() {
		if (!listening) return;
		listening = false;
		if (telephonyManager != null) telephonyManager.listen(this, LISTEN_NONE);
		context.unregisterReceiver(wifiReceiver);
	}

	private boolean isGranted(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		long now = System.currentTimeMillis();
		if (now - lastCellTime < MIN_INTERVAL_MS) return;
		lastCellTime = now;

		MobileInfo info = new MobileInfo();
		info.timeStamp = now;
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			info.cid = gsm.getCid();
			info.lac = gsm.getLac();
		} else if (location instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) location;
			info.baseStationId = cdma.getBaseStationId();
			info.baseStationLatitude = cdma.getBaseStationLatitude();
			info.baseStationLongitude = cdma.getBaseStationLongitude();
			info.networkId = cdma.getNetworkId();
			info.systemId = cdma.getSystemId();
		}
		int phoneType = telephonyManager.getPhoneType();
		info.phoneType = phoneType < PHONE_TYPES.length ? PHONE_TYPES[phoneType] : Integer.toString(phoneType);
		// getNetworkType needs READ_PHONE_STATE from API 30.
		int networkType = isGranted(Manifest.permission.READ_PHONE_STATE) ? telephonyManager.getNetworkType() : 0;
		info.networkType = networkType < NETWORK_TYPES.length ? NETWORK_TYPES[networkType] : Integer.toString(networkType);
		database.insertMobileInfo(info);
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength strength) {
		long now = System.currentTimeMillis();
		if (strength == null || now - lastSignalTime < MIN_INTERVAL_MS) return;
		lastSignalTime = now;

		MobileInfo info = new MobileInfo();
		info.timeStamp = now;
		if (Build.VERSION.SDK_INT >= 29) {
			// Only the radios with a valid reading are listed.
			for (CellSignalStrength cell : strength.getCellSignalStrengths()) {
				if (cell instanceof CellSignalStrengthCdma) {
					CellSignalStrengthCdma cdma = (CellSignalStrengthCdma) cell;
					info.cdmaDbm = cdma.getCdmaDbm();
					info.cdmaEcio = cdma.getCdmaEcio();
					info.cdmaAsuLevel = cdma.getAsuLevel();
					info.evdoDbm = cdma.getEvdoDbm();
					info.evdoEcio = cdma.getEvdoEcio();
				} else if (cell instanceof CellSignalStrengthGsm) {
					info.gsmDbm = cell.getDbm();
					info.gsmAsuLevel = cell.getAsuLevel();
				} else if (cell instanceof CellSignalStrengthTdscdma) {
					info.tdscdmaDbm = cell.getDbm();
					info.tdscdmaAsuLevel = cell.getAsuLevel();
				} else if (cell instanceof CellSignalStrengthLte) {
					CellSignalStrengthLte lte = (CellSignalStrengthLte) cell;
					info.lteDbm = lte.getDbm();
					info.lteAsuLevel = lte.getAsuLevel();
					info.lteRsrp = lte.getRsrp();
					info.lteRsrq = lte.getRsrq();
				}
			}
		} else {
			// Unknown readings come as -120 dBm, -160 Ec/Io and ASU 99, which the database skips.
			info.cdmaDbm = strength.getCdmaDbm();
			info.cdmaEcio = strength.getCdmaEcio();
			info.evdoDbm = strength.getEvdoDbm();
			info.evdoEcio = strength.getEvdoEcio();
			int asu = strength.getGsmSignalStrength();
			info.gsmAsuLevel = asu;
			info.gsmDbm = asu == 99 ? -1 : -113 + 2 * asu;
		}
		database.insertSignalInfo(info);
	}

	/**
	 * Called on each RSSI change; records nothing while no network is connected.
	 */
	void recordWifi() {
		long now = System.currentTimeMillis();
		if (now - lastWifiTime < MIN_INTERVAL_MS) return;

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo connection = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (connection == null || connection.getNetworkId() == -1) return;
		lastWifiTime = now;

		WifiInfo info = new WifiInfo();
		info.timeStamp = now;
		info.ssid = connection.getSSID();
		// The address is little-endian: 0x0100A8C0 is 192.168.0.1.
		int ip = connection.getIpAddress();
		info.ipAddress = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
		info.connectionSpeed = connection.getLinkSpeed();
		info.bandFrequency = connection.getFrequency();
		info.signalStrength = connection.getRssi();
		database.insertWifiInfo(info);
	}
}
