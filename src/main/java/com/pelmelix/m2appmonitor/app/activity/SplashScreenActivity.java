/*
 * Startup screen that chooses a route from the persisted settings. A first run, or an unfinished
 * setup, posts IntroLaunchRunnable after splashDelayMs. A finished setup with analysis still
 * pending switches to the loading layout; it then either runs SplashLoadRunnable on a thread or
 * starts the app scan and monitoring. Otherwise SplashDelayRunnable runs on a thread. As a
 * SettingsManager observer, progress code 12 starts the GetCrowdSourceData service, and code 13
 * posts SplashStepRunnable after loadingDelayMs.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.pelmelix.m2appmonitor.app.service.datatransmit.GetCrowdSourceData;

import java.util.Observable;
import java.util.Observer;

public class SplashScreenActivity extends Activity implements Observer {

	/**
	 * Both delays are in milliseconds.
	 */
	private final int splashDelayMs = 1000;
	private final int loadingDelayMs = 1000;

	Handler handler;
	int currentLayoutId;

	SettingsManager monitorState = SettingsManager.getInstance();
	M2AppMonitorController2 monitorController = M2AppMonitorController2.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set our view from the splash screen layout resource

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// Records which layout is showing so that update can find the right text view.
		currentLayoutId = R.layout.splash_screen;

		handler = new Handler();

		TextView splashText = (TextView)findViewById(R.id.splashScreenTextView);
		splashText.setText(Html.fromHtml(getResources().getString(R.string.splash_screen_slogan)));

		setRequestedOrientation(getResources().getConfiguration().orientation);

		// Registered before any work starts so that no progress code is missed; it is removed in
		// onDestroy.
		monitorState.addObserver(this);

		// The return value is not used; the call comes before the settings and database work
		// below.
		DatabaseHandler.getInstance();

		// Counts as already set up once the terms were accepted; otherwise it is the first run.
		if (monitorState.analytics.getMonitorSettings().introShown) {

			// Terms accepted but setup unfinished takes the same delayed intro launch as a first
			// run.
			if(!monitorState.analytics.isSetupComplete()) {
				scheduleLaunch();
			} else {
				// See if we still need to analyze the apps
				if (!monitorState.analytics.isAnalysisComplete()) {
					// Example: with no extra the value is 0 and the calculating text shows. A
					// value of 1 shows the slogan, which the else branch then replaces with the
					// analyzing text. Only 2 keeps the slogan and runs SplashLoadRunnable.
					int isFromIntro = 0;
					if(getIntent() != null) isFromIntro = getIntent().getIntExtra("isFromIntro", 0);

					setContentView(R.layout.loading_layout);
					currentLayoutId = R.layout.loading_layout;

					TextView loadingText = (TextView)findViewById(R.id.loadingTextView);

					if(isFromIntro == 0)
						loadingText.setText(getResources().getString(R.string.calculating_app_scores));
					else
						loadingText.setText(Html.fromHtml(getResources().getString(R.string.splash_screen_slogan)));

					if(isFromIntro == 2){

						Thread dbThread = new Thread(new SplashLoadRunnable(this));
						dbThread.start();
					}else {
						((TextView)findViewById(R.id.loadingTextView)).setText(Html.fromHtml(getResources().getString(R.string.analyzing_apps_text)));

						// Read the apps in: categories and first scores, then code 12
						monitorState.analytics.scanApps();

						// Start up the service
						monitorController.startMonitoring();

					}

				} else {
					// If we are past app analysis - need to show the home (main) screen
					Thread timerThread = new Thread(new SplashDelayRunnable(this));
					handler = new Handler();
					timerThread.start();
				}
			}
		} else {
			// This is the first run of the app
			monitorState.analytics.setTermsAccepted(false);
			scheduleLaunch();
		}

	}

	private void scheduleLaunch() {

		// A new Handler posts IntroLaunchRunnable after splashDelayMs; the handler field is not
		// used here.
		new Handler().postDelayed(new IntroLaunchRunnable(this), splashDelayMs);
	}

	/**
	 * finish keeps the splash screen out of the back stack behind the home screen.
	 */
	final void launchMainActivity() {

		Intent intent = IntentFactory.homeScreenIntent();

		startActivity(intent);

		finish();
	}

	@Override
	protected void onDestroy(){

		monitorState.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object arg) {

		// -1 matches neither code, so a non-Integer arg is logged and then ignored.
		int progressState = -1;
		if (arg != null) {
			try{
				progressState = (Integer)arg;
			}
			catch(Exception e)
			{
				Log.e("SplashScreenActivity", "object in update method not an int");
			}

			if (progressState == 12) // finished categories server download
			{
				Log.d("THREAD_EXCEPTION", "finished app categories");

				TextView loadingText = (TextView)findViewById(R.id.loadingTextView);
				loadingText.setText(Html.fromHtml(getResources().getString(R.string.get_community_updates_text)));

				startService(new Intent(getBaseContext(), GetCrowdSourceData.class));
			} else if (progressState == 13){ //finished server permission updated
				// Code 13 can arrive while either layout is showing, so the text view is chosen by
				// currentLayoutId.
				TextView finishingText = currentLayoutId == R.layout.loading_layout ? (TextView)findViewById(R.id.loadingTextView) :  (TextView)findViewById(R.id.splashScreenTextView);
				finishingText.setText(Html.fromHtml(getResources().getString(R.string.finishing)));

				// SplashStepRunnable runs with this activity after loadingDelayMs.
				new Handler().postDelayed(new SplashStepRunnable(this), loadingDelayMs);
			}
		}

	}
}
