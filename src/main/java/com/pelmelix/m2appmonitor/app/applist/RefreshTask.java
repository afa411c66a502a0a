/*
 * Runnable that reloads the fragment's current app by calling showApp with the fragment's uid.
 */
package com.pelmelix.m2appmonitor.app.applist;

class RefreshTask implements Runnable
{
	final AppDetailsFragment fragment;

	RefreshTask(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void run()
	{
		fragment.showApp(fragment.uid);
	}
}
