package com.pelmelix.m2appmonitor.app.activity.debug;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.i.AppEntry;

/**
 * Opens AppStatsDetailsActivity for the tapped row. It passes the entry's uid, package name and
 * label as extras under the keys that activity reads back.
 */
class AppStatsItemClickListener implements AdapterView.OnItemClickListener {
    final AppStatsListActivity listActivity;

    AppStatsItemClickListener(AppStatsListActivity appstatslistactivity)
    {
        listActivity = appstatslistactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The list's adapter returns AppEntry objects from getItem, so the position maps straight
        // to the tapped entry.
        AppEntry appEntry = (AppEntry)listActivity.listView.getItemAtPosition(i);
        Intent detailsIntent = new Intent(listActivity.getBaseContext(), AppStatsDetailsActivity.class);
        detailsIntent.putExtra("uid", appEntry.getUid());
        detailsIntent.putExtra("packageName", appEntry.getPackageName());
        detailsIntent.putExtra("appLabel", appEntry.getAppLabel());
        listActivity.startActivity(detailsIntent);
    }
}
