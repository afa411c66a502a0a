package com.pelmelix.m2appmonitor.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;

/**
 * 
 * StartServiceReceiver starts the monitoring when the controller reports that it is enabled.
 */

public class StartServiceReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppMonitorController m2AppMonitorController = AppMonitorController.getInstance();
		
		// The intent's contents are ignored. Nothing happens while monitoring is disabled.
		if(m2AppMonitorController.isMonitoringEnabled())
		{
			m2AppMonitorController.startMonitoring();	
		}
	}
}
