/*
 * Selects the total_data filter on a CarrierReportDataFragment and records selectedButton 2. It
 * hides the list behind the progress holder, calls reloadAppList, and logs the choice under the
 * data usage report title. Finally it disables the total button and enables the foreground and
 * background ones.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

class TotalDataClickListener implements View.OnClickListener{
    final CarrierReportDataFragment owner;
    TotalDataClickListener(CarrierReportDataFragment carrierreportcelldatafragment) {owner=carrierreportcelldatafragment;}
public void onClick(View arg0) {
    owner.dataFilter = "total_data";
    owner.selectedButton = 2;
    owner.listView.setVisibility(View.GONE);
    owner.progressHolder.setVisibility(View.VISIBLE);

    owner.reloadAppList();
    owner.analytics.monitorHelper.logEvent("all", "reportName",owner.getResources().getString(R.string.carrier_data_usage_report_title_short));

    //disable self, enable other buttons
    Button button1 = (Button)owner.rootView.findViewById(R.id.total_button);
    button1.setEnabled(false);

    button1 = (Button)owner.rootView.findViewById(R.id.foreground_button);
    button1.setEnabled(true);

    button1 = (Button)owner.rootView.findViewById(R.id.background_button);
    button1.setEnabled(true);
}
    }
