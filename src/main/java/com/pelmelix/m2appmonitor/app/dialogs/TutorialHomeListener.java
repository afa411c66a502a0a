/*
 * Home button handler on the reports tutorial page: it closes the dialog, logs a goToHome event
 * through the controller, sets overviewTutorialPage to 1 and calls saveTutorialProgress with the
 * activity.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class TutorialHomeListener implements View.OnClickListener {

  final TutorialDialogFragment dialog;
  
  TutorialHomeListener(TutorialDialogFragment dialog) {
    this.dialog = dialog;
  }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// track that the user went home after dismissing the tutorial
		dialog.tracker.monitorHelper.logEvent("goToHome");		
		dialog.monitor.categoryMap.overviewTutorialPage = 1;
		dialog.monitor.categoryMap.saveTutorialProgress(dialog.getActivity());

	}
}
