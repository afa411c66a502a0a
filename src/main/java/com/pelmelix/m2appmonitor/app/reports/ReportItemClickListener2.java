/*
 * Handles taps on report rows. It stores the tapped position as the report manager's filter mode
 * and logs a view event with the report's note. It then forwards the position to the hosting
 * activity's listener.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

class ReportItemClickListener2 implements AdapterView.OnItemClickListener{

	final ReportListFragment reportListFragment;

	ReportItemClickListener2(ReportListFragment reportListFragment) {
		this.reportListFragment = reportListFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		reportListFragment.reportManager.filterMode = arg2;
		
		// The row view's parent is the ListView, which resolves the position to its ReportData
		// through the adapter's getItem.
		ListView itemView = (ListView) arg1.getParent();
		ReportData report = (ReportData) itemView.getItemAtPosition(arg2);
		
		// Track selection
		reportListFragment.tracker.monitorHelper.logEvent("viewReport", "entryPoint", "myAppsReports", "reportName", report.getNote());
		
		reportListFragment.listener.onRuleClicked(arg2);
	}
	
}
