package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

class AddTransmitRunnable implements Runnable {
    final AddGroupMemberTransmit transmit;

    AddTransmitRunnable(AddGroupMemberTransmit transmit) {
        this.transmit = transmit;
    }

    @Override
    public void run() {
        if (transmit.settingsStore != null) {
            transmit.sendRequest(transmit.getBaseContext());
        }
    }
}
