package com.pelmelix.m2appmonitor.app.activity.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.BatteryRate;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.widget.TeeChartView;

import java.util.List;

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
	
	/**
	 * Charts the battery drain readings the SDK holds, oldest first, as the criterion screens chart
	 * their history. A reading is negative percent per minute while draining (0 while charging), so
	 * the chart and the text show its size.
	 */
	private void setupGraph()
	{
		List rates = appState.analytics.database.getBatteryRates(1L, System.currentTimeMillis());
		double[] drain = new double[rates.size()];
		double max = 0;
		for (int i = 0; i < drain.length; i++)
		{
			drain[i] = -((BatteryRate) rates.get(i)).drainReading;
			max = Math.max(max, drain[i]);
		}
		if (drain.length > 0)
			batteryDrainView.setText("" + drain[drain.length - 1]);

		TeeChartView graph = new TeeChartView(context, 0, (int) max + 1, 1, "%/min", "(Readings)");
		graph.addValues(drain, 0, 0);
		graph.setPrimaryVisible(false);
		graphHolder.addView(graph.getChart());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.battery_stats, menu);
		return true;
	}

}
