/*
 * Click handler for the foreground button of the battery report. It switches the fragment to the
 * "battery" report type and records button index 0. It shows the progress holder, starts a reload
 * and logs the choice. Finally it disables only the foreground button so the active mode is
 * visibly marked.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class ForegroundClickListener implements View.OnClickListener {
    final BatteryReportFragment fragment;

    ForegroundClickListener(BatteryReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.reportType = "battery";
        // Index 0 is the value onActivityCreated's switch uses to restore foreground mode after
        // re-creation.
        fragment.selectedButton = 0;

        fragment.listView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);
        // The list stays hidden until AdapterUpdateRunnable shows it once the worker thread's load
        // has finished.
        fragment.reloadReports();
        fragment.tracker.monitorHelper.logEvent("foreground", "reportName",
                fragment.getResources().getString(R.string.carrier_battery_report_title_short));
        ((Button)fragment.rootView.findViewById(R.id.total_button)).setEnabled(true);
        ((Button)fragment.rootView.findViewById(R.id.foreground_button)).setEnabled(false);
        ((Button)fragment.rootView.findViewById(R.id.background_button)).setEnabled(true);

    }

}
