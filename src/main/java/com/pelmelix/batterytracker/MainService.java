/*
 * Android service that measures power use in the background. onCreate subscribes a phone-state
 * listener to four telephony events and registers a receiver for five system broadcasts. It then
 * binds to this same service through CounterServiceConnection and schedules a PowerSampleTask
 * every 30 seconds. onStart launches one thread running the PowerEstimator, unless the intent asks
 * the service to stop. onDestroy undoes the same setup: it joins the estimator thread, detaches
 * the listener and receiver, cancels the timer and leaves the foreground state. The static
 * _running flag is true from the end of onCreate until onDestroy.
 */
package com.pelmelix.batterytracker;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

public class MainService extends Service implements Runnable {
    
    /**
     * Runs the sampling task on its own background thread; once onDestroy cancels it, it cannot
     * schedule anything again.
     */
    Timer timer = new Timer();
    
    String[] componentNames;
    
    CounterServiceConnection conn;
    
    CounterService counterService;
    
    PowerEstimator powerEstimator;
    
    private final ServiceBinderBase binder = new LocalServiceBinder(this);

    Intent serviceIntent;
    
    Handler handler;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; these calls must stay paired, because
     * Android throws IllegalArgumentException when it unregisters a receiver that is not
     * registered.
     */
    BroadcastReceiver broadcastIntentReceiver = new BatteryInfoReceiver(this);
    
    /**
     * Thread running powerEstimator; while it is non-null, onStart treats the estimator as already
     * launched and starts no second thread.
     */
    private Thread estimatorThread;
    
    private static boolean _running = false;
    
    int noUidMask;
    
    TelephonyManager phoneManager;
    PhoneStateListener phoneListener = new PhoneStateHandler(this);

    SharedPreferences prefs;

    public static ArrayList oldPower = null;
    
    @Override
    public IBinder onBind(Intent intent) {
        
        // Every client gets the same LocalServiceBinder instance, which wraps this service.
        return binder;
        
    }
    
    @Override
    public void onCreate() {
        
        super.onCreate();
        
        powerEstimator = new PowerEstimator(this);
        
        phoneManager = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
        // The same listener is detached with LISTEN_NONE in onDestroy, so the service does not
        // keep receiving callbacks after it ends.
        phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_SIGNAL_STRENGTH
                | PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        
        IntentFilter intentFilter = new IntentFilter();
        
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        
        registerReceiver(broadcastIntentReceiver, intentFilter);
        
        Log.i("MainService", "onCreate");
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        serviceIntent = new Intent(this, MainService.class);
        conn = new CounterServiceConnection(this);
        // With flags 0 (no BIND_AUTO_CREATE), this bind cannot create the service by itself; conn
        // is notified once the connection to this already-created service exists.
        getApplicationContext().bindService(serviceIntent, conn, 0);
        
        PowerSampleTask sampleTask = new PowerSampleTask(this);
        
        int delay = 300;
        // First sample after 300 ms, then one every 30000 ms (30 s).
        timer.schedule(sampleTask, (long)delay, 30000L);
        
        this._running = true;
        
    }

    @Override
    public void onDestroy()
    {
        Log.d("MainService", "onDestroy");
        if (estimatorThread != null)
        {
            // The interrupt asks the estimator to stop and join waits for it; if this thread is
            // interrupted while waiting, the loop joins again, so teardown never continues while
            // the estimator still runs.
            estimatorThread.interrupt();
            while (estimatorThread.isAlive()) {
                try {
                    estimatorThread.join();
                } catch (InterruptedException e) {
                }
            }
            
        }
        Log.d("MainService", "estimatorThread done");
        unregisterReceiver(broadcastIntentReceiver);
        phoneManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        timer.cancel();
        
        // stopForeground is called through reflection, retried once on failure
        boolean success = false;
        try {
            // Looks up the public stopForeground(boolean); passing true also removes the ongoing
            // notification.
            Method stopForeground = getClass().getMethod("stopForeground", new Class[] {boolean.class});
            stopForeground.invoke(this, true);
            success = true;
        }
        catch (InvocationTargetException e) {}
        catch (IllegalAccessException e) {}
        catch (NoSuchMethodException e) {}
        
        if (!success)
        {
            try {
                Method stopForeground = getClass().getMethod("stopForeground", new Class[] {boolean.class});
                stopForeground.invoke(this, true);
            }
            catch (InvocationTargetException e) {}
            catch (IllegalAccessException e) {}
            catch (NoSuchMethodException e) {}
        }
        
        Log.i("MainService", "onDestroy");
        
        _running = false;
        super.onDestroy();
        
    }
    
    /**
     * Empty; the estimator thread runs powerEstimator, not this service.
     */
    @Override
    public void run() {
        
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        
        Log.d("MainService", "onStart");
        
        try {
            // A null intent makes this call throw; the catch below then returns without starting
            // the estimator.
            boolean stop = intent.getBooleanExtra("stop", false);
            if (stop) {
                this.stopSelf();
                return;
            }
            
            if (estimatorThread != null)
            {
                return;
            }
        }
        catch (Exception e)
        {
            return;
        }
        
        // Only reached when the intent does not request a stop and no estimator thread exists yet.
        estimatorThread = new Thread(powerEstimator);
        estimatorThread.start();
    }
    
    
}
