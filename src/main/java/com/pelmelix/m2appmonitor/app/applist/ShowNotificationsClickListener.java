/*
 * Click handler that logs a "viewInfo_settings" event with entry point "ShowNotifications", then
 * opens the fragment's info dialog with the notifications title and HTML body.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class ShowNotificationsClickListener implements View.OnClickListener {
	final SettingsPageFragment fragment;

	ShowNotificationsClickListener(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "ShowNotifications");
		fragment.showInfoDialog(R.string.show_notifications, R.string.html_notifications);
	}
}
