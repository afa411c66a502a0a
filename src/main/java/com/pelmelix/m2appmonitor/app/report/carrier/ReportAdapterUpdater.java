/*
 * UI-thread step after ReportLoadRunnable: it installs the prepared adapter in the list, swaps the
 * progress holder for the list and restores a saved scroll offset.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class ReportAdapterUpdater implements Runnable {
    final ReportLoadRunnable loader;

    ReportAdapterUpdater(ReportLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        // The fragment may have been detached between posting and running. Its views are then left
        // untouched.
        if (loader.fragment.getActivity() != null) {
            loader.fragment.listView.setAdapter(loader.fragment.progressView);
            loader.fragment.listView.setVisibility(View.VISIBLE);
            loader.fragment.progressHolder.setVisibility(View.GONE);

            // Both values at zero means there is no saved offset, so the list starts at the top.
            if (loader.fragment.savedListPosition > 0 || loader.fragment.savedListTop != 0) {
                loader.fragment.listView.setSelectionFromTop(loader.fragment.savedListPosition, loader.fragment.savedListTop);
            }
        }

    }

}
