/*
 * Handles the Manage button: logs a manageApp event naming the current app's package, then asks
 * ComponentDetailFragment to open the system settings page for that package.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

import android.view.View;

class ManageAppClickListener implements View.OnClickListener {

    final ComponentDetailFragment holder;

    ManageAppClickListener(ComponentDetailFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        holder.analytics.monitorHelper.logEvent(
                "manageApp",
                "entryPoint",
                "criteriaDetails",
                "appName",
                holder.appRecord.packageName);
        holder.openAppSettings(v);

    }

}
