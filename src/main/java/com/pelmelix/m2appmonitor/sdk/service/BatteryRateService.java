/*
 * Started service that loads the 30-day average charge and drain rates from the database into the
 * shared model, then registers BatteryRateReceiver for battery-changed broadcasts. The receiver
 * keeps working state in this service's fields: the previous level and time as a baseline, plus
 * the latest deltas. It also updates the model's current and average rates. onDestroy unregisters
 * the receiver.
 */
package com.pelmelix.m2appmonitor.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.pelmelix.m2appmonitor.sdk.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;

import java.util.ArrayList;

public class BatteryRateService extends Service
{

    DatabaseHandler database;

    /**
     * Set by the receiver: 1 on battery, 0 plugged in.
     */
    byte curState;

    double curTime = System.currentTimeMillis();

    /**
     * Time in milliseconds, held as a double; because it is set when the service is created, the
     * first measured interval starts there.
     */
    double prevTime = System.currentTimeMillis();

    double deltaTime = 0;

    int curBattery = 0;

    int prevBattery = 0;

    int deltaBattery = 0;

    ArrayList chargingRates = new ArrayList();

    ArrayList drainingRates = new ArrayList();

    AppMonitorModel m2model = AppMonitorModel.getInstance();

    private boolean threadRunning = true;

    BroadcastReceiver infoReceiver = new BatteryRateReceiver(this);

    // ///////////////////////////////////////////////////////////////////
    /**
     * Logs how the current charge and drain rates compare with their
     * averages, as a percentage difference.
     */

    final void checkBatteryStatsForFlags(int curBattery)
    {

        // Percent difference from the average; with an average of 0 this double division gives
        // infinity or NaN, and the value is only logged.
        double chargePercent = ((double) m2model.currentChargeRate - (double) m2model.averageChargeRate) / (double) m2model.averageChargeRate * 100;

        double drainPercent = ((double) m2model.currentDrainRate - (double) m2model.averageDrainRate) / (double) m2model.averageDrainRate * 100;

        // Equal rates log nothing, so at most one charge line and one drain line are logged per
        // call.
        if (m2model.currentChargeRate < m2model.averageChargeRate)
        {
            Log.d("MONITOR_BATTERY", "currentChargeRate < averageChargeRate  %Difference: "
                    + chargePercent);
        }
        if (m2model.currentDrainRate < m2model.averageDrainRate)
        {
            Log.d("MONITOR_BATTERY", "currentDrainRate < averageDrainRate  %Difference: "
                    + drainPercent);
        }

        if (m2model.currentChargeRate > m2model.averageChargeRate)
        {
            Log.d("MONITOR_BATTERY", "currentChargeRate > averageChargeRate  %Difference: "
                    + chargePercent);
        }
        if (m2model.currentDrainRate > m2model.averageDrainRate)
        {
            Log.d("MONITOR_BATTERY", "currentDrainRate > averageDrainRate  %Difference: "
                    + drainPercent);
        }

    }

    // ///////////////////////////////////////////////////////////////////

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(infoReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The database handler must be set before the receiver is registered, because the receiver
        // writes records through it.
        database = DatabaseHandler.getInstance();
        // query for averages over the last 30 days
        m2model.averageChargeRate = database.getAverageRate(2592000000L, "charge");
        m2model.averageDrainRate = database.getAverageRate(2592000000L, "drain");
        registerReceiver(infoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return Service.START_NOT_STICKY;

    }

}
