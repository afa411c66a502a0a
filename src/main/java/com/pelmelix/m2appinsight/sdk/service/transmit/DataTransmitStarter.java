package com.pelmelix.m2appinsight.sdk.service.transmit;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;

/**
 * Runs once on the transmit thread: it prepares the database, sends the data, advances the state
 * counter and then stops the thread.
 */
class DataTransmitStarter implements Runnable {

	final DataTransmitter owner;
	
	DataTransmitStarter( DataTransmitter transmitter ) {
		owner = transmitter;
	}
	
	@Override
	public void run() {
		owner.database = DatabaseHandler.getInstance( AppMonitorController.getContext() );
		if ( owner.controller != null ) {
			// -1 means no combine time has been stored yet; one is set before the comparison
			// below.
			if ( owner.controller.getLastDormantCombineTime() == -1 ) {
				owner.controller.setLastDormantCombineTime();
			}
			if ( owner.controller.getLastDormantCombineTime() <= System.currentTimeMillis() ) {
				owner.database.aggregateDormantLogs();	
				owner.controller.setLastDormantCombineTime();
			}
			SharedPreferences.Editor editor = AppMonitorController.getContext().getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).edit();
			// Recorded before the transmit, whatever its outcome.
			editor.putLong( "LastTransmitTime", System.currentTimeMillis() );
			editor.commit();
			// A device id (manufacturer) shorter than 5 characters causes device info to be sent first.
			if ( owner.settings.statsCollector.manufacturer.length() < 5 ) {
				owner.controller.sendDeviceInfo();
			}
			owner.transmit( AppMonitorController.getContext() );
			// state cycles through 0 to 3.
			owner.settings.state++;
			if ( owner.settings.state >= 4 ) {
				owner.settings.state = 0;
			}
		}
		// Always reached, even with no controller, so the thread never outlives this pass.
		owner.stop();
	}

}
