/*
 * Logs a viewInfo_settings event with entry point CompanyID, then has the owning settings fragment
 * show the company ID info dialog from a title and HTML string pair.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class CompanyIdInfoClickListener implements View.OnClickListener {
    final SettingsPageFragment fragment;

    CompanyIdInfoClickListener(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "CompanyID");
        fragment.showInfoDialog(R.string.company_id,R.string.html_company_id);
    }
}
