package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

/*
 * CarrierRuntimeReportFragment builds the detailed runtime report. The fragment uses a List 
 * view to show report details including application icon, name, and runtime value.
 *
 */
public class CarrierRuntimeReportFragment extends BaseReportFragment implements
		OnItemSelectedListener, Observer {

	/**
	 * The hosting activity must implement ListCallback. The cast fails here at attach time, not at
	 * the first list click or menu selection.
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try{
			listener = (ListCallback) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
		}
	}

	// Listener to communicate up to the parent activity if a user selects a
	// list-view element
	ListCallback listener;
	
	// app icon and meta-data
	PackageManager packageManager;
	// Local handle to helper class
	DatabaseHandler analytics;
	// Reference to list view
	ListView listView;
	// Bridge between report data and view
	AppListAdapter3 adapter;
	// Progress bar replaces list view when data is being gathered
	LinearLayout progressHolder;
	// Current filter string
	String timeFilter;

	// position of the time spinner
	int selectedPosition;
	// Reference to time spinner
	Spinner timeSpinner;

	// view that built this fragment
	View rootView;
	// Observed object. Notifies this fragment when the report data has to be rebuilt
	SettingsManager monitorStatus = SettingsManager.getInstance();

	// Supplies the screen size and the analytics helper
	M2AppMonitorController2 statsManager = M2AppMonitorController2.getInstance();

	/**
	 * getCachedValue is used as the highest time-spinner position the user may pick, both as the
	 * initial position and as the limit in onItemSelected.
	 */
	private ReportStatusManager settings = ReportStatusManager.getInstance();

	// time for which we show report information (the database column)
	String statsType = "front_run_time";
	
	/**
	 * Largest runtime of the current load. The loader thread writes it before it builds the
	 * adapter, and every row's gauge is scaled against it.
	 */
	double maxRuntime = 0;
		
	/**
	 * Runtime mode: 0 is foreground, 1 is background and 2 is total. The button listeners change
	 * it together with statsType.
	 */
	int selectedButton;
	
	NumberFormat formatter = new DecimalFormat("###.##");

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Add this class to the list of observers on the monitor status class
		monitorStatus.addObserver(this);

		// Obtain a handle to the calling activity
		final Activity activity = this.getActivity();
		// Instance of an Android system class for accessing package data
		packageManager = activity.getPackageManager();
		// instance of the database handler
		analytics = DatabaseHandler.getInstance();

		// Get any arguments passed from a parent activity
		if (getArguments() != null) {
			// These keys are the ones getListState writes, so that bundle can be handed back here
			// as arguments.
			scrollPosition = getArguments().getInt("scrollPosition", 0);
			scrollTop = getArguments().getInt("top", 0);
			// With no button given, the total runtime mode is shown.
			selectedButton = getArguments().getInt("whichButtonSelected", 2);

			selectedPosition = settings.getCachedValue();

		}

		// If an instance of this fragment has been destroyed and rebuilt
		// overwrite arguments from a parent activity with these variables
		if (savedInstanceState != null) {
			// Restore saved list-view scroll position
			final int sPositon = savedInstanceState.getInt("listScrollPosition", 0);
			// Only a nonzero saved scroll replaces the one taken from the arguments.
			if (sPositon > 0) {
				scrollPosition = sPositon;
			}
			final int sTop = savedInstanceState.getInt("listScrollTop", 0);
			if (sTop != 0) {
				scrollTop = sTop;
			}
			

			// For spinner and button, saved state always wins over the arguments.
			selectedPosition = savedInstanceState.getInt("selectedItemPosition", 3);
			selectedButton = savedInstanceState.getInt("whichButtonSelected", 2);
		}
		// Clear the pending refresh flag; onStart loads the report data
		
		monitorStatus.reportsNeedRefresh=  false;
	}
	
	/*
	 * View created when this user opens a report
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		// else build the view
		final LayoutInflater localInflater = inflater;
		// Inflate the layout for this fragment
		final View view = localInflater.inflate(R.layout.report_details_layout, container, false);

		rootView = view;
		return rootView;
	}

	@Override
	
	public void onActivityCreated(final Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		final TextView title = (TextView) rootView.findViewById(R.id.report_title);
		final String s = getResources().getString(R.string.carrier_runtime_report_title_short);
		title.setText(s);

		
		timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		// set the action listener to the be the current class
		timeSpinner.setOnItemSelectedListener(this);
		// Build the adapter that supplies the entries for the dropdown list
		final String[] timeBoxItems = getResources().getStringArray(R.array.time_sorting_array);
		final ArrayAdapter<String> timeBoxAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.custom_spinner_text_layout, timeBoxItems);
		timeBoxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Attach the adapter to the dropdown list
		timeSpinner.setAdapter(timeBoxAdapter);
		// Selecting a position also fires onItemSelected. Because pos equals selectedPosition
		// there, no extra reload starts.
		timeSpinner.setSelection(selectedPosition);

		// Set the current filter
		timeFilter = timeSpinner.getSelectedItem().toString();

		// handle to the progress bar layout
		progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);

		// All three mode buttons share one text size, chosen from the screen size.
		int textSize = this.getTextSizeForScreen();
		
		Button totalButton = (Button) rootView.findViewById(R.id.total_button);
		totalButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		totalButton.setOnClickListener(new TotalButtonListener2(this));
		
		Button fgButton = (Button) rootView.findViewById(R.id.foreground_button);
		fgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		fgButton.setOnClickListener(new ForegroundButtonListener2(this));
		
		Button bgButton = (Button) rootView.findViewById(R.id.background_button);
		bgButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		bgButton.setOnClickListener(new BackgroundButtonListener2(this));
		
		
		// Maps selectedButton to the database column and disables the active button. Any other
		// value falls back to foreground.
		switch(selectedButton)
		{

		case 0:
			statsType = "front_run_time";
			fgButton.setEnabled(false);
			break;
		case 1:
			statsType = "back_run_time";
			bgButton.setEnabled(false);
			break;
			
		case 2:
			statsType = "run_time";
			totalButton.setEnabled(false);
			break;
		default:
	    	statsType = "front_run_time";
			fgButton.setEnabled(false);
			break;
			
		}
		
		ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
		
		// Phones get the info entry in the options menu. Tablets hide the menu entry and use the
		// inline info button.
		if(!getResources().getBoolean(R.bool.isTablet)){
			this.setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
		}else{
			infoButton.setOnClickListener(new InfoButtonListener2(this));
		}
		
	}

	/**
	 * Picks a dip text size from the screen size in pixels. Checks run from the smallest box up,
	 * so the first fit wins. A 720x1280 phone gets 16, and a 480x800 phone gets 12 because its x
	 * of 480 misses the first box.
	 */
	public int getTextSizeForScreen()
	{
		Point p = statsManager.getScreenSize(this.getActivity());

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		if((p.y <= 480 && p.x <= 320) && !isTablet ){
			return 12;
		}
		else if((p.y <= 800 && p.x <= 480) && !isTablet)
		{
			return 12;
		}
		else if((p.y <= 960 && p.x <= 540) && !isTablet)
		{
			return 14;
		}
		else if((p.y <= 1280 && p.x <= 720) && !isTablet)
		{
			return 16;
		}
		else if((p.y <= 1920 && p.x <= 1080) && !isTablet)
		{
			return 16;
		}
		else if((p.y <= 480 && p.x <= 800) && isTablet)
		{
			return 14;
		}
		else if((p.y <= 600 && p.x <= 1024) && isTablet)
		{
			return 16;
		}
		else return 16;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Build the data and draw the report.
		// NOTE: we use a background thread for this task. Otherwise the
		// interface hangs up and only draws the report after it has been
		// computed. Since the computation is long running, the progress bar and
		// busy pointer do not display.
		listView = (ListView) rootView.findViewById(R.id.apps_list_view);
		// onStart runs before onResume, so listView is already set by the time onResume may
		// reload.
		listView.setOnItemClickListener(new AppItemClickListener3(this));
		reloadData();

	}

	
	/**
	 * Build the list view data
	 */
	public void reloadData()
	{
		// Nothing loads until onStart assigns listView. Each call starts a new thread, and the
		// task posts its result to the UI thread itself.
		if (listView != null) {
			final Thread t = new Thread(new LoadAppsTask2(this));
			t.start();
		}

	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clearing first leaves a single info item each time the menu is rebuilt.
		menu.clear();
		MenuItem reportInfo = menu.add(0,Menu.FIRST,0, getResources().getString(R.string.report_more_info));
		reportInfo.setTitle(getResources().getString(R.string.report_more_info));
		reportInfo.setIcon(R.drawable.report_faq_white);
		reportInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			statsManager.monitorHelper.logEvent("readInfo", "reportName", getResources().getString(R.string.carrier_runtime_report_title_short));
			listener.onScrollPositionChanged(R.string.report_info_runtime_title, R.string.report_info_runtime_message);

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	
	public void showRuntimeInfo(){
		statsManager.monitorHelper.logEvent("readInfo", "reportName", getResources().getString(R.string.carrier_runtime_report_title_short));
		listener.onScrollPositionChanged(R.string.report_info_runtime_title, R.string.report_info_runtime_message);
	}

	@Override
	/***
	 * OnSelect listener. This method is triggered when we select a time period
	 * 
	 */
	public void onItemSelected(final android.widget.AdapterView<?> parent, final View view, final int pos, final long id) {
		// Positions above the cached value are refused. The user is told more monitored data is
		// needed and the spinner is put back. That setSelection fires this method again with the
		// old position, which then matches neither branch.
		if(pos > settings.getCachedValue())
		{
			statsManager.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter",  parent.getItemAtPosition(pos).toString());
			listener.onScrollPositionChanged(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);
			timeSpinner.setSelection(selectedPosition);
		}
		else if (selectedPosition != pos) {
			selectedPosition = pos;
			// Extract the selected item as a string
			timeFilter = parent.getItemAtPosition(pos).toString();
			// Update the Google Analytics Tracker
			statsManager.monitorHelper.logEvent("filterTime_report", "timeFilter", timeFilter, "reportName", "runtime");
			// Hide the report view and put up the progress bar. Important:
			// update the UI on the main UI thread!
			listView.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);
			// Re-build the report data
			reloadData();
		}
	}

	/**
	 * OnSelect (nothing) listener. No action taken.
	 */
	@Override
	public void onNothingSelected(final android.widget.AdapterView<?> parent) {
	}

	@Override
	public void onResume() {
		// listView is non-null here because onStart has already run.
		if (monitorStatus.reportsNeedRefresh) {
			// Hide the report view and put up the progress bar. Important:
			// update the UI on the main UI thread!
			listView.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);
			// Reset the refresh flag
			monitorStatus.reportsNeedRefresh = false;
			// Re-build the report data
			reloadData();
		}

		// Mark the report as visible
		monitorStatus.reportVisible = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		monitorStatus.reportVisible = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Matches addObserver in onCreate, so the shared SettingsManager stops notifying a
		// destroyed fragment.
		monitorStatus.deleteObserver(this);

		super.onDestroy();
	}

	/**
	 * Update fires when the observed monitor status notifies its observers.
	 * <p>
	 * The fragment rebuilds the list view for update code 9, or for a bundle
	 * carrying flag 11.
	 */
	@Override
	public void update(final Observable observable, final Object data) {
		
		
		// Data may be an Integer code or a Bundle with an int "flag". A failed cast leaves
		// updateCode unchanged, so an Integer 9 reaches the bundle check still as 9 and cannot
		// match 11.
		if(data != null){
			
			int updateCode = -1;
			try
			{
				updateCode = (Integer) data;
			}
			catch(Exception e)
			{
				Log.e("CarrierReportRuntimeFragment", "object in update method not an int");
			}
			
			if (updateCode == 9)
			{
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				reloadData();
			}
			
			try
			{
				Bundle b = (Bundle) data;
				updateCode = b.getInt("flag", -1);
			}
			catch(Exception e)
			{
				Log.e("CarrierReportRuntimeFragment", "object is not a bundle");
			}
			
			if(updateCode ==  11){
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				// Re-build the report data
				reloadData();
			}
		}
	
	}

	/**
	 * UpdateListTask applies these after the list is filled. Both zero means the list stays at the
	 * top.
	 */
	int scrollPosition = 0;
	int scrollTop = 0;

	@Override
	public Bundle getReportState() {
		final Bundle state = new Bundle();
		if (listView != null) {
			// path the dataframe with the list-view layout parameters
			state.putInt("scrollPosition", listView.getFirstVisiblePosition());
			final View v = listView.getChildAt(0);
			// Pixel offset of the first visible row, or 0 when the list has no children.
			final int top = (v == null) ? 0 : v.getTop();
			state.putInt("top", top);
		}
		state.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
		state.putInt("whichButtonSelected", selectedButton);

		return state;
	}

	/**
	 * Writes the listScroll* keys that onCreate reads in its saved-state branch. Spinner and
	 * button are saved only when listView exists.
	 */
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		// Write out the scroll position
		if (listView != null) {
			// path the dataframe with the list-view layout parameters
			savedInstanceState.putInt("listScrollPosition", listView.getFirstVisiblePosition());
			final View v = listView.getChildAt(0);
			final int top = (v == null) ? 0 : v.getTop();
			savedInstanceState.putInt("listScrollTop", top);

			savedInstanceState.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
			savedInstanceState.putInt("whichButtonSelected", selectedButton);
		}

		super.onSaveInstanceState(savedInstanceState);
	}

}
