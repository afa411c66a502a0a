/*
 * Handles taps on report rows. It logs the tapped app's name and ignores the info row, which is
 * marked by uid -1. Otherwise it opens app details. On tablets it hands the uid and a bundle of
 * list and filter state to the activity's ListCallback. On phones it starts the intent built by
 * IntentFactory.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class AppItemClickListener4 implements AdapterView.OnItemClickListener{
    final CarrierTopResourceUsersFragment owner;
    AppItemClickListener4(CarrierTopResourceUsersFragment carrierreportbatteryusefragment) {owner=carrierreportbatteryusefragment;}
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The event is logged before the uid check, so taps on the info row are recorded too.
        owner.tracker.monitorHelper.logEvent("appDetails", "entryPoint","report",  "appName", ((AppUsageEntry) arg0.getItemAtPosition(arg2)).name);

        // Only the count or no-apps row that ReportDataLoader appends, when fewer than 5 entries
        // come back, has uid -1.
        if( ((AppUsageEntry) arg0.getItemAtPosition(arg2)).uid != -1 ){
            if (owner.getResources().getBoolean(R.bool.isTablet)){

                Bundle bundle = new Bundle();

                if(owner.listView != null){
                    bundle.putInt("scrollPosition", owner.listView.getFirstVisiblePosition());
                    View view1 = owner.listView.getChildAt(0);
                    // With no visible child, the pixel offset falls back to 0.
                    int top = (view1 == null) ? 0 : view1.getTop();
                    bundle.putInt("top", top);
                }
                bundle.putInt("selectedItemPosition", owner.timeSpinner.getSelectedItemPosition());
                bundle.putInt("whichButtonSelected", owner.selectedButton);
                owner.listener.onStateRestored(((AppUsageEntry) arg0.getItemAtPosition(arg2)).uid, bundle);
            }else {
                Intent intent = IntentFactory.applicationDetailsIntent(((AppUsageEntry) arg0.getItemAtPosition(arg2)).uid);
                owner.startActivity(intent);
            }

        }

    }
}
