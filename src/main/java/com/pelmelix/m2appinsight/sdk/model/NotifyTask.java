package com.pelmelix.m2appinsight.sdk.model;

/**
 * Posted to the main looper by postNotification to deliver one payload to the model's observers.
 */
class NotifyTask implements Runnable{

	final AppMonitorModel master;
	final Object payload;
	NotifyTask(AppMonitorModel masterListener, Object data){
		
		this.master = masterListener;
		this.payload = data;
	}
	@Override
	public void run() {
		// setChanged() is protected in Observable, so mark and notify through the model
		master.notifyListeners(payload);
		
	}
	
	
	
	
}
