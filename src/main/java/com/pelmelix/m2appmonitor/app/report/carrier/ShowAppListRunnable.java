/*
 * Attaches the adapter that LoadAppsTask built, on the handler's thread. It shows the list in
 * place of the progress view and reapplies any saved scroll row and pixel offset. It does nothing
 * once the fragment has no activity.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class ShowAppListRunnable implements Runnable {

    final LoadAppsTask loader;

    ShowAppListRunnable(LoadAppsTask loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.fragment.getActivity() != null) {
            // Set the view to the new adapter

            loader.fragment.appsListView.setAdapter(loader.fragment.listAdapter);
            loader.fragment.appsListView.setVisibility(View.VISIBLE);
            loader.fragment.progressHolder.setVisibility(View.GONE);

            // Skipped when both values are at their default of 0, which leaves the list at the
            // top.
            if (loader.fragment.scrollPosition > 0 || loader.fragment.scrollTop != 0) {
                loader.fragment.appsListView.setSelectionFromTop(loader.fragment.scrollPosition, loader.fragment.scrollTop);
            }
        }
    }
}
