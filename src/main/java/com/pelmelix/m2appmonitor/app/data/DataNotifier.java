/*
 * Runnable posted to the main thread; it marks the report manager changed, then notifies observers
 * with the stored value.
 */
package com.pelmelix.m2appmonitor.app.data;

 class DataNotifier implements Runnable {
    final ReportDataManager manager;
    final Object value;

    DataNotifier(ReportDataManager reportDataManager, Object value) {
        manager = reportDataManager;
        this.value = value;
    }

    @Override
    public void run() {
        manager.setChanged();

        manager.notifyObservers(value);
    }
}
