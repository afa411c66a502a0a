/*
 * Shows the loaded detail list of the fragment held by LoadAppRunnable in place of its progress
 * view, and does nothing once that fragment has lost its view or activity.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class ListUpdater implements Runnable {
    final LoadAppRunnable host;
    final boolean resetAdapter;

    ListUpdater(LoadAppRunnable handler, boolean reset) {
        host = handler;
        resetAdapter = reset;
    }

    @Override
    public void run() {
        //Show the list and restore its scroll position once the details are available
        if (host.fragment.detailListView != null && host.fragment.rootView != null && host.fragment.getActivity() != null) {
            host.fragment.detailListView.setVisibility(View.VISIBLE);
            host.fragment.progressHolder.setVisibility(View.GONE);
            // resetAdapter attaches the adapter; otherwise tablets re-attach it and scroll to the
            // top, while phones only notify the existing adapter that its data changed.
            if (resetAdapter) {
                host.fragment.detailListView.setAdapter(host.fragment.adapter);
            } else {
                if (host.fragment.getResources().getBoolean(R.bool.isTablet)) {
                    host.fragment.detailListView.setAdapter(host.fragment.adapter);
                    host.fragment.detailListView.smoothScrollToPosition(0);
                } else {
                    host.fragment.adapter.notifyDataSetChanged();
                }

            }
            // A saved position above 0 or a non-zero top offset is restored before the fragment's
            // onNoAction runs.
            if (host.fragment.listScrollPosition > 0 || host.fragment.listScrollTop != 0) {
                host.fragment.detailListView.setSelectionFromTop(host.fragment.listScrollPosition, host.fragment.listScrollTop);
            }
            host.fragment.onNoAction();
        }
    }
}
