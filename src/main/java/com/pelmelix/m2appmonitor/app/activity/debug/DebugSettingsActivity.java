/*
 * Debug screen for the monitoring schedule and test actions. Two seek bars set the database update
 * interval in 4-second steps and the data collection interval in 1-second steps, and
 * refreshDisplay maps the schedule back onto the bars and texts. The activity observes the
 * schedule, registering in onCreate and unregistering in onDestroy. Each change reruns
 * refreshDisplay on the UI thread through DebugUpdateRunnable. Buttons trigger uploads, analysis,
 * database copies, the crowd-source service and other debug screens, plus a restart that switches
 * between the two display editions.
 */
package com.pelmelix.m2appmonitor.app.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.service.datatransmit.GetCrowdSourceData;
import com.pelmelix.tools.DatabaseCopier;

import java.util.Formatter;
import java.util.Observable;
import java.util.Observer;

public class DebugSettingsActivity extends SherlockActivity implements SeekBar.OnSeekBarChangeListener, Observer
{
	private SeekBar databaseIntervalSeekBar;
	private TextView databaseIntervalText;
	private ToggleButton monitoringToggle;
	private ToggleButton editionToggle;
	
	private SeekBar collectIntervalSeekBar;
	private TextView collectIntervalText;
	
	private TextView updateCounterText;
	
	
	/**
	 * These singletons are fetched when the activity object is built, before onCreate runs.
	 */
	SettingsManager appState = SettingsManager.getInstance();
	M2AppMonitorController2 monitorController = M2AppMonitorController2.getInstance();
	
	/**
	 * Destination handed to the next copy; CopyDatabaseCallback replaces it with the path each
	 * copy reports.
	 */
	String copiedDatabasePath = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This registration must be undone in onDestroy, or the schedule would keep calling into a
		// destroyed activity.
		appState.analytics.getSchedule().addObserver(this);
		setContentView(R.layout.debug_settings);
		
		// refreshInterval picks the orientation: 3 and 4 give landscape, and every other value
		// gives portrait.
		int orientationNumber = appState.refreshInterval;
		
		if(orientationNumber == 4)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if(orientationNumber == 3)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if(orientationNumber == 2)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(orientationNumber == 1)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		
		
		databaseIntervalSeekBar = (SeekBar)findViewById(R.id.databaseUpdateIntervalSeekBar);
		databaseIntervalSeekBar.setOnSeekBarChangeListener(this);
		
		databaseIntervalText = (TextView)findViewById(R.id.databaseUpdateIntervalTextView);
		
		collectIntervalSeekBar = (SeekBar)findViewById(R.id.collectDataIntervalSeekBar);
		collectIntervalSeekBar.setOnSeekBarChangeListener(this);
		
		collectIntervalText = (TextView)findViewById(R.id.collectDataIntervalTextView);
		
		updateCounterText = (TextView)findViewById(R.id.currentUpdateCounter);
		
		monitoringToggle = (ToggleButton)findViewById(R.id.toggleMonitoringButton);
		editionToggle = (ToggleButton)findViewById(R.id.appEditionToggle);
		
		refreshDisplay();
	}
	
	@Override
	protected void onDestroy()
	{
		appState.analytics.getSchedule().deleteObserver(this);
		super.onDestroy();
	}
	
	final void refreshDisplay()
	{
		Formatter formatter = new Formatter();
		
		((TextView)findViewById(R.id.lastDataCollectionDate)).setText(formatter.format("Last Data Collection:\n %tc", appState.analytics.getSchedule().getLastDataCollectionTime()).toString());
		
		Formatter formatterTwo = new Formatter();
		((TextView)findViewById(R.id.lastDatabaseUpdateDate)).setText(formatterTwo.format("Last Database Update:\n %tc", appState.analytics.getSchedule().getLastDatabaseUpdateTime()).toString());
		
		
		
		// Seek bar progress p stands for (p + 1) * 4000 ms, so 20000 ms gives value 5 and progress
		// 4. Integer division drops remainders, so 22000 ms also gives 5.
		int value = appState.analytics.getSchedule().getDbUpdateInterval() / 4000;
		
		databaseIntervalSeekBar.setProgress(value - 1);
		
		int newValue = (appState.analytics.getSchedule().getCollectInterval() / 1000);
		// Collect progress p stands for p + 1 seconds, so 3000 ms gives progress 2 and the text 3.
		collectIntervalSeekBar.setProgress(newValue - 1);
		
		collectIntervalText.setText(Integer.toString(newValue));
		
		// Shows how many collect intervals fit in one database update, using integer division:
		// 20000 / 3000 gives 6.
		databaseIntervalText.setText(Integer.toString(((value * 4000) / appState.analytics.getSchedule().getCollectInterval())));
		
		updateCounterText.setText("Current Update Counter:" + appState.analytics.getSchedule().getUpdateCounter());
		
		monitoringToggle.setChecked(appState.analytics.isMonitoring());
		
		// displayMode 2 shows the family label; any other value shows the carrier label.
		if(SettingsManager.displayMode == 2)
		{
			editionToggle.setChecked(true);
			editionToggle.setText("FAMILY VERSION");
		}
		else
		{
			editionToggle.setChecked(false);
			editionToggle.setText("CARRIER VERSION");
		}
		
		
	
	}
	
	
	public void sendApplicationsButtonClicked(View view)
	{
		appState.analytics.sendToServer();
	}
	
	/**
	 * Does the same upload as the other two send buttons.
	 */
	public void sendLogsButtonClicked(View view)
	{
		appState.analytics.sendToServer();
	}
	
	public void setDormantAppsButtonClicked(View view)
	{
		appState.analytics.analyzeApps();
	}
	
	public void networkInfoButton(View view)
	{	
		Toast.makeText(M2AppMonitorApplication.instance, "Export Commented Out", Toast.LENGTH_LONG).show();
	}
	
	public void copyDatabaseButtonClicked(View view)
	{
		DatabaseCopier copier = new DatabaseCopier(this, new CopyDatabaseCallback(this));
		copier.setOverwrite(true);
		copier.copyDatabase(copiedDatabasePath);
	}
	
	public void sendToServerButtonClicked(View view)
	{
		appState.analytics.sendToServer();
	}
	
	public void getServerNotificationsClicked(View v)
	{
		Log.d("DebugSettingsActivity", "Checking for Notifications");
		
		Intent crowdSourceIntent = new Intent(this, GetCrowdSourceData.class);
		
		startService(crowdSourceIntent);
	}

	@Override
	public void update(Observable observable, Object data) 
	{
		// Observable calls update on whichever thread notified it, so the view refresh is passed
		// to the UI thread.
		this.runOnUiThread(new DebugUpdateRunnable(this));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{	
		// Only the text follows the drag, computed as in refreshDisplay: progress 4 gives 20000
		// ms, shown as 6 with a 3000 ms collect interval. The schedule itself changes when the
		// touch ends.
		if(seekBar == databaseIntervalSeekBar)
			databaseIntervalText.setText(Integer.toString((((databaseIntervalSeekBar.getProgress() + 1) * 4000) / appState.analytics.getSchedule().getCollectInterval())));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		if(seekBar == databaseIntervalSeekBar)
		{
			// The schedule setter is called only when the chosen value differs from the current
			// one. Progress 0 maps to the smallest interval, 4000 ms here and 1000 ms for
			// collecting.
			int interval = (databaseIntervalSeekBar.getProgress() + 1) * 4000;
			if(interval != appState.analytics.getSchedule().getDbUpdateInterval())
				appState.analytics.getSchedule().setDbUpdateInterval(interval);
		}
		
		if(seekBar == collectIntervalSeekBar)
		{
			int interval = (collectIntervalSeekBar.getProgress() + 1) * 1000;
			if(interval != appState.analytics.getSchedule().getCollectInterval())
				appState.analytics.getSchedule().setCollectInterval(interval);
		}
		
	}
	
	public void toggleMonitoringClicked(View view)
	{
		// The analytics' current monitoring state picks the action; the toggle's own checked state
		// is not read.
		if(appState.analytics.isMonitoring())
			monitorController.stopMonitoring();
		else
			monitorController.startMonitoring();
	}
	
	public void toggleEditionClicked(View view)
	{
		// Flips displayMode between 2 and 1; any value other than 2 counts as the carrier edition
		// and becomes 2.
		if(SettingsManager.displayMode == 2)
		{
			editionToggle.setChecked(false);
			editionToggle.setText("CARRIER VERSION");
			SettingsManager.displayMode = 1;
		}
		else
		{
			editionToggle.setChecked(true);
			editionToggle.setText("FAMILY VERSION");
			SettingsManager.displayMode = 2;
		}
		
		// Restart the app so the new edition takes effect
		Context context = getBaseContext();
		
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
		// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
		// together they clear the current task and start the launch activity fresh.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void appStatsButton(View view)
	{
		Intent appStatsListIntent = new Intent(M2AppMonitorApplication.instance, AppStatsListActivity.class);
		startActivity(appStatsListIntent);
	}
	
	public void resetAppNotifications(View view)
	{
		DatabaseHandler.getInstance();
		
		appState.analytics.database.resetNotifyFlags();
	}
	
	public void deviceBatteryButton(View view)
	{
		Intent batteryStatsIntent = new Intent(M2AppMonitorApplication.instance, BatteryStatsActivity.class);
		startActivity(batteryStatsIntent);
	}
	
	public void combineDormantAppsButton(View view)
	{
		appState.analytics.database.aggregateDormantLogs();
	}
}
