/*
 * Handles battery-changed broadcasts for BatteryRateService by writing directly into that
 * service's package-private fields and into its model. Each broadcast updates the current level
 * and plugged state and logs how the current rates compare with their averages. The first
 * broadcast only seeds the level baseline. After that, each change in level becomes a rate in
 * percent per minute and is stored as a RateRecord. Every broadcast ends by reloading the 30-day
 * charge and drain averages.
 */
package com.pelmelix.m2appmonitor.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.pelmelix.m2appmonitor.sdk.vo.RateRecord;

/**
 * BatteryRateReceiver is a broadcast receiver implementation that is used to get
 * information about the phone's battery.
 */
class BatteryRateReceiver extends BroadcastReceiver
{
    final BatteryRateService rateService;

    /**
     * The first broadcast sets only prevBattery; prevTime keeps the value it got when the service
     * was created.
     */
    boolean firstRun = true;

    BatteryRateReceiver(BatteryRateService service)
    {
        rateService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Defaults to -1 when the broadcast has no level extra.
        rateService.curBattery = intent.getIntExtra("level", -1);

        rateService.m2model.batteryLevel = rateService.curBattery;
        // Any plugged value other than USB or AC, including a missing extra, is treated as
        // unplugged.
        boolean isUSB = (intent.getIntExtra("plugged", -1) == BatteryManager.BATTERY_PLUGGED_USB);
        boolean isAC = (intent.getIntExtra("plugged", -1) == BatteryManager.BATTERY_PLUGGED_AC);

        if (isUSB == false && isAC == false)
        {
            // curState uses 1 for running on battery and 0 for plugged in, the opposite of the
            // chargingState encoding below.
            rateService.curState = 1;
        }

        else
        {
            rateService.curState = 0;
        }

        // UPDATE RATE BASED ON CHANGE IN BATTERY PERCENTAGE 1% or greater
        // Logging Current Battery
        Log.d("BATTERY_RATE", "Current Battery:" + String.valueOf(rateService.curBattery));

        // Compares the model's rates from earlier broadcasts, since this broadcast's rate is not
        // computed yet.
        rateService.checkBatteryStatsForFlags(rateService.curBattery);

        if (firstRun)
        {
            rateService.prevBattery = rateService.curBattery;
            firstRun = false;
        }

        else
        {
            RateRecord batteryRateRecord = new RateRecord();

            // ///////////////////////////////////////////////////////////////////
            // A drop from 100 to 99 restarts the measurement instead of
            // counting as a change

            if ((rateService.curBattery == 99) && (rateService.prevBattery == 100))
            {
                // The window restarts from now.
                rateService.prevBattery = rateService.curBattery;
                // prevBattery now equals curBattery, so the delta below is 0 and no record is
                // written for this step.
                rateService.prevTime = System.currentTimeMillis();
            }

            // ///////////////////////////////////////////////////////////////////

            rateService.deltaBattery = rateService.curBattery - rateService.prevBattery;
            Log.d("BATTERY_RATE", "Delta Battery:" + String.valueOf(rateService.deltaBattery));

            if (rateService.deltaBattery != 0)
            {
                rateService.curTime = System.currentTimeMillis();

                // elapsed time in minutes
                rateService.deltaTime = rateService.curTime - rateService.prevTime;
                // deltaTime is a double, so minutes are not truncated: 90000 ms becomes 1.5.
                rateService.deltaTime = rateService.deltaTime / 1000 / 60;
                rateService.prevTime = rateService.curTime;

                rateService.prevBattery = rateService.curBattery;

                // The int delta is divided by a double minute count. Example: 80 to 79 over 6
                // minutes gives -1/6, about -0.167 percent per minute.
                Double tempRate = (rateService.deltaBattery) / (rateService.deltaTime);

                Log.d("BATTERY_RATE", "Delta Battery:" + String.valueOf(rateService.deltaBattery));
                Log.d("BATTERY_RATE", "Delta Time:" + String.valueOf(rateService.deltaTime));
                Log.d("BATTERY_RATE", "Rate:" + tempRate);

                // A positive rate means charging and a negative rate means draining; the other
                // rate field of the record is set to 0.0.
                if (tempRate > 0)
                {
                    batteryRateRecord.chargeRate = tempRate;

                    // UPDATING CHARGE_RATE
                    rateService.m2model.currentChargeRate = tempRate;

                    batteryRateRecord.drainRate = 0.0;
                }
                else if (tempRate < 0)
                {
                    batteryRateRecord.drainRate = tempRate;

                    // UPDATING DRAIN_RATE
                    rateService.m2model.currentDrainRate = tempRate;
                    batteryRateRecord.chargeRate = 0.0;
                }
                if (isUSB == false && isAC == false)
                {
                    batteryRateRecord.chargingState = 0;
                }
                else
                {
                    // Unlike curState, chargingState uses 1 for plugged in and 0 for unplugged.
                    batteryRateRecord.chargingState = 1;
                }

                batteryRateRecord.duration = rateService.deltaTime;
                // One record is stored for each broadcast whose level differs from the baseline.
                rateService.database.addRateRecord(batteryRateRecord);
            }

        }

        // UPDATES OVERALL AVERAGES
        rateService.m2model.averageChargeRate = rateService.database.getAverageRate(2592000000L, "charge"); // retrieves charge
                                                                               // rate average
        rateService.m2model.averageDrainRate = rateService.database.getAverageRate(2592000000L, "drain"); // retrieves drain
                                                                               // rate average
    }
}
