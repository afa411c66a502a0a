/*
 * Click handler that asks the settings page fragment it was built with to save its options when
 * the view is tapped.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final SettingsPageFragment fragment;

	ConfirmClickListener(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.saveOptions();
	}
}
