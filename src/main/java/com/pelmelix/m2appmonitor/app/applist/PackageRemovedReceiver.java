package com.pelmelix.m2appmonitor.app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appmonitor.R;

/**
 * Reacts to removal of the app currently shown. Removal of other packages is ignored.
 */
class PackageRemovedReceiver extends BroadcastReceiver{
    final CarrierAppDetailsFragment fragment;


    /**
     * @param fragment The fragment to be manipulated
     */
    PackageRemovedReceiver(CarrierAppDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            // A missing uid gives -1, which never matches a loaded uid.
            int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);

            // If this is the app, let's do something
            if (fragment.uid == uid) {
                // If tablet, show the next item in the list
                if (fragment.getResources().getBoolean(R.bool.isTablet)) {
                    fragment.uid = fragment.settingsStore.analytics.database.getSecondTopAppUid(2, uid);
                    fragment.reload();
                } else {
                    // If phone, close the activity
                    fragment.host.onPageSelected(uid);
                    fragment.activity.finish();
                }
            }
        }
    }
}
