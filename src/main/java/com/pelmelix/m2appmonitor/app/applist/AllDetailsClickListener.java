/*
 * Opens full details for the fragment's selected app after logging an appDetails event tagged with
 * the recommendations page and the app's package name.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;

class AllDetailsClickListener implements View.OnClickListener {
    final RecommendationsFragment fragment;

    AllDetailsClickListener(RecommendationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("appDetails",
                "entryPoint", "recommendationsPage", "appName", fragment.selectedApp.packageName);

        // On tablets the host activity shows the details through its listener; on phones a
        // separate activity is started with the uid as the "uid" extra and FLAG_ACTIVITY_NEW_TASK
        // set.
        if (fragment.getResources().getBoolean(R.bool.isTablet)) {
            fragment.listener.showAppDetails(fragment.selectedApp.uid);
        } else {
            Intent intent = new Intent(fragment.getActivity(), ApplicationDetailsHolderFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("uid", fragment.selectedApp.uid);
            fragment.startActivity(intent);
        }
    }
}
