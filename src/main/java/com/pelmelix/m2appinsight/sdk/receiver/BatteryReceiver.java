package com.pelmelix.m2appinsight.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.data.NetworkInfo;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.i.BatteryRate;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

/**
 * Receives ACTION_BATTERY_CHANGED while the monitoring service runs. It adds the unplugged drain
 * to the model's networkInfo and, each time the level changes, stores the rate of change in
 * percent per minute as a battery rate row.
 */
public class BatteryReceiver extends BroadcastReceiver {

	private final AppMonitorModel model = AppMonitorModel.getInstance();

	/** Level and wall-clock time of the last change; -1 until the first reading. */
	private int prevLevel = -1;
	private long prevTime = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Converts to a percentage. Example: level 45 on scale 50 gives 90. A missing extra
		// leaves -1.
		int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		if (rawLevel < 0 || scale <= 0) return;
		int level = (rawLevel * 100) / scale;
		Log.d("BATTERY_BROADCAST", "battery level: " + level);

		// Only handled while pluggedState is 0. A plugged reading sets it non-zero and stops
		// further updates until networkInfo.stop().
		NetworkInfo state = model.networkInfo;
		if (state.pluggedState == 0) {
			state.pluggedState = plugged;
			if (state.lastBatteryLevel > -1) {
				state.batteryUsage += state.lastBatteryLevel - level;
			}
			state.lastBatteryLevel = level;
			if (state.lastBatteryTime > -1) {
				state.batteryDuration += SystemClock.elapsedRealtime() - state.lastBatteryTime;
			}
			state.lastBatteryTime = SystemClock.elapsedRealtime();
		}

		long now = System.currentTimeMillis();
		// The first reading only sets the baseline, and a drop from 100 to 99 restarts it, as a
		// full battery reads 100 for a while after unplugging.
		if (prevLevel < 0 || (level == 99 && prevLevel == 100)) {
			prevLevel = level;
			prevTime = now;
		} else if (level != prevLevel) {
			// Example: +1 point over 90 s is 0.667 percent per minute.
			double minutes = (now - prevTime) / 60000.0;
			double rate = (level - prevLevel) / minutes;

			BatteryRate batteryRate = new BatteryRate();
			batteryRate.chargeReading = rate > 0 ? rate : 0.0;
			batteryRate.drainReading = rate < 0 ? rate : 0.0;
			batteryRate.timeInSeconds = (now - prevTime) / 1000.0;
			// 0 while plugged in (charging) and 1 on battery (draining), as getAverageRate reads
			// them.
			batteryRate.chargingOrDraining = plugged > 0 ? 0 : 1;
			batteryRate.batteryPercentage = level;
			DatabaseHandler.getInstance().insertBatteryRate(batteryRate);

			prevLevel = level;
			prevTime = now;
		}
	}
}
