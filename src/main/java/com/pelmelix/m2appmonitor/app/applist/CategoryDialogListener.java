/*
 * Applies the category picked in the dialog. It updates the button text, the in-memory app and the
 * database, re-evaluates the app's flags, reloads the fragment, and records the new category so
 * that onDestroy notices the change.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.DialogInterface;

class CategoryDialogListener implements DialogInterface.OnClickListener
{
	final AppDetailsFragment fragment;

	CategoryDialogListener(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int index)

	{
		fragment.categoryButton.setText(fragment.categories[index].toString());

		
		fragment.appInfo.category= index;
		fragment.appState.analytics.database.setAppCategory(fragment.uid, index);
		fragment.appInfo.evaluateFlags(fragment.appState.analytics.database.getDeviceInfo(), fragment.appState.analytics.getThreshold());
		fragment.reload();
		fragment.currentCategory= index;
		
	
	}

}
