/*
 * Runs on the UI thread once ReportDataLoader has built a new adapter: it installs the adapter,
 * shows the list in place of the progress holder, and restores any saved scroll offset.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class AdapterUpdater implements Runnable {
    final ReportDataLoader loader;

    AdapterUpdater(ReportDataLoader reportdataloader) { loader=reportdataloader;}
public void run() {
    loader.owner.listView.setAdapter(loader.owner.adapter);
    loader.owner.listView.setVisibility(View.VISIBLE);
    loader.owner.progressHolder.setVisibility(View.GONE);

    // Position 0 with top 0 is the default, so in that case there is nothing to restore.
    if(loader.owner.listScrollPosition > 0 || loader.owner.listScrollTop != 0){
        loader.owner.listView.setSelectionFromTop(loader.owner.listScrollPosition, loader.owner.listScrollTop);
    }
}
}
