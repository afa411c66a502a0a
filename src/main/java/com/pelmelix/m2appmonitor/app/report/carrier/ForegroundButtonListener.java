/*
 * Switches the report to foreground data when its button is tapped. It sets dataKey to "data" and
 * whichButtonSelected to 0, then shows the progress view in place of the list and starts a reload.
 * It then logs the event and disables only the foreground button, leaving the other two enabled.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class ForegroundButtonListener implements View.OnClickListener {

    final CarrierReportDataFragment2 fragment;

    ForegroundButtonListener(CarrierReportDataFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dataKey = "data";
        fragment.whichButtonSelected = 0;

        fragment.appsListView.setVisibility(View.GONE);
        fragment.progressHolder.setVisibility(View.VISIBLE);

        // The key and index are assigned before the loader thread starts, so the query uses the
        // new mode.
        fragment.loadApps();

        fragment.analytics.monitorHelper.logEvent("foreground", "reportName",
                fragment.getResources().getString(R.string.carrier_data_report_title_short));

        Button ttlBtn = (Button) fragment.rootView.findViewById(R.id.total_button);
        Button frgndBtn = (Button) fragment.rootView.findViewById(R.id.foreground_button);
        Button bckgrndBtn = (Button) fragment.rootView.findViewById(R.id.background_button);

        ttlBtn.setEnabled(true);
        frgndBtn.setEnabled(false);
        bckgrndBtn.setEnabled(true);
    }
}
