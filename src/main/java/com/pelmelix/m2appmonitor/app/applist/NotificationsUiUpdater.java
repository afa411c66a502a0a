/*
 * Turns the adapters built by NotificationsLoader into rows of the fragment's new and viewed
 * sections and sets each header's count. Both sections are cleared and refilled on each run. Items
 * marked viewed are left out of either section, and a viewed-list item whose uid also appears in
 * the new list is dropped.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.NotificationItem;
import com.pelmelix.m2appmonitor.R;

class NotificationsUiUpdater implements Runnable {
	/**
	 * Fills the new and viewed sections from the loaded adapters on the UI thread.
	 */
	
	final NotificationsLoader loader;
	
	NotificationsUiUpdater(NotificationsLoader o) {
		
		this.loader = o;
		
	}
	

	@Override
	public void run() {

		TextView newView = (TextView) loader.owner.rootView.findViewById(R.id.newTextView);
		TextView viewedView = (TextView) loader.owner.rootView.findViewById(R.id.viewedTextView);
		
		LinearLayout newContent = (LinearLayout) loader.owner.rootView.findViewById(R.id.newContent);
		LinearLayout viewedContent = (LinearLayout) loader.owner.rootView.findViewById(R.id.viewedContent);
		// Clearing first keeps repeated loads from stacking duplicate rows.
		newContent.removeAllViews();
		viewedContent.removeAllViews();
		
		
		// Populate new content; viewed items are left out and counted
		int eliminateRow = 0;
		if (loader.owner.newAdapter != null) {
			for (int i = 0; i < loader.owner.newAdapter.getCount(); i++) {
				// Passing no recycled view builds a fresh row for every item, including rows that
				// are then skipped.
				View v = loader.owner.newAdapter.getView(i, null, null);
				if (!((NotificationItem) loader.owner.newAdapter.notifications.get(i)).isViewed()) {
					newContent.addView(v);
				} else {
					eliminateRow++;
				}
			}
		}

		
		// Populate viewed content, skipping items already in the new list
		int eliminateViewedRow = 0;
		if (loader.owner.viewedAdapter != null) {
			for (int i = 0; i < loader.owner.viewedAdapter.getCount(); i++) {
				
				boolean isValidViewedRow = true;
				// Each viewed item is compared with every new item, so the work grows with the
				// product of the two list sizes.
				for (int j = 0; j < loader.owner.newAdapter.getCount(); j++) {
					if (((NotificationItem) loader.owner.newAdapter.notifications.get(j)).getUid() 
							== ((NotificationItem) loader.owner.viewedAdapter.notifications.get(i)).getUid()) {
						isValidViewedRow = false;
					}
				}
				
				if (isValidViewedRow) {
					View v = loader.owner.viewedAdapter.getView(i, null, null);
					if (!((NotificationItem) loader.owner.viewedAdapter.notifications.get(i)).isViewed()) {
						viewedContent.addView(v);
					} else {
						eliminateViewedRow++;
					}
				} else {
					eliminateViewedRow++;
				}
			}
		}

		// Update the count of each of the header
		newView.setText("" + (loader.owner.newNotifications.size() - eliminateRow));
		viewedView.setText("" + (loader.owner.viewedNotifications.size() - eliminateViewedRow));	

	}


}
