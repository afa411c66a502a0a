package com.pelmelix.m2appmonitor.app.applist;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.pelmelix.m2appmonitor.app.data.SettingsManager;

/**
 * Applies the sort chosen in the dialog.
 */
class SortItemListener implements DialogInterface.OnClickListener {

	final ApplicationListFragment fragment;

	SortItemListener(ApplicationListFragment fragment) {
		this.fragment = fragment;
	}

	 /* Listens for sort item. Resets scrolling information, sets the selected 
	 * index to the corresponding rule in the rule array, enables the list 
	 * settings for the new sort and refreshes the list
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new sort starts at the top. The value -2 ensures no pending scroll forces a rebuild or
		// a jump.
		fragment.scrollTarget = -2;
		fragment.scrollIndex = 0;
		fragment.scrollTop = 0;
		// The dialog position is used directly as the index, so ruleDisplayNames must stay in
		// index order.
		fragment.listSettings.setSelectedIndex(which);
		// Same visibility rule as onCreateView.
		if (fragment.listSettings.getSelectedIndex() == 14 && SettingsManager.displayMode == 1) {
			fragment.categoryDropButton.setVisibility(View.VISIBLE);
			fragment.categoryButton.setVisibility(View.VISIBLE);
			fragment.titleButton.setTextSize(16);
			fragment.titleButton.setText(fragment.listSettings.getDisplayName());
			fragment.displayHelper.monitorHelper.logEvent("changeSort", "sortedBy", fragment.listSettings.getDisplayName());
			// Both branches enable the list before refreshing so applyAdapter installs the rebuilt
			// adapter.
			fragment.listSettings.setEnabled(true);
			fragment.refreshList(); // Refreshes the list every time a different sort is picked
			return;
		} else {
			fragment.categoryDropButton.setVisibility(View.GONE);
			fragment.categoryButton.setVisibility(View.GONE);
			fragment.titleButton.setTextSize(22);
			Log.d("WebViewActivity", "selected" + which + ", name:" + fragment.listSettings.getDisplayName() + ", sort:" + fragment.listSettings.getDisplayKey());
			fragment.displayHelper.monitorHelper.logEvent("changeSort", "sortedBy", fragment.listSettings.getDisplayName());
		}
		fragment.listSettings.setEnabled(true);
		fragment.refreshList(); // Refreshes the list every time a different sort is picked
	}
	
}
