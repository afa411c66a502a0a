/*
 * Handles taps on rows of the battery report list. Each tap is logged with the app name. Rows
 * backed by a real app then open that app's details. On tablets the fragment's list scroll, time
 * filter and chosen button are packed into a Bundle and handed to the hosting activity's
 * ListCallback together with the uid. On phones a details Intent is started directly.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class AppItemClickListener6 implements AdapterView.OnItemClickListener {
    final BatteryReportFragment fragment;

    AppItemClickListener6(BatteryReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        fragment.tracker.monitorHelper.logEvent(
                "appDetails",
                "entryPoint",
                "report",
                "appName",
                ((AppUsageEntry) parent.getItemAtPosition(position)).name);
        // The padding row that AppListLoadRunnable appends, with its "no apps" or count message,
        // has uid -1. Taps on it are logged but open nothing.
        if (((AppUsageEntry) parent.getItemAtPosition(position)).uid != -1) {

            if(fragment.getResources().getBoolean(R.bool.isTablet)) {
                Bundle bundle = new Bundle();

                // These keys match the ones onCreate reads from the fragment arguments, so a
                // fragment rebuilt from this bundle reopens at the same scroll spot, filter and
                // button.
                if (fragment.listView != null) {
                    bundle.putInt("scrollPosition",
                            fragment.listView.getFirstVisiblePosition());

                    int scrollTop = 0;
                    View view_top = fragment.listView.getChildAt(0);
                    // With no visible child the pixel offset falls back to 0, so restoring lands
                    // exactly on the first visible position.
                    scrollTop = (view_top == null) ? 0 : view_top.getTop();
                    bundle.putInt("top", scrollTop);

                }
                bundle.putInt("selectedItemPosition",
                        fragment.timeSpinner.getSelectedItemPosition());
                bundle.putInt("whichButtonSelected", fragment.selectedButton);



                // The tablet layout shows details beside the list. The callback therefore gets the
                // uid plus the state needed to rebuild this report.
                fragment.listener.onStateRestored( ((AppUsageEntry) parent
                        .getItemAtPosition(position)).uid, bundle);
            }
            else
            {
                fragment.startActivity(
                        IntentFactory
                                .applicationDetailsIntent(
                                        ((AppUsageEntry) parent.getItemAtPosition(position)).uid
                                )
                );
            }
        }
    }

}
