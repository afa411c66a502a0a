package com.pelmelix.m2appmonitor.app.activity.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

public class BatteryStatsActivity extends Activity
{
	private Context context;
	private SettingsManager appState;
	
	private RelativeLayout graphHolder;
	
	private ProgressBar batteryProgress;
	private TextView batteryDrainView;
	private TextView batteryPercentageView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_stats);
		appState = SettingsManager.getInstance();
		
		batteryProgress = (ProgressBar)findViewById(R.id.batteryRemaining);
		batteryPercentageView = (TextView)findViewById(R.id.batteryPercentage);
		batteryDrainView = (TextView)findViewById(R.id.batteryDrain);
		graphHolder = (RelativeLayout)findViewById(R.id.graphHolder);
		
		// The same battery level feeds both the text and the progress bar.
		batteryPercentageView.setText("" + appState.analytics.getBatteryLevel());
		
		batteryProgress.setProgress(appState.analytics.getBatteryLevel());
		
		context = this;
		
		setupGraph();
	}
	
	private void setupGraph()
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.battery_stats, menu);
		return true;
	}

}
