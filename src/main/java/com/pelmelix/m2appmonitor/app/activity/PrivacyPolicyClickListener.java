/*
 * Logs a privacy-policy view and opens the privacy_policy_link string resource in an app that
 * handles ACTION_VIEW for that URI.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmelix.m2appmonitor.R;

class PrivacyPolicyClickListener implements View.OnClickListener {

	final EulaActivity activity;

	PrivacyPolicyClickListener(EulaActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.monitorController.monitorHelper.logEvent("viewPrivacyPolicy", "entryPoint", "secondaryTerms");
		// The link comes from string resources, so each locale can supply its own.
		Intent privacy_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.privacy_policy_link)));
		activity.startActivity(privacy_intent);
	}

}
