/*
 * Reports button handler on the reports tutorial page: after dismissing, it logs goToReports, sets
 * overviewTutorialPage to 1, calls saveTutorialProgress, and then asks the host activity to
 * refresh through its RefreshCallback.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class TutorialReportsListener implements View.OnClickListener {
  
  final TutorialDialogFragment dialog;
  
  TutorialReportsListener(TutorialDialogFragment dialog) {
    this.dialog = dialog;
  }

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		
		// track that the user visited reports from home
 		dialog.tracker.monitorHelper.logEvent("goToReports");	
		dialog.monitor.categoryMap.overviewTutorialPage = 1;
		dialog.monitor.categoryMap.saveTutorialProgress(dialog.getActivity());
		dialog.activityListener.onRefresh();
	}
}
