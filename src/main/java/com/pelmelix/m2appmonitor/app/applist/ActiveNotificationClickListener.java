/*
 * Handles a tap on one row of ActiveNotificationsAdapter: it logs an analytics event and opens the
 * recommendations screen for the uid of the NotificationItem at the stored index.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.util.Log;
import android.view.View;

import com.pelmelix.m2appinsight.sdk.i.NotificationItem;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class ActiveNotificationClickListener implements View.OnClickListener {
    final int position;
    final ActiveNotificationsAdapter adapter;

    ActiveNotificationClickListener(ActiveNotificationsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        adapter.owner.screenHelper.monitorHelper.logEvent("appDetails_notifications");
        // The index is read against the adapter's current list at click time, so the uid comes
        // from whatever item sits at that position then.
        adapter.owner.startActivity(IntentFactory.recommendationsIntent(((NotificationItem) adapter.notifications.get(position)).getUid()));
        Log.d("Active Notifications Adapter", "Clicked" + ((NotificationItem) adapter.notifications.get(position)).getUid());
    }
}
