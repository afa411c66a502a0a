/*
 * Forwards clicks on the manage button to the fragment, which opens the system settings page for
 * the shown app.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class ManageButtonListener2 implements View.OnClickListener
{
	final AppDetailsFragment fragment;

	ManageButtonListener2(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) 
	{
		fragment.openAppSettings(v);
	}
}
