/*
 * Closes the carrier-notifications tutorial dialog on click, then sets notificationsTutorialPage
 * to 1 on the shared category map and calls saveTutorialProgress with the dialog's activity.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

// dismisses dialog and marks as dismissed
class CarrierTutorialDismissListener implements View.OnClickListener {
  
  final TutorialDialogFragment dialog;

	CarrierTutorialDismissListener(TutorialDialogFragment dialog){
    this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.monitor.categoryMap.notificationsTutorialPage = 1;
		dialog.monitor.categoryMap.saveTutorialProgress(dialog.getActivity());

	}
}
