/*
 * Background job that builds the contacts report list: it maps the fragment's selected sort text
 * to a permission name, keeps the database applications that hold that permission and have appType
 * 2, and wraps them in an AppListAdapter. The adapter is stored on the fragment, and ListUpdater
 * then installs it on the UI thread.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

class ContactAppsLoader implements Runnable {

    final CarrierReportContactsFragment fragment;

    ContactAppsLoader(CarrierReportContactsFragment fragment) {
         this.fragment = fragment;
    }

    @Override
    public void run() {

        // Any sort text other than the read-contacts label selects WRITE_CONTACTS.
        if (fragment.selectedSort.equalsIgnoreCase(fragment.getResources().getString(R.string.access_contacts_read))) {
            fragment.lastFilter = "READ_CONTACTS";

        }
        else {
            fragment.lastFilter = "WRITE_CONTACTS";

        }
        ArrayList appFlags = (ArrayList) fragment.reportState.analytics.database.getApplications("*");
        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
        for (FlaggedAppInfo app : (ArrayList<FlaggedAppInfo>) appFlags) {
          if (app.permissions.contains(fragment.lastFilter) && app.appType == 2) {
            entries.add(new AppEntry(app.uid, app.name, app.packageName));
          }
        }

        try {
            Log.d("CarrierReportContactsFragment", "App List Count:" + entries.size());
            fragment.appListAdapter = new AppListAdapter(fragment,fragment.getActivity(), R.layout.report_list_row_item_simple, entries);

            // Views can only change on the UI thread, so the adapter is built here and attached by
            // ListUpdater; a failure in this block, such as getActivity returning null, is only
            // logged.
            fragment.getActivity().runOnUiThread(new ListUpdater(this));
        }
        catch (Exception e) {
            Log.e("CarrierReportContactsFragment", "list error:" + e.getStackTrace());
        }

    }

}
