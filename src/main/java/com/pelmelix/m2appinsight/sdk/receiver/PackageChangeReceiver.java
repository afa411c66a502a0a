package com.pelmelix.m2appinsight.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelmelix.m2appinsight.sdk.apps.ChangingAppsService;

/**
 * Hands each package added, replaced or removed broadcast to ChangingAppsService, in its intent
 * contract: the action as "ACTION_PACKAGE_...", the data string ("package:" + name) as appName
 * and the package's uid. The ADDED and REMOVED halves of an update are skipped; its REPLACED
 * broadcast carries the change. Registered at runtime, since from API 26 a manifest receiver no
 * longer gets these broadcasts.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

	/** Registers a receiver for the three package broadcasts on the given context. */
	public static void register(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(new PackageChangeReceiver(), filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!Intent.ACTION_PACKAGE_REPLACED.equals(action) && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
			return;

		Intent change = new Intent("ACTION_" + action.substring(action.lastIndexOf('.') + 1));
		change.putExtra("appName", intent.getDataString());
		change.putExtra("uid", intent.getIntExtra(Intent.EXTRA_UID, -1));
		new ChangingAppsService(change);
	}
}
