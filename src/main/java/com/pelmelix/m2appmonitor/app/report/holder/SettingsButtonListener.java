/*
 * Click handler for the opt-out settings button: it logs a "settings" event through the owner's
 * monitor helper, then opens SettingsActivity with the new-task flag.
 */
package com.pelmelix.m2appmonitor.app.report.holder;

import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appmonitor.app.activity.SettingsActivity;

class SettingsButtonListener implements View.OnClickListener {

    final ReportsHolderFragment owner;

    SettingsButtonListener(ReportsHolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.analyticsManager.monitorHelper.logEvent("settings");
        Intent intent = new Intent(owner.getActivity(), SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.startActivity(intent);
    }
}
