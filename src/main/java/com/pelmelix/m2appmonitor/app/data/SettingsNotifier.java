/*
 * Runnable posted to the main thread; it marks the settings manager changed, then notifies
 * observers with the stored value.
 */
package com.pelmelix.m2appmonitor.app.data;

 class SettingsNotifier implements Runnable {
    final SettingsManager manager;
    final Object value;

    SettingsNotifier(SettingsManager settingsManager, Object value) {
        manager = settingsManager;
        this.value = value;
    }

    @Override
    public void run() {
        manager.setChanged();
        manager.notifyObservers(value);
    }
}
