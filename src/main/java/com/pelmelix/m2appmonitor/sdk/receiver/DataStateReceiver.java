package com.pelmelix.m2appmonitor.sdk.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelmelix.m2appmonitor.sdk.listener.phone.WifiStateListener;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;

/**
 * DataStateReceiver is a broadcast receiver implementation class used to detect when the data or Wifi state of the phone changes.
 */
public class DataStateReceiver extends BroadcastReceiver
{	
    static final String TAG = "CoreReceiver";

    private AppMonitorModel m2AppMonitorApplicationModel = AppMonitorModel.getInstance();
    
    private AppMonitorController m2AppMonitorSDKController = AppMonitorController.getInstance();
    
    /**
     * Registers the phone state listener on first use, records the current Wifi state
     * and notifies the SDK controller.
     * @param context	Context of the application.
     * @param intent	Intent that fired this method.
     */
    
    @Override
    public void onReceive(final Context context, Intent intent)
    {	
    	// The listener is created and registered only once and kept in the shared model, so later
    	// broadcasts reuse it.
    	if(this.m2AppMonitorApplicationModel.wifiStateListener == null)
    	{
    		this.m2AppMonitorApplicationModel.wifiStateListener = new WifiStateListener(context);
            TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Service.TELEPHONY_SERVICE);
            phoneManager.listen(this.m2AppMonitorApplicationModel.wifiStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
    	}
    	
    	WifiManager m2AppMonitorWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    	
    	boolean wifiState = m2AppMonitorWifiManager.isWifiEnabled();
    	
    	// A change is only logged; the new state is stored in either case.
    	if(this.m2AppMonitorApplicationModel.wifiStateListener.wifiEnabled!=wifiState)
    	{
    		Log.d(TAG,"Wifi Change");
    	}
    	
    	this.m2AppMonitorApplicationModel.wifiStateListener.wifiEnabled = wifiState;

    	// The controller is notified on every broadcast, even when the Wifi state did not change.
    	this.m2AppMonitorSDKController.onDataStateChanged();
    	
    }
    

}
