/*
 * Closes the app-list tutorial dialog on click, then sets appListTutorialPage to 1 on the shared
 * category map and calls saveTutorialProgress with the dialog's activity.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class AppListTutorialDismissListener implements View.OnClickListener {
  
  final TutorialDialogFragment dialog;
  
  AppListTutorialDismissListener(TutorialDialogFragment dialog){
    this.dialog = dialog;
  }
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.monitor.categoryMap.appListTutorialPage = 1;
		dialog.monitor.categoryMap.saveTutorialProgress(dialog.getActivity());

	}
}
