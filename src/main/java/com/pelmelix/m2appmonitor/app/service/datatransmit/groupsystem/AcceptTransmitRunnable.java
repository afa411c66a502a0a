package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

class AcceptTransmitRunnable implements Runnable {
    final AcceptGroupMemberTransmit transmit;

    AcceptTransmitRunnable(AcceptGroupMemberTransmit transmit) {
        this.transmit = transmit;
    }

    @Override
    public void run() {
        if (transmit.settingsStore != null) {
            transmit.sendAcceptance(transmit.getBaseContext());
        }
    }
}
