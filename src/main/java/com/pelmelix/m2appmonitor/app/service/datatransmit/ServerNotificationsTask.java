/*
 * Worker-thread body: when deviceManager is set it refreshes device info if the manufacturer
 * string is shorter than five characters, requests notifications, then stops the service either
 * way.
 */
package com.pelmelix.m2appmonitor.app.service.datatransmit;

class ServerNotificationsTask implements Runnable {
    final ServerNotificationsService service;


    ServerNotificationsTask(ServerNotificationsService service) {
        this.service = service;
    }

    public void run() {

        if (service.deviceManager != null) {
            if (service.config.analytics.getUserSettings().manufacturer.length() < 5) {
                service.config.analytics.refreshDeviceInfo();
            }
            service.requestServerNotifications(service.getBaseContext());
        }
        service.stopSelf();
    }
}
