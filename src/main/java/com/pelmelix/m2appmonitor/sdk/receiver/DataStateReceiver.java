package com.pelmelix.m2appmonitor.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;

/**
 * DataStateReceiver is a broadcast receiver implementation class used to detect when the data or Wifi state of the phone changes.
 */
public class DataStateReceiver extends BroadcastReceiver
{	
    static final String TAG = "CoreReceiver";

    /**
     * Logs a Wifi change and has the SDK controller move the data transmission schedule to the
     * new network state.
     * @param context	Context of the application.
     * @param intent	Intent that fired this method.
     */
    
    @Override
    public void onReceive(final Context context, Intent intent)
    {	
    	WifiManager m2AppMonitorWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	
    	boolean wifiState = m2AppMonitorWifiManager.isWifiEnabled();
    	
    	// A change is only logged; the controller keeps the Wifi state and reschedules on a change.
    	if(AppMonitorModel.getInstance().initialized!=wifiState)
    	{
    		Log.d(TAG,"Wifi Change");
    	}
    	
    	// The controller is notified on every broadcast, even when the Wifi state did not change.
    	AppMonitorController.getInstance(context).updateTransmitSchedule();
    	
    }
    

}
