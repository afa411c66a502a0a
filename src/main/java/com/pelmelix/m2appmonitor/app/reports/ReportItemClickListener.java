/*
 * Handles taps on the reports list: it logs a viewReport event with the tapped item's summary,
 * then passes the tapped position to the ReportsFragment's listener.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.app.criteria.ReportItem;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
	final ReportsFragment config;
	
	ReportItemClickListener(ReportsFragment config){
		this.config=config;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The tapped row's parent is taken as the list, and its item at that position is cast to a
		// ReportItem.
		ListView reportsListView=(ListView) view.getParent();
		ReportItem selectedViewItem=(ReportItem) reportsListView.getItemAtPosition(position);
		config.config.monitorHelper.logEvent("viewReport",
				"entryPoint",
				"myAppsReports",
				"reportName",
				selectedViewItem.getSummary());
		config.listener.onPositionChosen(position);
		
	}

}
