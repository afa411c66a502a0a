/*
 * Opens the app details for a tapped report row. Rows whose entry has uid -1, which is the counter
 * row that LoadAppsTask appends, do nothing. On tablets the listener packs the list's scroll row
 * and pixel offset, the spinner index and the selected button under the same keys getReportState
 * uses. It then passes that Bundle and the uid to the fragment's reportCallback. On phones it
 * starts the activity built by IntentFactory.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class AppItemClickListener2 implements AdapterView.OnItemClickListener {

    final CarrierReportDataFragment2 fragment;

    AppItemClickListener2(CarrierReportDataFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (((AppUsageEntry) parent.getItemAtPosition(position)).uid != -1) {
            // Send analytics
            fragment.analytics.monitorHelper.logEvent("appDetails", "entryPoint",
                    "report", "appName", ((AppUsageEntry) parent.getItemAtPosition(position)).name);

            // The isTablet resource flag picks the branch: tablets hand the selection to the host
            // activity, and phones open a separate activity.
            if (fragment.getResources().getBoolean(R.bool.isTablet)) {
                Bundle args = new Bundle();

                if (fragment.appsListView != null) {
                    args.putInt("scrollPosition", fragment.appsListView.getFirstVisiblePosition());

                    View topView = fragment.appsListView.getChildAt(0);

                    // getChildAt(0) is the first visible row. Its top offset, or 0 when the list
                    // has no children, restores the exact pixel position and not just the row.
                    args.putInt("top", (topView == null ? 0 : topView.getTop()));
                }

                args.putInt("selectedItemPosition", fragment.timeSpinner.getSelectedItemPosition());
                args.putInt("whichButtonSelected", fragment.whichButtonSelected);

                fragment.reportCallback.onStateRestored(((AppUsageEntry) parent.getItemAtPosition(position)).uid, args);
            } else {
                // Start the details activity for the selected item
                Intent intent = IntentFactory.applicationDetailsIntent(((AppUsageEntry) parent.getItemAtPosition(position)).uid);
                fragment.startActivity(intent);
            }
        }
    }
}
