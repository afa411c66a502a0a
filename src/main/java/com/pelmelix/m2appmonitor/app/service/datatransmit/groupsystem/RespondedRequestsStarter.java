/*
 * Runnable that calls sendPollRequest with the transmit's base context, and skips it while
 * settingsStore is null.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

class RespondedRequestsStarter implements Runnable {	
	final GetListOfRespondedRequestsTransmit transmit;
	
	RespondedRequestsStarter(GetListOfRespondedRequestsTransmit transmit) {
		this.transmit = transmit;
	}
	
	@Override
	public void run() {
		if (transmit.settingsStore != null) {
			transmit.sendPollRequest(transmit.getBaseContext());
		}
	}
}
