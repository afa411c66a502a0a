package com.pelmelix.m2appmonitor.app.report.carrier;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

/**
 * Background task object to build the list-view data. We make a decision
 * about which query to run, then build a list of packages with their runtime.
 * 
 *
 */
class LoadAppsTask2 implements Runnable {
	final CarrierRuntimeReportFragment fragment;

	LoadAppsTask2(CarrierRuntimeReportFragment carrierRuntimeReportFragment){
		fragment = carrierRuntimeReportFragment;
	}

	/**
	 * Runs on a background thread. Any filter other than daily, weekly or monthly leaves
	 * startPeriod at 0, which covers all data.
	 */
	@Override
	public void run() {
		// runtime is always fetched directly from the start of the sample period
		// (day, week, month, overall)
		long startPeriod = 0L;
		// Branches to figure out the appropriate start time
		if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.daily))) {
			// 24 hours in milliseconds.
			startPeriod = System.currentTimeMillis() - 86400000L;
		}
		else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.weekly))) {
			// 7 days in milliseconds.
			startPeriod = System.currentTimeMillis() - 604800000L;
		}
		else if (fragment.timeFilter.equalsIgnoreCase(fragment.getResources().getString(R.string.monthly))) {
			// About 30.4 days in milliseconds.
			startPeriod = System.currentTimeMillis() - 2630000000L;
		}
		// Reset before the scan so that a previous load's maximum never scales this one.
		fragment.maxRuntime = 0;

		ArrayList<AppUsageEntry> apps = fragment.monitorStatus.analytics.database.getUsageEntries(fragment.statsType, startPeriod, System.currentTimeMillis());
				
		for(AppUsageEntry e: apps)
		{
			if(e.value > fragment.maxRuntime)
				fragment.maxRuntime = e.value;
		}
		
		
		// A detached fragment has no activity. The result is then dropped and the UI is left as it
		// is.
		if (fragment.getActivity()!=null) {
			
			
			// Fewer than five results get a placeholder row appended. appId -1 marks it, so the
			// adapter draws a message row and clicks on it are ignored.
			if(apps.size() < 5){
				AppUsageEntry ph = new AppUsageEntry();
				ph.uid = -1;
				
				if(apps.size() == 0)
					ph.label = fragment.getResources().getString(R.string.no_apps_found);
				else
					ph.label = String.format(fragment.getResources().getString(R.string.number_of_apps_found), Integer.toString(apps.size()));
				
				apps.add(ph);
			}
						
			// Construct an instance of the adapter
			fragment.adapter = new AppListAdapter3(fragment, fragment.getActivity(), R.layout.report_list_row_item_with_guage, apps);
			// The adapter is assigned before posting, so UpdateListTask finds it.
			fragment.getActivity().runOnUiThread(new UpdateListTask(this));
		}
	}
}
