/*
 * Worker-thread body started by loadApp: fills the fragment's rows through populateRows, waits 875
 * ms once if delayListView is set, then posts a ListUpdater carrying the populateRows result to
 * the fragment's handler.
 */
package com.pelmelix.m2appmonitor.app.applist;

class LoadAppRunnable implements Runnable {
    final CarrierAppDetailsFragment fragment;
    final int uid;

    /**
     * @param fragment The fragment to be manipulated
     */
    LoadAppRunnable(CarrierAppDetailsFragment fragment, int uid) {
        this.fragment = fragment;
        this.uid = uid;
    }

    @Override
    public void run() {

        final boolean viewingAnalytics = fragment.populateRows(uid);

        if (fragment.delayListView) {
            try {
                Thread.sleep(875);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            fragment.delayListView = false;
        }

        fragment.handler.post(new ListUpdater(this, viewingAnalytics));
    }
}
