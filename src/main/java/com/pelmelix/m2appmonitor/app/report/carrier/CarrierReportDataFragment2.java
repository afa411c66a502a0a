/*
 * Shows the carrier data report: per-app data usage, filtered by a time spinner and by three
 * buttons for foreground, background or total data. onCreate restores state and registers as an
 * observer of SettingsManager. onActivityCreated sets up the spinner, the buttons and dataKey.
 * onStart wires the list and calls loadApps, which runs LoadAppsTask on a new thread; that task
 * posts ShowAppListRunnable back through handler. The helper listener classes write directly into
 * this fragment's package-private fields. A reload also happens on a spinner change, in onResume
 * when reportNeedsRefresh is set, and on observer codes 9 and 11.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

public class CarrierReportDataFragment2 extends BaseReportFragment implements
        AdapterView.OnItemSelectedListener, Observer {

    /**
     * A shared singleton. This fragment observes it, clears its reportNeedsRefresh flag and sets
     * reportVisible while resumed.
     */
    SettingsManager monitorState = SettingsManager.getInstance();

    PackageManager packageManager;
    DatabaseHandler dataManager;

    ListView appsListView;
    AppListAdapter2 listAdapter;
    LinearLayout progressHolder;

    int selectedTimeIndex;			// Currently selected porition on the time spinner
    Spinner timeSpinner;
    String timeFilter;		// Holds the time-based filter that is currently selected

    View rootView;

    M2AppMonitorController2 analytics = M2AppMonitorController2.getInstance();
    private ReportStatusManager settingsManager = ReportStatusManager.getInstance();

    ListCallback reportCallback;

    /**
     * 0 means foreground ("data"), 1 background ("back_data") and 2 total ("total_data"). Both
     * restore paths in onCreate default to 2.
     */
    int whichButtonSelected;
    /**
     * Bound to the Looper of the thread that constructs the fragment. LoadAppsTask posts its list
     * update here.
     */
    Handler handler = new Handler();
    String dataKey = "data";
    /**
     * Written by LoadAppsTask on its worker thread, and read by AppListAdapter2 as the 100% mark
     * for the bars.
     */
    double maxDataUsage = 0.0;
    NumberFormat numberFormat = new DecimalFormat("###.##");
    /**
     * ShowAppListRunnable reapplies this row and pixel offset after each load.
     */
    int scrollPosition = 0;
    int scrollTop = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement ListCallback; otherwise a ClassCastException with a
            // descriptive message is thrown.
            reportCallback = (ListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with deleteObserver in onDestroy.
        monitorState.addObserver(this);

        Log.d("DETAILS_HOLDER", "CarrierReportDataFragment->Create()");

        // Get the package manager
        packageManager = getActivity().getPackageManager();
        dataManager = DatabaseHandler.getInstance();

        // Arguments use the keys written by getReportState and by the tablet click path
        // ("scrollPosition", "top"). The time index comes from ReportStatusManager's cached value.
        if (getArguments() != null) {
            scrollPosition = getArguments().getInt("scrollPosition", 0);
            scrollTop = getArguments().getInt("top", 0);
            whichButtonSelected = getArguments().getInt("whichButtonSelected", 2);
            selectedTimeIndex = settingsManager.getCachedValue();
        }

        // Saved state uses the list* keys from onSaveInstanceState and is applied after the
        // arguments. Scroll values replace the earlier ones only when non-zero. The time index
        // (default 3) and the button (default 2) always replace them.
        if (savedInstanceState != null) {
            int tempPosition = savedInstanceState.getInt("listScrollPosition", 0);
            if (tempPosition > 0) {
                scrollPosition = tempPosition;
            }

            int tempTop = savedInstanceState.getInt("listScrollTop", 0);
            if (tempTop != 0) {
                scrollTop = tempTop;
            }

            int tempTimeIndex = savedInstanceState.getInt("selectedItemPosition", 3);
            selectedTimeIndex = tempTimeIndex;

            int tempWhich = savedInstanceState.getInt("whichButtonSelected", 2);
            whichButtonSelected = tempWhich;
        }
        // onStart performs the first load anyway, so clearing the flag keeps onResume from loading
        // a second time.
        monitorState.reportNeedsRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.report_details_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the report tite appropriately
        TextView reportTitle = (TextView) rootView.findViewById(R.id.report_title);
        reportTitle.setText(getResources().getString(R.string.carrier_data_report_title_short));

        timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        timeSpinner.setOnItemSelectedListener(this);

        // Set up the time filter spinner according to the correct strings
        String[] timeStrings = getResources().getStringArray(R.array.time_sorting_array);
        if (getActivity() != null) {
            // Create an ArrayAdapter using the string array and the default Spinner layout
            ArrayAdapter<CharSequence> timeAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_spinner_text_layout, timeStrings);
            // Specify the layout to use when the list of choices appears
            timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            timeSpinner.setAdapter(timeAdapter);
            // timeFilter is read by LoadAppsTask, so it must be set here before onStart calls
            // loadApps.
            timeSpinner.setSelection(selectedTimeIndex);
            timeFilter = timeSpinner.getSelectedItem().toString();

            progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);

            int textSize = calculateTextSize();

            Button totalButton = (Button) rootView.findViewById(R.id.total_button);
            totalButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            totalButton.setOnClickListener(new TotalButtonListener(this));

            Button foregroundButton = (Button) rootView.findViewById(R.id.foreground_button);
            foregroundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            foregroundButton.setOnClickListener(new ForegroundButtonListener(this));

            Button backgroundButton = (Button) rootView.findViewById(R.id.background_button);
            backgroundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            backgroundButton.setOnClickListener(new BackgroundButtonListener(this));

            // Converts the restored button index into the database key and disables the active
            // button. Unknown values fall back to foreground.
            switch (whichButtonSelected) {
                case 0:
                    dataKey = "data";
                    foregroundButton.setEnabled(false);
                    break;
                case 1:
                    dataKey = "back_data";
                    backgroundButton.setEnabled(false);
                    break;
                case 2:
                    dataKey = "total_data";
                    totalButton.setEnabled(false);
                    break;
                default:
                    dataKey = "data";
                    foregroundButton.setEnabled(false);
            }

            ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

            // If you are in a phone, show a menu item
            // If you are in a tablet, show an imageButton in the report header
            if (!getResources().getBoolean(R.bool.isTablet)) {
                setHasOptionsMenu(true);
                infoButton.setVisibility(View.GONE);
            } else {
                infoButton.setOnClickListener(new InfoButtonListener(this));
            }
        }
    }

    /**
     * Picks the button text size in dip from the screen size and the tablet flag. The default is
     * 12.
     */
    public int calculateTextSize()
    {
        int textSize = 12;

        if (getActivity() != null) {
            Point screenSize = analytics.getScreenSize(getActivity());
            boolean tablet = getResources().getBoolean(R.bool.isTablet);

            // Small phone screens keep the default size
            if ((screenSize.y > 480 || screenSize.x > 320 || tablet)
                    && (screenSize.y > 800 || screenSize.x > 480 || tablet)) {
                if (screenSize.y <= 960 && screenSize.x <= 540 && !tablet) {
                    textSize = 14;
                } else if (screenSize.y <= 1280 && screenSize.x <= 720 && !tablet) {
                    textSize = 16;
                } else if (screenSize.y <= 1920 && screenSize.x <= 1080 && !tablet) {
                    textSize = 16;
                } else if (screenSize.y <= 480 && screenSize.x <= 800 && tablet) {
                    textSize = 14;
                } else if (screenSize.y <= 600 && screenSize.x <= 1024 && tablet) {
                    textSize = 16;
                } else {
                    textSize = 16;
                }
            }
        }
        return textSize;
    }

    @Override
    public void onStart() {
        super.onStart();

        // loadApps does nothing while appsListView is null, so the lookup must come before the
        // call below.
        appsListView = (ListView) rootView.findViewById(R.id.apps_list_view);
        appsListView.setOnItemClickListener(new AppItemClickListener2(this));

        // Initialize the list with the appropriate list contents
        loadApps();
    }

    public void loadApps() {
        if (appsListView != null) {

            // Each call starts its own thread running LoadAppsTask. The UI changes come back
            // through handler.
            Thread dataLoader = new Thread(new LoadAppsTask(this));
            dataLoader.start();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Item id 1 is the value that onOptionsItemSelected matches.
        MenuItem infoMenu = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));

        infoMenu.setTitle(getResources().getString(R.string.report_more_info));
        infoMenu.setIcon(R.drawable.report_faq_white);
        infoMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                analytics.monitorHelper.logEvent("readInfo", "reportName",
                        getResources().getString(R.string.carrier_data_report_title_short));

                // Shows the same info title and message as showInfoDialog, which is the tablet
                // path.
                reportCallback.onScrollPositionChanged(R.string.report_info_data_title,
                        R.string.report_info_data_message);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showInfoDialog() {
        analytics.monitorHelper.logEvent("readInfo", "reportName",
                getResources().getString(R.string.carrier_data_report_title_short));

        reportCallback.onScrollPositionChanged(
                R.string.report_info_data_title, R.string.report_info_data_message);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // If the user selects greater than allowable date...
        if (position > settingsManager.getCachedValue()) {
            // Positions beyond ReportStatusManager's cached value are refused: the event is
            // logged, the host is asked to show the need-more-data message, and the spinner
            // returns to selectedTimeIndex without a reload.
            analytics.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter",
                    parent.getItemAtPosition(position).toString());

            // Display dialog letting user know they need more data
            reportCallback.onScrollPositionChanged(R.string.need_more_monitored_data_title,
                    R.string.need_more_monitored_data_message);
            // Switch the time filter back to what it was before
            timeSpinner.setSelection(selectedTimeIndex);

            // Otherwise, if it's something that is different than what was previously selected
        } else if (selectedTimeIndex != position) {
            // Only a different, permitted index reaches this line. A callback that repeats the
            // current index, such as one from setSelection(selectedTimeIndex), causes no reload.
            selectedTimeIndex = position;
            timeFilter = parent.getItemAtPosition(position).toString();

            analytics.monitorHelper.logEvent("filterTime_report", "timeFilter",
                    timeFilter, "reportName", "data_usage");

            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            loadApps();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }

    @Override
    public void onResume() {
        // The shared flag is cleared before reloading, so one request produces one reload.
        if (monitorState.reportNeedsRefresh) {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            monitorState.reportNeedsRefresh = false;
            loadApps();
        }

        // reportVisible is true only between onResume and onPause.
        monitorState.reportVisible = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        monitorState.reportVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        monitorState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Example: an Integer 9 reloads in the first check and keeps message 9, so the second
        // check does nothing. An Integer 11 fails the Bundle cast, keeps 11 and reloads in the
        // second check. A Bundle fails the Integer cast, so message becomes -1, and it reloads
        // only if its "flag" is 11.
        if (data != null) {
            int message;

            try {
                message = (Integer) data;
            } catch (Exception ex) {
                Log.e("CarrierReportDataFragment", "object in update method not an int");
                message = -1;
            }

            // Reload the list on notification code 9
            if (message == 9) {
                appsListView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);
                loadApps();
            }

            // A bundle carries its code in "flag"; otherwise the previous value is kept
            try {
                Bundle bundle = (Bundle) data;
                message = bundle.getInt("flag", -1);
            } catch (Exception ex) {
                Log.e("CarrierReportDataFragment", "object is not a bundle");
            }

            if (message == 11) {
                appsListView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);
                loadApps();
            }


        }
    }

    @Override
    public Bundle getReportState() {

        // These keys match what onCreate reads from its arguments, so a fragment created with this
        // bundle starts at the same row, offset, time index and button.
        Bundle bundle = new Bundle();
        if (appsListView != null) {
            bundle.putInt("scrollPosition", appsListView.getFirstVisiblePosition());

            View topView = appsListView.getChildAt(0);

            bundle.putInt("top", (topView == null ? 0 : topView.getTop()));
        }

        bundle.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
        bundle.putInt("whichButtonSelected", whichButtonSelected);

        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (appsListView != null) {
            // These list* keys are the ones onCreate reads from savedInstanceState. Nothing is
            // saved if onStart never looked up the list.
            outState.putInt("listScrollPosition", appsListView.getFirstVisiblePosition());

            View topView = appsListView.getChildAt(0);

            outState.putInt("listScrollTop", (topView == null ? 0 : topView.getTop()));

            outState.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
            outState.putInt("whichButtonSelected", whichButtonSelected);
        }

        super.onSaveInstanceState(outState);
    }
}
