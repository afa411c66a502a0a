/*
 * Runs on the UI thread after a load: it installs the fragment's new adapter, swaps the progress
 * view for the list and reapplies the stored scroll.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class ReportListUpdater implements Runnable {

    final ReportLoaderTask loaderTask;

    ReportListUpdater( ReportLoaderTask loader) {
        loaderTask = loader;
    }

    public void run() {
        loaderTask.fragment.listView.setAdapter(loaderTask.fragment.adapter);
        loaderTask.fragment.listView.setVisibility( View.VISIBLE );
        loaderTask.fragment.progressHolder.setVisibility( View.GONE );

        // Position 0 with top 0 leaves the list at its start; any other pair, such as 0 and -30,
        // is reapplied.
        if (loaderTask.fragment.scrollPosition > 0 || loaderTask.fragment.scrollTop != 0){
            loaderTask.fragment.listView.setSelectionFromTop(loaderTask.fragment.scrollPosition, loaderTask.fragment.scrollTop);
        }

    }
}
