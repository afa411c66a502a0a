/*
 * Clickable text span for AboutFragment that opens the system battery usage screen through the
 * host fragment.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

class PowerUsageSpan extends ClickableSpan {
	final AboutFragment host;

    PowerUsageSpan(AboutFragment f) {
        host = f;
    }

	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		host.startActivity(intent);
	}
}
