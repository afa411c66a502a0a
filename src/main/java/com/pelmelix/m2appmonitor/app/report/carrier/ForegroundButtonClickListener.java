/*
 * Switches the report to foreground rows, whose key is the bare resource name (for example
 * battery). It records selectedButton 0 so onActivityCreated can restore it, reloads with the
 * progress holder showing, logs the choice, and leaves only this button disabled.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class ForegroundButtonClickListener implements View.OnClickListener{
        final CarrierTopResourceUsersFragment owner;

        ForegroundButtonClickListener(CarrierTopResourceUsersFragment carrierreportbatteryusefragment) { owner = carrierreportbatteryusefragment;  }
    public void onClick(View arg0) {
        owner.reportKey = ""+owner.resourceName+"";
        owner.selectedButton = 0;
        // The list stays hidden behind the progress holder until AdapterUpdater runs on the UI
        // thread with the new adapter.
        owner.listView.setVisibility(View.GONE);
        owner.progressHolder.setVisibility(View.VISIBLE);

        owner.reloadReportData();
        owner.tracker.monitorHelper.logEvent("foreground", "reportName",owner.getResources().getString(owner.reportTitleId));

        //disable self, enable other buttons
        Button button1 = (Button)owner.rootView.findViewById(R.id.total_button);
        button1.setEnabled(true);

        button1 = (Button)owner.rootView.findViewById(R.id.foreground_button);
        button1.setEnabled(false);

        button1 = (Button)owner.rootView.findViewById(R.id.background_button);
        button1.setEnabled(true);
    }

}
