/*
 * Runs when the terms are accepted. It logs the event, locks both buttons, marks the intro as
 * shown and the terms as accepted, saves the notification settings, opens the splash screen and
 * starts monitoring, then closes this screen.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.view.View;

import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class AcceptTermsClickListener implements View.OnClickListener {

	final EulaActivity activity;

	AcceptTermsClickListener(EulaActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {

		activity.monitorController.monitorHelper.logEvent("acceptTerms", "entryPoint", "secondaryTerms");

		activity.acceptButton.setClickable(false);
		activity.declineView.setClickable(false);
		// SplashScreenActivity reads introShown to choose between the first-run path and the
		// set-up path.
		activity.appSettings.analytics.getMonitorSettings().introShown = true;
		activity.appSettings.analytics.setTermsAccepted(true);
		activity.appSettings.categoryMap.saveNotificationSettings(activity.getBaseContext());
		activity.startActivity(IntentFactory.splashScreenIntent(2));
		activity.monitorController.startMonitoring();
		activity.finish();
	}

}
