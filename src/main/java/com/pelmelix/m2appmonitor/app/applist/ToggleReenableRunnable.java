/*
 * Re-enables the monitor toggle once the delay posted by MonitorToggleClickListener has passed. It
 * finds the toggle again through the fragment's activity and does nothing when the fragment is
 * detached or the toggle is absent.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.widget.ToggleButton;

import com.pelmelix.m2appmonitor.R;

class ToggleReenableRunnable implements Runnable {
    final MonitorToggleClickListener toggleListener;

    ToggleReenableRunnable(MonitorToggleClickListener toggleListener){
        this.toggleListener = toggleListener;
    }
    @Override
    public void run() {
        if (toggleListener.fragment.getActivity() != null) {
            ToggleButton toggle = (ToggleButton) toggleListener.fragment.getActivity().findViewById(R.id.toggleMonitor);
            if (toggle != null) {
                toggle.setEnabled(true);
            }
        }
    }
}
