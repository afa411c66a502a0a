/*
 * After the intro timeout, starts an app scan unless setup has begun or the terms are on screen.
 */
package com.pelmelix.m2appmonitor.app.activity;

class IntroTimeoutRunnable implements Runnable {

	final IntroActivity activity;
	
	IntroTimeoutRunnable(IntroActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		if(!activity.hasStartedSetup && !activity.tosVisible)
			activity.appSettings.analytics.startScan();
		
	}

}
