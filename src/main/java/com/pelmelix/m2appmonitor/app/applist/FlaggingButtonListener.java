/*
 * Forwards clicks on the flagging toggle to the fragment, passing the clicked toggle as the view
 * it reads.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class FlaggingButtonListener implements View.OnClickListener
{
	final AppDetailsFragment fragment;

	FlaggingButtonListener(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(View v) 
	{
		fragment.toggleFlagging(v);
	}
}
