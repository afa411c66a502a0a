/*
 * Handles a tap on a report row by logging an app-details event with the app's name. On tablets it
 * then hands the app's uid and the list's scroll state to the host through ListCallback; on phones
 * it starts the details activity that IntentFactory builds for that uid.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class ReportItemClickListener implements AdapterView.OnItemClickListener {

    final CarrierReportFragment fragment;

    ReportItemClickListener( CarrierReportFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick( AdapterView parent, View view, int position, long id ) {

        fragment.analytics.monitorHelper.logEvent( "appDetails",
                "entryPoint", "report",
                "appName", ((AppUsageEntry) parent.getItemAtPosition( position )).name);

        if ( fragment.getResources().getBoolean( R.bool.isTablet ) ) {
            // These keys match the ones getReportState writes and onActivityCreated reads from
            // arguments, so the host can reopen the report at the same scroll; the bundle stays
            // empty if no list is bound.
            Bundle scrollState = new Bundle();
            if (fragment.listView != null){
                scrollState.putInt("scrollPosition", fragment.listView.getFirstVisiblePosition());
                int top = (fragment.listView.getChildAt(0) == null)
                        ? 0
                        : fragment.listView.getChildAt(0).getTop();

                scrollState.putInt("top", top);
            }
            fragment.listener.onStateRestored( ((AppUsageEntry) parent.getItemAtPosition( position )).uid,
                    scrollState);
        } else {
            fragment.startActivity(
                    IntentFactory.applicationDetailsIntent(
                    ((AppUsageEntry) parent.getItemAtPosition( position )).uid ) );
        }
    }
}
