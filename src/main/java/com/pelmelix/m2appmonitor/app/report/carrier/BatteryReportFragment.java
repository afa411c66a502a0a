/*
 * Fragment that shows per-app battery usage with a time filter spinner and three mode buttons
 * (total, foreground, background). Lifecycle order matters. onCreate restores scroll, filter index
 * and button from arguments or saved state. onActivityCreated wires the spinner and buttons and
 * picks reportType. onStart finds the list and triggers the first load. Loads run on a worker
 * thread via AppListLoadRunnable and are shown by AdapterUpdateRunnable. They are re-triggered by
 * filter changes, button clicks, the reportDataChanged flag on resume, and Observer flags 9 or 11
 * from SettingsManager.
 */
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

public class BatteryReportFragment extends BaseReportFragment implements
		AdapterView.OnItemSelectedListener, Observer {

	/**
	 * Hosting activity cast in onAttach. It receives details requests and info or warning dialogs
	 * via onStateRestored and onScrollPositionChanged.
	 */
	ListCallback listener;
	PackageManager packageManager;

	SettingsManager monitorState = SettingsManager.getInstance();
	M2AppMonitorController2 tracker = M2AppMonitorController2.getInstance();
	DatabaseHandler iconProvider;
	ListView listView;
	GaugeReportAdapter adapter;
	LinearLayout progressHolder;
	String timeFilter;
	int selectedTimeIndex;
	/**
	 * 0 means foreground, 1 background and 2 total. This is shared with the click listeners and
	 * persisted in both state bundles.
	 */
	int selectedButton;

	Spinner timeSpinner;
	Button foregroundButton;
	Button backgroundButton;
	Button totalButton;
	private ReportStatusManager monitoredData = ReportStatusManager
			.getInstance();

	/**
	 * This key is passed to the usage query. It is reset in onActivityCreated from selectedButton
	 * and overwritten by each mode button.
	 */
	String reportType = "battery";
	/**
	 * Largest entry value from the last load, written by the worker thread.
	 */
	double maxValue = 0.0;

	NumberFormat numberFormat = new DecimalFormat("###.##");

	/**
	 * Scroll restore target read by AdapterUpdateRunnable. Position is the first visible row and
	 * top is its pixel offset.
	 */
	int scrollPosition = 0;
	int scrollTop = 0;
	View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that does not implement ListCallback fails immediately on attach rather than
		// later on the first click.
		try {
			listener = (ListCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAppSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The observer is removed again in onDestroy, which keeps update() from reaching this
		// fragment after it is gone.
		monitorState.addObserver(this);

		this.packageManager = getActivity().getPackageManager();
		this.iconProvider = DatabaseHandler.getInstance();

		// Arguments carry the state a tablet click stored (see AppItemClickListener6). The filter
		// index comes from getCachedValue rather than the bundle.
		if (this.getArguments() != null) {
			scrollPosition = this.getArguments().getInt("scrollPosition", 0);
			scrollTop = this.getArguments().getInt("top", 0);
			selectedButton = this.getArguments().getInt("whichButtonSelected",
					2);
			selectedTimeIndex = this.monitoredData.getCachedValue();
		}
		// Saved state overrides the arguments. Scroll values replace them only when non-zero,
		// while filter index and button fall back to 3 and 2 when absent.
		if (savedInstanceState != null) {
			int anotherScrollPos = savedInstanceState.getInt(
					"listScrollPosition", 0);
			if (anotherScrollPos > 0) {
				scrollPosition = anotherScrollPos;
			}

			int anotherScrollTop = savedInstanceState.getInt("listScrollTop", 0);
			if (anotherScrollTop != 0) {
				scrollTop = anotherScrollTop;
			}
			selectedTimeIndex = savedInstanceState.getInt(
					"selectedItemPosition", 3);
			selectedButton = savedInstanceState.getInt("whichButtonSelected",
					2);
		}
		// Cleared because onStart loads fresh data anyway, so onResume does not reload a second
		// time.
		this.monitorState.reportDataChanged = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = null;
		// Without a container no view is inflated and rootView stays unset.
		if (container == null) {
			// No container to attach a view hierarchy to
			return null;
		}

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.report_details_layout, container,
				false);
		fragmentView = rootView;
		return fragmentView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView textView = (TextView) rootView.findViewById(R.id.report_title);
		textView.setText(getResources().getString(
				R.string.carrier_battery_report_title_short));

		this.timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
		this.timeSpinner.setOnItemSelectedListener(this);

		String spinnerContent[] = this.getResources().getStringArray(
				R.array.time_sorting_array);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.custom_spinner_text_layout,
				spinnerContent);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.timeSpinner.setAdapter(spinnerAdapter);
		// This runs before the listener's first callback is handled. That callback then sees pos
		// equal to selectedTimeIndex and does not reload.
		this.timeSpinner.setSelection(this.selectedTimeIndex);

		// The label text itself is the filter value. AppListLoadRunnable compares it
		// case-insensitively against the daily, weekly and monthly strings.
		this.timeFilter = timeSpinner.getSelectedItem().toString();

		this.progressHolder = (LinearLayout) rootView
				.findViewById(R.id.progress_holder);

		// This is a text size in dip, not a resource id.
		int resourceID = this.getTextSize();

		totalButton = (Button) rootView.findViewById(R.id.total_button);
		totalButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceID);
		totalButton.setOnClickListener(new TotalClickListener(this));
		foregroundButton = (Button) rootView.findViewById(R.id.foreground_button);
		foregroundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceID);
		foregroundButton.setOnClickListener(new ForegroundClickListener(this));
		backgroundButton = (Button) rootView.findViewById(R.id.background_button);
		backgroundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resourceID);
		backgroundButton.setOnClickListener(new BackgroundClickListener(this));
		reportType = "battery";
		// The disabled button marks the active mode. Any value other than 0 to 2 falls back to
		// foreground.
		switch (selectedButton) {

		case 0:
			reportType = "battery";
			foregroundButton.setEnabled(false);
			break;
		case 1:
			reportType = "back_battery";
			backgroundButton.setEnabled(false);
			break;
		case 2:
			reportType = "battery + l.back_battery";
			totalButton.setEnabled(false);
			break;
		default:
			reportType = "battery";
			foregroundButton.setEnabled(false);
			break;

		}
		
		ImageButton infoButton = (ImageButton)rootView.findViewById(R.id.info_button);
		// Phones show the info entry in the options menu. Tablets use the inline info button
		// instead.
		if (!getResources().getBoolean(R.bool.isTablet)) {
			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
		} else {
			infoButton.setOnClickListener(new InfoClickListener(this));
		}

	}

	/**
	 * Picks a dip text size for the mode buttons from the screen size and tablet flag, taking the
	 * first matching bound. For example, a 480x800 phone gets 12, a 720x1280 phone gets 16, and a
	 * 1024x600 tablet gets 16. Anything larger also gets 16.
	 */
	public int getTextSize() {
		Point screenSize = this.tracker.getScreenSize(getActivity());
		final boolean isTablet = getResources()
				.getBoolean(R.bool.isTablet);

		int resourceID = 16;

		if ((screenSize.y <= 480 && screenSize.x <= 320) && !isTablet) {
			resourceID = 12;
		} else if ((screenSize.y <= 800 && screenSize.x <= 480) && !isTablet) {
			resourceID = 12;
		} else if ((screenSize.y <= 960 && screenSize.x <= 540) && !isTablet) {
			resourceID = 14;
		} else if ((screenSize.y <= 1280 && screenSize.x <= 720) && !isTablet) {
			resourceID = 16;
		} else if ((screenSize.y <= 1920 && screenSize.x <= 1080) && !isTablet) {
			resourceID = 16;
		} else if ((screenSize.y <= 480 && screenSize.x <= 800) && isTablet) {
			resourceID = 14;
		} else if ((screenSize.y <= 600 && screenSize.x <= 1024) && isTablet) {
			resourceID = 16;
		} else {
			resourceID = 16;
		}

		return resourceID;
	}

	public void onStart() {
		super.onStart();

		// The list is looked up here, not in onActivityCreated. reloadReports does nothing until
		// this has run.
		this.listView = (ListView) rootView.findViewById(R.id.apps_list_view);
		this.listView.setOnItemClickListener(new AppItemClickListener6(this));
		reloadReports();

	}

	public void reloadReports() {
		if (this.listView != null) {
			// Each call starts a new thread, so rapid repeated triggers can have several loads
			// running at once.
			new Thread(new AppListLoadRunnable(this)).start();
		}
	}

	@Override
	public void onCreateOptionsMenu(
			com.actionbarsherlock.view.Menu sherlockMenu,
			com.actionbarsherlock.view.MenuInflater sherlockMenuInflater) {
		sherlockMenu.clear();

		// Item id 1 is the one onOptionsItemSelected handles.
		com.actionbarsherlock.view.MenuItem menuItem = sherlockMenu.add(0, 1, 0,
				getResources().getString(R.string.report_more_info));

		menuItem.setTitle(getResources().getString(R.string.report_more_info));
		menuItem.setIcon(R.drawable.report_faq_white);

		menuItem.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem sherlockMenuItem) {
		boolean itemSelected = true;
		switch (sherlockMenuItem.getItemId()) {
		case 1:
			this.tracker.monitorHelper
					.logEvent("readInfo",
							"reportName",
							getResources()
									.getString(
											R.string.carrier_battery_report_title_short));
			listener.onScrollPositionChanged(R.string.report_info_battery_title,
					R.string.report_info_battery_message);
			break;
		default:
			itemSelected = super.onOptionsItemSelected(sherlockMenuItem);
		}
		return itemSelected;
	}

	public void showReportInfo() {

		this.tracker.monitorHelper
				.logEvent("readInfo",
						"reportName",
						getResources()
								.getString(R.string.carrier_battery_report_title_short));
		listener.onScrollPositionChanged(R.string.report_info_battery_title,
				R.string.report_info_battery_message);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// A filter index above the cached value is refused: a warning is shown and the spinner is
		// put back on the previous index. If that reset fires this callback again, pos equals
		// selectedTimeIndex and nothing reloads.
		if (pos > this.monitoredData.getCachedValue()) {
			tracker.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter", parent
					.getItemAtPosition(pos).toString());
			listener.onScrollPositionChanged(
					R.string.need_more_monitored_data_title,
					R.string.need_more_monitored_data_message);
			this.timeSpinner.setSelection(this.selectedTimeIndex);
		} else if (this.selectedTimeIndex != pos) {
			this.selectedTimeIndex = pos;

			this.timeFilter = parent.getItemAtPosition(pos).toString();
			this.tracker.monitorHelper.logEvent("filterTime_report", "timeFilter", timeFilter,
					"reportName", "battery");

			listView.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);
			reloadReports();
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void onResume() {
		// Another component can set this flag while the report is off screen. The flag is cleared
		// before reloading so the reload happens once.
		if (this.monitorState.reportDataChanged) {
			listView.setVisibility(View.GONE);
			progressHolder.setVisibility(View.VISIBLE);
			this.monitorState.reportDataChanged = false;
			reloadReports();
		}
		// Set while resumed and cleared in onPause, so other code can tell whether the report is
		// on screen.
		this.monitorState.reportVisible = true;
		super.onResume();
	}

	@Override
	public void onPause() {

		this.monitorState.reportVisible = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		monitorState.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		int flag = -1;
		if (data != null) {
			try {
				flag = (Integer) data;
			} catch (Exception estring) {
				Log.e("CarrierReportBatteryFragment",
						"object in update method not an int");
			}
			if (flag == 9) {
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				reloadReports();
			}

			try {
				Bundle bundle = (Bundle) data;
				flag = bundle.getInt("flag", -1);
			} catch (Exception estring) {
				Log.e("CarrierReportBatteryFragment",
						"object is not a bundle");
			}
			if (flag == 11) {
				listView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				reloadReports();
			}
		}

	}

	@Override
	public Bundle getReportState() {
		Bundle bundle = new Bundle();
		if (listView != null) {
			bundle.putInt("scrollPosition", listView.getFirstVisiblePosition());

			int scrollTop = 0;
			View view_top = listView.getChildAt(0);
			scrollTop = (view_top == null) ? 0 : view_top.getTop();
			bundle.putInt("top", scrollTop);
		}
		bundle.putInt("selectedItemPosition",
				timeSpinner.getSelectedItemPosition());
		bundle.putInt("whichButtonSelected", selectedButton);
		return bundle;
	}

	public void onSaveInstanceState(Bundle savedState) {
		// These keys differ from getReportState's so that onCreate can tell saved-instance values
		// apart from arguments. Nothing is written when the list was never set up.
		if (listView != null) {
			savedState.putInt("listScrollPosition",
					listView.getFirstVisiblePosition());

			int scrollTop = 0;
			View view_top = listView.getChildAt(0);
			scrollTop = (view_top == null) ? 0 : view_top.getTop();
			savedState.putInt("listScrollTop", scrollTop);

			savedState.putInt("selectedItemPosition",
					timeSpinner.getSelectedItemPosition());
			savedState.putInt("whichButtonSelected", selectedButton);

		}
		super.onSaveInstanceState(savedState);
	}

}
