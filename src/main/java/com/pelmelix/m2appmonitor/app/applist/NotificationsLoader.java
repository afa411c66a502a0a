/*
 * Rebuilds the notification data of NotificationsFragment. run reads the new and viewed notifying
 * apps from the fragment's analytics database and wraps each list in an
 * ActiveNotificationsAdapter. It then posts a NotificationsUiUpdater to the fragment's uiHandler,
 * which turns the adapters into rows. All results are passed through the owner's fields.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.util.Log;

import com.pelmelix.m2appmonitor.R;

class NotificationsLoader implements Runnable {
	
	final NotificationsFragment owner;
	
	NotificationsLoader(NotificationsFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		
		// Rebuild notifications here.
		if (!owner.isResumed || owner.activity == null) {
			return;
		}
		
		// Arguments 1 and 2 select the new and viewed sets. Both lists stay on the owner because
		// the updater derives the header counts from their sizes.
		owner.newNotifications = owner.notificationManager.analytics.database.getNotifyingApps(1);
		owner.viewedNotifications = owner.notificationManager.analytics.database.getNotifyingApps(2);
		
		Log.d("NotificationsFragment", "createNotificaitonsList" + owner.newNotifications.size() + ", " + owner.viewedNotifications.size());
		
		if (owner.activity != null) {
			owner.newAdapter = new ActiveNotificationsAdapter(
					owner,
					owner.activity,
					R.layout.active_notification_list_row,
					owner.newNotifications);
			
			owner.viewedAdapter = new ActiveNotificationsAdapter(
					owner,
					owner.activity,
					R.layout.active_notification_list_row,
					owner.viewedNotifications);
		}
		
		owner.uiHandler.post(new NotificationsUiUpdater(this));

	}
}
