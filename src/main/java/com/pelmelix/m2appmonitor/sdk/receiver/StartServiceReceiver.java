/*
 * For any broadcast it receives, fetches the controller singleton and starts monitoring only when
 * the model's settings have monitoringEnabled set; otherwise it does nothing.
 */
package com.pelmelix.m2appmonitor.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

/**
 * 
 * StartServiceReceiver starts the monitoring after boot when the monitoring setting is on.
 */

public class StartServiceReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppMonitorController m2AppMonitorController = AppMonitorController.getInstance(context);
		
		if(AppMonitorModel.getInstance().settings.monitoringEnabled)
		{
			m2AppMonitorController.startMonitoring();	
		}
	}
}
