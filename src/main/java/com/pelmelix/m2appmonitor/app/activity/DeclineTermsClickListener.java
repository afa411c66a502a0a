/*
 * Logs a decline, records the terms as not accepted and closes the screen without starting
 * monitoring.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.view.View;

class DeclineTermsClickListener implements View.OnClickListener {

	final EulaActivity activity;

	DeclineTermsClickListener(EulaActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.monitorController.monitorHelper.logEvent("declineTerms", "entryPoint", "secondaryTerms");
		activity.appSettings.analytics.setTermsAccepted(false);
		activity.finish();
	}

}
