/*
 * Replaces the splash screen's loading text with the analyzing-apps string, parsed as HTML.
 * SplashLoadRunnable posts it to the splash handler just before the app analysis starts.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.text.Html;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;

class AnalyzingTextRunnable implements Runnable {
    final SplashLoadRunnable loadTask;

    AnalyzingTextRunnable(SplashLoadRunnable splashloadrunnable)
    {
        loadTask = splashloadrunnable;
    }

    @Override
    public void run()
    {
        ((TextView)loadTask.splashActivity.findViewById(R.id.loadingTextView)).setText(Html.fromHtml(loadTask.splashActivity.getResources().getString(R.string.analyzing_apps_text)));
    }
}
