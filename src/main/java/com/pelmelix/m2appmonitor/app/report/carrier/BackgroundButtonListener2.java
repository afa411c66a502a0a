package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pelmelix.m2appmonitor.R;

	/**
	 * Switches the runtime report to the background runtime.
	 */
	
	class BackgroundButtonListener2 implements OnClickListener{
		final CarrierRuntimeReportFragment fragment;

		BackgroundButtonListener2(CarrierRuntimeReportFragment b){
			fragment = b;
		}

		/**
		 * statsType and selectedButton must change as a pair, matching the mapping in
		 * onActivityCreated. The list is hidden behind the progress bar before the reload starts.
		 */
		@Override
		public void onClick(View v){
			
			fragment.statsType = "back_run_time";
			fragment.selectedButton = 1;
			// Hide the report view and put up the progress bar. Important: update
			// the UI on the main UI thread!
			fragment.listView.setVisibility(View.GONE);
			fragment.progressHolder.setVisibility(View.VISIBLE);
			
			fragment.reloadData();
			fragment.statsManager.monitorHelper.logEvent("background", 
					"reportName", fragment.getResources().getString(R.string.carrier_runtime_report_title_short));

			// Only the background button is disabled, so pressing it again cannot start a second
			// load of the same mode.
			Button b = (Button) fragment.rootView.findViewById(R.id.total_button);
			b.setEnabled(true);
			
			b = (Button) fragment.rootView.findViewById(R.id.foreground_button);
			b.setEnabled(true);
			
			b = (Button) fragment.rootView.findViewById(R.id.background_button);
			b.setEnabled(false);
			
			
		}

	}
