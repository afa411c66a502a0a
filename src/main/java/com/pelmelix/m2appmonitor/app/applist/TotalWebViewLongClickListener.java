/*
 * Long-click handler for the details WebView that consumes every long click by returning true, so
 * no further handling follows.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class TotalWebViewLongClickListener implements View.OnLongClickListener
{
	final AppDetailsFragment fragment;

	TotalWebViewLongClickListener(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public boolean onLongClick(View v) 
	{
		return true;
	}
}
