/*
 * Handles the return-to-details button: logs an appDetails event with the current package name,
 * then asks the host activity, through DetailsHolderListener, to open the details screen for the
 * fragment's uid.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

import android.view.View;

class OpenAppDetailsListener implements View.OnClickListener {
    final ComponentDetailFragment holder;

    OpenAppDetailsListener(ComponentDetailFragment holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {

        holder.analytics.monitorHelper.logEvent(
                "appDetails",
                "entryPoint",
                "criteriaDetails",
                "appName",
                holder.appRecord.packageName);
        holder.detailsListener.openAppDetails(holder.uid);


    }
}
