/*
 * Debug list of the apps the analytics holds usage summaries for, shown through
 * AppStatsListAdapter; tapping a row opens its details. Three buttons switch between the
 * database-backed list, a list built from the summaries alone, and manufacturer apps. The button
 * of the list on show is disabled. onResume always rebuilds the database-backed list, and
 * refreshAppList reuses the adapter a load method set up.
 */
package com.pelmelix.m2appmonitor.app.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appinsight.sdk.i.UsageSummary;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.ArrayList;

public class AppStatsListActivity extends Activity 
{
	Button systemSwitchButton;
	Button manufacturerSwitchButton;
	Button backgroundSwitchButton;
	ListView listView;
	AppStatsListAdapter adapter;
	SettingsManager appState;
	/**
	 * Raw snapshot of the usage summary values, rebuilt on every load.
	 */
	Object[] items;
	ArrayList displayedItems;
	DatabaseHandler dataManager;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_stats_layout);
		
		appState = SettingsManager.getInstance();
		
		systemSwitchButton = (Button) findViewById(R.id.listSystemSwitchButton);
		manufacturerSwitchButton = (Button) findViewById(R.id.listManufacturerSwitchButton);
		backgroundSwitchButton = (Button) findViewById(R.id.listBackgroundSwitchButton);
		listView = (ListView) findViewById(R.id.appStatsListView);
		listView.setOnItemClickListener(new AppStatsItemClickListener(this));
		dataManager = DatabaseHandler.getInstance();
	}
	
	public void loadAppList()
	{
		items = appState.analytics.getUsageSummaries().values().toArray();
		displayedItems = new ArrayList();
		
		for(Object app : items)
		{
			UsageSummary usum = (UsageSummary)app;
			FlaggedAppInfo appInfo = appState.analytics.database.getApplicationByUid(usum.uid);
			
			// Summaries whose uid has no row in the application table are left out, so the list
			// can be shorter than the summary map.
			if(appInfo != null)
			{
				AppEntry entry = new AppEntry(appInfo.uid, appInfo.name, appInfo.packageName);
				displayedItems.add(entry);
			}
		}
		
		adapter = new AppStatsListAdapter(this, this, R.layout.detail_list_row, displayedItems);
		listView.setAdapter(adapter);
	}
	
	public void refreshAppList()
	{
		items = appState.analytics.getUsageSummaries().values().toArray();
		displayedItems = new ArrayList();
		
		for(Object app : items)
		{
			UsageSummary usum = (UsageSummary)app;
			
			FlaggedAppInfo appInfo = appState.analytics.database.getApplicationByUid(usum.uid);
			if(appInfo == null)
				continue;
			AppEntry entry = new AppEntry(appInfo.uid, appInfo.name, appInfo.packageName);

			displayedItems.add(entry);
		}
		
		// Relies on the adapter already existing; onResume's loadAppList creates it before the
		// refresh button can be pressed. Clearing first keeps rows from being appended twice.
		adapter.clear();
		adapter.addAllItems(displayedItems);
		adapter.notifyDataSetChanged();
		
		listView.smoothScrollToPosition(0);
	}
	
	public void loadSystemApps()
	{
		items = appState.analytics.getUsageSummaries().values().toArray();
		displayedItems = new ArrayList();
		
		for(Object app : items)
		{
			UsageSummary usum = (UsageSummary)app;
			// There is no database lookup here, so every summary gets a row. The summary label
			// fills both the label and the package-name slot. The adapter looks up the icon by
			// that value and falls back to a blank icon when no package has that name.
			AppEntry entry = new AppEntry(usum.uid, usum.label, usum.label);
			displayedItems.add(entry);
		}
		
		adapter = new AppStatsListAdapter(this, this, R.layout.detail_list_row, displayedItems);
		listView.setAdapter(adapter);
	}
	
	/**
	 * The running apps the SDK marks as manufacturer apps (app_type 3), the ones the settings'
	 * manufacturer-apps switch lets into the lists.
	 */
	public void loadManufacturerApps()
	{
		items = appState.analytics.getUsageSummaries().values().toArray();
		displayedItems = new ArrayList();
		
		for(Object app : items)
		{
			FlaggedAppInfo appInfo = appState.analytics.database.getApplicationByUid(((UsageSummary)app).uid);
			// Summaries without a stored app are skipped before the type check.
			if(appInfo != null && appInfo.appType == 3)
				displayedItems.add(new AppEntry(appInfo.uid, appInfo.name, appInfo.packageName));
		}
		
		adapter = new AppStatsListAdapter(this, this, R.layout.detail_list_row, displayedItems);
		listView.setAdapter(adapter);
	}

	@Override
    protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
    protected void onResume() 
	{
		super.onResume();
		// Rebuilding on each resume shows the database-backed list after returning to the screen,
		// whichever list button was used before; the button states are not reset here.
		loadAppList();
	}
	
	public void refreshButton(View view)
	{
		refreshAppList();
	}
	
	public void listSystemSwitchButton(View view)
	{
		// The disabled button marks the list now shown; it cannot be pressed again until another
		// list is chosen.
		systemSwitchButton.setEnabled(false);
		manufacturerSwitchButton.setEnabled(true);
		backgroundSwitchButton.setEnabled(true);
		loadSystemApps();
	}
	
	public void listManufacturerSwitchButton(View view)
	{
		systemSwitchButton.setEnabled(true);
		manufacturerSwitchButton.setEnabled(false);
		backgroundSwitchButton.setEnabled(true);
		loadManufacturerApps();
	}
	
	public void listBackgroundSwitchButton(View view)
	{
		systemSwitchButton.setEnabled(true);
		manufacturerSwitchButton.setEnabled(true);
		backgroundSwitchButton.setEnabled(false);
		loadAppList();
	}
}
