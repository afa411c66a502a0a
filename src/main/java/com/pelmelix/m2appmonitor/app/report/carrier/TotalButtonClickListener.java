/*
 * Switches the report to the combined rows under all_ plus the resource name. It stores
 * selectedButton 2, which is also the default read from arguments. It then reloads with the
 * progress holder showing, logs the choice, and leaves only this button disabled.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class TotalButtonClickListener implements View.OnClickListener{
    final CarrierTopResourceUsersFragment owner;
    TotalButtonClickListener(CarrierTopResourceUsersFragment carrierreportbatteryusefragment) {owner=carrierreportbatteryusefragment;
    
    }
public void onClick(View arg0) {
    owner.reportKey = "all_"+owner.resourceName;
    owner.selectedButton = 2;
    owner.listView.setVisibility(View.GONE);
    owner.progressHolder.setVisibility(View.VISIBLE);

    // reportKey must be set before this call, since the loader thread reads it.
    owner.reloadReportData();
    owner.tracker.monitorHelper.logEvent("all", "reportName",owner.getResources().getString(owner.reportTitleId));

    //disable self, enable other buttons
    Button button1 = (Button)owner.rootView.findViewById(R.id.total_button);
    button1.setEnabled(false);

    button1 = (Button)owner.rootView.findViewById(R.id.foreground_button);
    button1.setEnabled(true);

    button1 = (Button)owner.rootView.findViewById(R.id.background_button);
    button1.setEnabled(true);
}

}
