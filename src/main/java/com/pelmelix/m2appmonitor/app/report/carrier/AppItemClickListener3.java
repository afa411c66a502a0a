package com.pelmelix.m2appmonitor.app.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

/**
 * Callback to handle a user clicking an app item in the list
 * 
 */
// Set the listener to pass the app selection info up to the holding activity
class AppItemClickListener3 implements OnItemClickListener {
	final CarrierRuntimeReportFragment fragment;
	
	AppItemClickListener3(CarrierRuntimeReportFragment fr){
		fragment = fr;
	}
	
	/**
	 * Items are AppUsageEntry objects because the adapter's getItem returns entries. Placeholder
	 * rows have appId -1 and open nothing, but the click is still tracked.
	 */
	@Override
	public void onItemClick(final android.widget.AdapterView<?> parent, final View view, final int pos, final long id) {

		// Update the Google Analytics Tracker
		fragment.statsManager.monitorHelper.logEvent("appDetails", 
				"entryPoint", "report",
				"appName", ((AppUsageEntry) parent.getItemAtPosition(pos)).name);
				
		// If there is a valid item selected, pass the info to the listening
		// activity
		if (((AppUsageEntry) parent.getItemAtPosition(pos)).uid != -1) {
			
				// Notify the activity that a user selected a record. We use the
				// interface defined above
					if(fragment.getResources().getBoolean(R.bool.isTablet))
					{
						// On tablets the report stays on screen, so the current scroll, spinner
						// and button state go up with the app id. The keys are those getListState
						// uses.
						Bundle b = new Bundle();

						if (fragment.listView != null) {
							// path the dataframe with the list-view layout parameters
							b.putInt("scrollPosition", fragment.listView.getFirstVisiblePosition());
							final View v = fragment.listView.getChildAt(0);
							final int top = (v == null) ? 0 : v.getTop();
							b.putInt("top", top);
						}
						b.putInt("selectedItemPosition", fragment.timeSpinner.getSelectedItemPosition());
						b.putInt("whichButtonSelected", fragment.selectedButton);
						
						
						
						
						fragment.listener.onStateRestored(((AppUsageEntry) parent.getItemAtPosition(pos)).uid, b);
					}
					else
					{
						// Phones open a separate details screen instead.
						fragment.startActivity(IntentFactory.applicationDetailsIntent(((AppUsageEntry) parent.getItemAtPosition(pos)).uid));
					}
			}
		}
};
