/*
 * Handles a tap on an app row in the contacts report: it logs an analytics event with the app's
 * label, then on tablets hands the tapped app's uid together with the list's scroll state and sort
 * choice to the fragment's listener, while on phones it opens the app details screen as a new
 * activity.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class AppItemClickListener implements AdapterView.OnItemClickListener {

    final CarrierReportContactsFragment fragment;

     AppItemClickListener(CarrierReportContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v,
            int position, long id) {

        // Every branch reads the tapped row through parent.getItemAtPosition, so the adapter's
        // getItem must return an AppEntry or these casts fail.
        fragment.analyticsHub.monitorHelper.logEvent("appDetails", "entryPoint", "report", "appName", ((AppEntry) parent.getItemAtPosition(position)).getAppLabel());


      if (fragment.getResources().getBoolean(R.bool.isTablet)) {
        Bundle state = new Bundle();
        if (fragment.appsListView != null) {
            int currentPosition = fragment.appsListView.getFirstVisiblePosition();
            state.putInt("scrollPosition", currentPosition);
            View firstView = fragment.appsListView.getChildAt(0);
            // With no visible child, as in an empty list, the top offset falls back to 0.
            int currentTop = firstView == null ? 0 : firstView.getTop();
            state.putInt("top", currentTop);
        }


        int selected = fragment.sortSpinner.getSelectedItemPosition();
        state.putInt("selectedItemPosition", selected);

        fragment.listener.onStateRestored(
                ((AppEntry) parent.getItemAtPosition(position)).getUid(), state);
      }
      else {

          Intent intent = IntentFactory.applicationDetailsIntent(((AppEntry) parent.getItemAtPosition(position)).getUid());
          fragment.startActivity(intent);

      }

    }

}
