/*
 * Logs a viewPrivacyPolicy event with entry point intro, then opens the privacy policy link from
 * string resources through an ACTION_VIEW intent. IntroPageFragment attaches this listener to the
 * EULA page's privacy button.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelmelix.m2appmonitor.R;

class PrivacyClickListener implements View.OnClickListener {

	final IntroPageFragment owner;
	
	PrivacyClickListener(IntroPageFragment o) {
		this.owner = o;
	}
	
	@Override
	public void onClick(View v) {
		
		owner.screenHelper.monitorHelper.logEvent("viewPrivacyPolicy", "entryPoint", "intro");
		
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(owner.getResources().getString(R.string.privacy_policy_link)));
		owner.startActivity(intent);
		
	}
	
}
