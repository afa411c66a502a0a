/*
 * Switches the report to background-only rows. It sets reportKey to back_ plus the resource name
 * (for example back_cpu) and records selectedButton 1 for state saving. It then shows the progress
 * holder, starts a reload and logs the choice. Finally it disables this button and enables the
 * other two.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class BackgroundButtonClickListener implements View.OnClickListener{
    final CarrierTopResourceUsersFragment owner;

    BackgroundButtonClickListener(CarrierTopResourceUsersFragment carrierreportbatteryusefragment) {owner=carrierreportbatteryusefragment;}
public void onClick(View arg0) {
    owner.reportKey = "back_"+owner.resourceName+"";
    owner.selectedButton = 1;
    owner.listView.setVisibility(View.GONE);
    owner.progressHolder.setVisibility(View.VISIBLE);

    // reportKey is set above before this call because the loader thread reads it.
    owner.reloadReportData();
    owner.tracker.monitorHelper.logEvent("background", "reportName",owner.getResources().getString(owner.reportTitleId));

    //disable self, enable other buttons
    Button button1 = (Button)owner.rootView.findViewById(R.id.total_button);
    button1.setEnabled(true);

    button1 = (Button)owner.rootView.findViewById(R.id.foreground_button);
    button1.setEnabled(true);

    button1 = (Button)owner.rootView.findViewById(R.id.background_button);
    button1.setEnabled(false);
}
    }
