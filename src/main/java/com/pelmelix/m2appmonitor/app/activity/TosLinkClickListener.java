/*
 * Logs a terms-of-service view and opens the TOS_link string resource with ACTION_VIEW.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmelix.m2appmonitor.R;

class TosLinkClickListener implements View.OnClickListener {

	final EulaActivity activity;

	TosLinkClickListener(EulaActivity activity){

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.monitorController.monitorHelper.logEvent("viewTOS", "entryPoint", "secondaryTerms");
		// The link comes from string resources, so each locale can supply its own.
		Intent tos_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.TOS_link)));
		activity.startActivity(tos_intent);
	}

}
