/*
 * Runnable that calls sendDelayedResponses with the transmit's base context, and skips the call
 * while settingsStore is null.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

class DelayedResponseStarter implements Runnable {		
	final GroupMemberDelayedResponseTransmit transmit;
	
	DelayedResponseStarter(GroupMemberDelayedResponseTransmit transmit) {
		this.transmit = transmit;
	}
	
	@Override
	public void run() {
		if (transmit.settingsStore != null) {
			transmit.sendDelayedResponses(transmit.getBaseContext());
		}
	}
}
