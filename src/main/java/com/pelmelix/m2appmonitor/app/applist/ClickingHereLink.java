package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that opens the system page of this app, where it can be stopped or
 * removed.
 */
class ClickingHereLink extends ClickableSpan {
	final AboutFragment host;

    ClickingHereLink(AboutFragment f) {
        host = f;
    }

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", host.getActivity().getPackageName(), null));
		host.startActivity(intent);
	}
}
