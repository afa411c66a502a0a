/*
 * Runs on the UI thread after ContactAppsLoader, installing its adapter and swapping the progress
 * view for the list.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class ListUpdater implements Runnable {

    final ContactAppsLoader loader;

    ListUpdater(ContactAppsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.appsListView.setAdapter(loader.fragment.appListAdapter);

        loader.fragment.appsListView.setVisibility(View.VISIBLE);
        loader.fragment.progressHolder.setVisibility(View.GONE);

        // Scroll is restored only when the saved values differ from the list's default of position
        // 0 and top 0.
        if (loader.fragment.listScrollPosition > 0 || loader.fragment.listScrollTop != 0) {
            loader.fragment.appsListView.setSelectionFromTop(loader.fragment.listScrollPosition, loader.fragment.listScrollTop);
        }
    }

}
