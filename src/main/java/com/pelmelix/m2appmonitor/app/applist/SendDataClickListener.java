/*
 * Click handler that logs a "viewInfo_settings" event with entry point "SendData", then opens the
 * fragment's info dialog with the send-data title and HTML body.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

import com.pelmelix.m2appmonitor.R;

class SendDataClickListener implements View.OnClickListener {
	final SettingsPageFragment fragment;

	SendDataClickListener(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.tracker.monitorHelper.logEvent("viewInfo_settings", "entryPoint", "SendData");
		fragment.showInfoDialog(R.string.send_data, R.string.html_sending_data);
	}
}
