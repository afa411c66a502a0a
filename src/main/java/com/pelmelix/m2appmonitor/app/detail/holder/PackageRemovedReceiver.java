/*
 * Reacts to package removals while ComponentDetailFragment is resumed: when the removed package's
 * uid is the one on screen, tablets switch to another app and phones close the activity.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appmonitor.R;

class PackageRemovedReceiver extends BroadcastReceiver {

    final ComponentDetailFragment holder;

    PackageRemovedReceiver(ComponentDetailFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Removals that are part of an update, with EXTRA_REPLACING true, are ignored, since the
        // package is reinstalled.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

            int removeUid = intent.getIntExtra(Intent.EXTRA_UID, -1);

            if (holder.uid == removeUid) {

                if (holder.getResources().getBoolean(R.bool.isTablet)) {

                    // The replacement uid comes from the database with the removed one excluded,
                    // and the host is told so it can show that app.
                    holder.uid = holder.dataManager.analytics.database.getSecondTopAppUid(2, removeUid);
                    holder.detailsListener.onUidChanged(holder.uid);

                } else {
                    holder.activity.finish();
                }

            }

        }
    }
}
