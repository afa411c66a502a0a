/*
 * Runs on the UI thread once AppListLoadRunnable has built the fragment's adapter: it installs the
 * adapter, swaps the progress holder for the list and restores any saved scroll offset.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class AdapterUpdateRunnable implements Runnable {
    final AppListLoadRunnable loader;

    AdapterUpdateRunnable(AppListLoadRunnable loader) {
        this.loader = loader;
    }

    public void run() {
        loader.fragment.listView.setAdapter(loader.fragment.adapter);
        loader.fragment.listView.setVisibility(View.VISIBLE);
        loader.fragment.progressHolder.setVisibility(View.GONE);

        // Restoring is skipped when both values are still zero, so a fresh load stays at the top
        // of the list.
        if (loader.fragment.scrollPosition > 0 || loader.fragment.scrollTop != 0) {
            loader.fragment.listView.setSelectionFromTop(loader.fragment.scrollPosition, loader.fragment.scrollTop);
        }
    }

};
