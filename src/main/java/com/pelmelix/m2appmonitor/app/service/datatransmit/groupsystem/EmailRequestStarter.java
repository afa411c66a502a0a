/*
 * Runnable that sends the e-mail address when the transmit's whichTransmit is 0 and the request
 * code when it is 1, using the base context. It does nothing for other values or while
 * settingsStore is null.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

class EmailRequestStarter implements Runnable {	
	final EmailRequestTransmit transmit;
	
	EmailRequestStarter(EmailRequestTransmit transmit) {
		this.transmit = transmit;
	}
	
	@Override
	public void run() {
		if (transmit.settingsStore != null) {
			// 0: send the e-mail address, 1: send the request code
			if (transmit.whichTransmit == 0) {
				transmit.sendEmailAddress(transmit.getBaseContext());
			}
			else if (transmit.whichTransmit == 1) {
				transmit.sendRequestCode(transmit.getBaseContext());
			}
		}
	}
}
