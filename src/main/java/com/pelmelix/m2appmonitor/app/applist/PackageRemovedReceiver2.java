/*
 * Reacts when the shown app is uninstalled, reading its uid from EXTRA_UID and defaulting to -1
 * when the extra is absent. On tablets the fragment switches to the uid from getSecondTopAppUid
 * and reloads. Otherwise the host is told of the removal and its activity is finished.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2appmonitor.R;

class PackageRemovedReceiver2 extends BroadcastReceiver
{
	final AppDetailsFragment fragment;
	
	PackageRemovedReceiver2(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
		{
			int uid = intent.getIntExtra(Intent.EXTRA_UID,-1);
			if (fragment.uid == uid)
			{
				if (fragment.getResources().getBoolean(R.bool.isTablet))
				{
					fragment.uid = fragment.appState.analytics.database.getSecondTopAppUid(2, uid);
					fragment.reload();
				}
				else
				{
					fragment.callbacks.onPackageRemoved(uid);
					fragment.getActivity().finish();
				}
			}
		}
	}
}
