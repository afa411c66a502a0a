/*
 * Shows a data usage report made of a time-range spinner, three buttons choosing mobile, Wi-Fi or
 * total data, and an app list loaded off the UI thread by ReportLoadRunnable. onCreate takes state
 * from the fragment arguments and then from the saved instance state, onActivityCreated wires the
 * spinner and buttons, and onStart attaches the list and starts the first load. Later reloads come
 * from a new spinner choice, from the shared SettingsManager's needsReload flag in onResume, or
 * from an Observer update carrying 9 or 11. The host activity must implement ListCallback, which
 * is handed title and message string ids for the info and warning messages.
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
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Observable;
import java.util.Observer;

public class CarrierReportDataFragment extends BaseReportFragment implements
                                                             AdapterView.OnItemSelectedListener, Observer {

    PackageManager packageManager;

    ListView listView;

    LinearLayout progressHolder;

    Spinner timeSpinner;

    DatabaseHandler dataSource;

    /**
     * Shared singleton whose needsReload and isResumed flags this fragment reads and writes, and
     * whose observer list delivers the update calls.
     */
    SettingsManager monitorController = SettingsManager.getInstance();
    /**
     * Spinner position of the current time range; onItemSelected compares against it so that
     * reporting the same position again does not reload.
     */
    int selectedIndex;
    Handler handler = new Handler();

    /**
     * 0 is mobile, 1 is Wi-Fi and 2 is total data, as mapped in onActivityCreated; any other value
     * falls back to mobile.
     */
    int selectedButton;

    /**
     * Filter key set from selectedButton in onActivityCreated: "mobile", "wifi" or "total_data".
     */
    String dataFilter = "data";

    String selectedFilter;

    ListCallback listener;

    ReportListAdapter2 progressView;

    int savedListPosition = 0;
    int savedListTop = 0;

    M2AppMonitorController2 analytics = M2AppMonitorController2.getInstance();

    double savedScrollOffset = 0;

    /**
     * Keeps at most two fraction digits, so 3.14159 formats as "3.14" and 2.0 as "2".
     */
    NumberFormat decimalFormat = new DecimalFormat("###.##");

    View rootView;
    private ReportStatusManager settings = ReportStatusManager.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Casting in onAttach makes a host without ListCallback fail as soon as the fragment
            // attaches, not at the first info request.
            listener = (ListCallback) activity;
        }
        catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                                                 + " must implement OnAppSelectedListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy so the singleton stops calling update once the
        // fragment is gone.
        monitorController.addObserver(this);
        Log.d("DETAILS_HOLDER", "CarrierReportDataFragment->Create()");
        packageManager = getActivity().getPackageManager();
        dataSource = DatabaseHandler.getInstance();

        if (getArguments() != null) {
            savedListPosition = getArguments().getInt("scrollPosition", 0);
            savedListTop = getArguments().getInt("top", 0);
            selectedButton = getArguments().getInt("whichButtonSelected", 0);
            // The time range comes from ReportStatusManager's cached value rather than an
            // argument; onItemSelected rejects any position above that value, so this starts at
            // the widest allowed range.
            selectedIndex = settings.getCachedValue();
        }

        if (savedInstanceState != null) {

            int listPosition = savedInstanceState.getInt("listScrollPosition", 0);

            // Saved state overrides the arguments only with a non-default value, a position above
            // 0 or a non-zero top; a saved 0 and 0 keeps, for example, an argument position of 5.
            if (listPosition > 0) {
                savedListPosition = listPosition;
            }

            int listTop = savedInstanceState.getInt("listScrollTop", 0);

            if (listTop != 0) {
                savedListTop = listTop;
            }

            // Spinner index and button, by contrast, are always replaced, falling back to 0 when
            // their keys are missing.
            selectedIndex = savedInstanceState.getInt("selectedItemPosition",
                    0);
            selectedButton = savedInstanceState.getInt("whichButtonSelected", 0);
        }

        // onStart always reloads the list, so clearing the flag here keeps onResume from starting
        // a second load right after it.
        monitorController.needsReload = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = null;
        // With no container there is nothing to attach to, so no view is built and rootView stays
        // unset.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(R.layout.report_details_layout, container,
                false);
        this.rootView = rootView;
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView titleView = (TextView) rootView.findViewById(R.id.report_title);
        titleView.setText(getResources().getString(R.string.carrier_data_usage_report_title_short));

        timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        // The listener is set before the selection; when the spinner reports its initial position
        // equal to selectedIndex, onItemSelected sees no change and does not reload, as long as
        // that index is within the cached value.
        timeSpinner.setOnItemSelectedListener(this);
        String[] timeArray = getResources().getStringArray(
                R.array.time_sorting_array);

        if (getActivity() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.custom_spinner_text_layout, timeArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            timeSpinner.setAdapter(adapter);

            timeSpinner.setSelection(selectedIndex);
            // Text of the chosen time range, later sent with the filter analytics event.
            selectedFilter = timeSpinner.getSelectedItem().toString();

            progressHolder = (LinearLayout) rootView
                    .findViewById(R.id.progress_holder);

            // One size is shared by all three buttons, and the number is applied in dip units.
            int textSize = computeTextSizeSp();

            Button totalDataButton = (Button) rootView
                    .findViewById(R.id.total_button);
            totalDataButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            totalDataButton.setOnClickListener(new TotalDataClickListener(this));

            // mobile
            Button mobileButton = (Button) rootView
                    .findViewById(R.id.foreground_button);
            mobileButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            mobileButton.setText(getResources().getString(R.string.report_mobile));

            mobileButton.setOnClickListener(new MobileButtonListener(this));

            // wifi
            Button wifiButton = (Button) rootView
                    .findViewById(R.id.background_button);
            wifiButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            wifiButton.setText(getResources().getString(R.string.report_wi_fi));
            wifiButton.setOnClickListener(new WifiButtonListener(this));

            // The chosen filter's button is disabled, which marks it as active and stops it being
            // clicked again.
            switch (selectedButton) {
            case 0:
                dataFilter = "mobile";
                mobileButton.setEnabled(false);
                break;
            case 1:
                dataFilter = "wifi";
                wifiButton.setEnabled(false);
                break;
            case 2:
                dataFilter = "total_data";
                totalDataButton.setEnabled(false);
                break;
            default:
                dataFilter = "mobile";
                mobileButton.setEnabled(false);
                break;

            }

            ImageButton infoButton = (ImageButton) rootView
                    .findViewById(R.id.info_button);
            // Phones hide the inline info button and get the action bar item from
            // onCreateOptionsMenu instead; tablets keep the button.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                setHasOptionsMenu(true);
                infoButton.setVisibility(View.GONE);
            }
            else {

                infoButton.setOnClickListener(new InfoButtonListener3(this));
            }
        }

    }

    // Picks the button text size from the screen size and device type.
    public int computeTextSizeSp() {
        // Stays 12 when there is no activity or the screen fails the size test below.
        int result = 12;
        if (getActivity() != null) {
            Point dimension = analytics.getScreenSize(getActivity());
            boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);

            // A phone passes only if some dimension exceeds 480x320 and some dimension exceeds
            // 800x480; a tablet always passes. For example x=480, y=800 fails the second test and
            // keeps 12, x=540, y=960 gets 14, and x=720, y=1280 gets 16.
            if ((dimension.y > 480 || dimension.x > 320 || isTablet)
                    && (dimension.y > 800 || dimension.x > 480 || isTablet)) {
                if (dimension.y <= 960 && dimension.x <= 540 && !isTablet) {
                    result = 14;
                }
                else if (dimension.y <= 1280 && dimension.x <= 720
                        && !isTablet) {
                    result = 16;
                }
                else if (dimension.y <= 1920 && dimension.x <= 1080
                        && !isTablet) {
                    result = 16;
                }
                else if (dimension.y <= 480 && dimension.x <= 800
                        && isTablet) {
                    // Tablets skip the three phone branches and get 14 only with y at most 480 and
                    // x at most 800; every other tablet ends at 16.
                    result = 14;
                }
                else if (dimension.y <= 600 && dimension.x <= 1024
                        && isTablet) {
                    result = 16;
                }
                else {
                    result = 16;
                }
            }
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is looked up here, not in onActivityCreated, and reloadAppList starts nothing
        // until it is set.
        listView = (ListView) rootView.findViewById(R.id.apps_list_view);
        listView.setOnItemClickListener(new AppItemClickListener5(this));

        // Runs on every start, so coming back to the fragment always refreshes the list.
        reloadAppList();

    }

    public void reloadAppList() {

        if (listView != null) {

            // Each call starts a new thread; nothing here cancels or waits for an earlier load.
            Thread dataThread = new Thread(new ReportLoadRunnable(this));
            dataThread.start();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first leaves this fragment's item as the only one in the menu.
        menu.clear();

        // Add items (icons) to the action bar that are shown
        // at all times.
        MenuItem moreInfo = menu.add(0, 1, 0,
                getResources().getString(R.string.report_more_info));
        moreInfo.setTitle(getResources().getString(R.string.report_more_info));

        moreInfo.setIcon(R.drawable.report_faq_white);
        moreInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {

        // Id 1 is the item added in onCreateOptionsMenu; other ids go to the superclass and its
        // result is returned.
        case 1:
            analytics.monitorHelper.logEvent("readInfo", "reportName",
              getResources().getString(R.string.carrier_data_usage_report_title_short));
            listener.onScrollPositionChanged(R.string.report_info_data_usage_title,R.string.report_info_data_usage_message);
            handled = true;
            break;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    /**
     * Does the same logging and listener call as menu item 1, for callers that have no menu.
     */
    public void showInfoDialog() {

        analytics.monitorHelper.logEvent("readInfo", "reportName", getResources().getString(R.string.carrier_data_usage_report_title_short));
        listener.onScrollPositionChanged(R.string.report_info_data_usage_title, R.string.report_info_data_usage_message);

    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // A position above the cached value is rejected: the event is logged, the listener gets
        // the need-more-data title and message ids, and the spinner snaps back. With a cached
        // value of 1, choosing position 3 restores the previous index.
        if (pos > settings.getCachedValue()) {
            analytics.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter", parent.getItemAtPosition(pos).toString());
            listener.onScrollPositionChanged(R.string.need_more_monitored_data_title,R.string.need_more_monitored_data_message);
            // Snapping back reports selectedIndex again, which matches and causes no reload.
            timeSpinner.setSelection(selectedIndex);

        }
        else {
            if (selectedIndex != pos) {
                selectedIndex = pos;
                selectedFilter = parent.getItemAtPosition(pos).toString();

                analytics.monitorHelper.logEvent("filterTime_report",
                        "timeFilter", selectedFilter, "reportName",
                        "data_usage");
                // The list stays hidden behind the progress view until the load completes.
                listView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);

                reloadAppList();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }

    @Override
    public void onResume() {

        // needsReload is set outside this class; clearing it before the load keeps a later resume
        // from repeating it.
        if (monitorController.needsReload) {
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            monitorController.needsReload = false;
            reloadAppList();
        }

        // Set here and cleared in onPause, so it tracks whether this fragment is between resume
        // and pause.
        monitorController.isResumed = true;
        super.onResume();

    }

    @Override
    public void onPause() {

        monitorController.isResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Without this the singleton would keep this fragment in its observer list after
        // destruction.
        monitorController.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {

        // Null data is ignored. An Integer is kept in change, and the Bundle cast after it then
        // throws, so both checks see that integer; any other object starts at -1 and then takes
        // the Bundle's "flag", or -1 when the key is missing.
        if (data != null) {
            int change;

            try {
                change = (Integer) data;
            }
            catch (Exception e) {
                Log.e("CarrierReportDataFragment", "object in update method not an int");
                change = -1;
            }

            if (change == 9 && listView != null) {
                listView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);
                reloadAppList();
            }
            
            try {
              Bundle fragmentLoadedFlag = (Bundle)data;
              change = fragmentLoadedFlag.getInt("flag", -1);
            }
            catch (Exception e) {
              Log.e("CarrierReportDataFragment", "object is not a bundle");
            }

            // An Integer 9 stays 9 here, and a Bundle with flag 9 was -1 at the first check, so at
            // most one reload runs per call.
            if (change == 11 && listView != null) {
                listView.setVisibility(View.GONE);
                progressHolder.setVisibility(View.VISIBLE);
                reloadAppList();
            }
        }

    }

    /**
     * Writes "scrollPosition", "top" and "whichButtonSelected", the keys onCreate reads from its
     * arguments; the spinner position it adds is not read back from arguments there.
     */
    @Override
    public Bundle getReportState() {
        Bundle savedState = new Bundle();
        if (listView != null) {
            int scrollPosition = listView.getFirstVisiblePosition();
            savedState.putInt("scrollPosition", scrollPosition);

            View firstView = listView.getChildAt(0);
            int top = 0;
            if (firstView != null) {
                top = firstView.getTop();
            }
            savedState.putInt("top", top);
        }
        savedState.putInt("selectedItemPosition",
                timeSpinner.getSelectedItemPosition());
        savedState.putInt("whichButtonSelected", selectedButton);
        return savedState;
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {

        // Uses the list-prefixed keys that onCreate reads from savedInstanceState; spinner and
        // button are saved only when the list view exists, so otherwise onCreate restores 0 for
        // both.
        if (listView != null) {
            int scrollPosition = listView.getFirstVisiblePosition();
            savedState.putInt("listScrollPosition", scrollPosition);

            View firstView = listView.getChildAt(0);
            int top = 0;
            if (firstView != null) {
                top = firstView.getTop();
            }
            savedState.putInt("listScrollTop", top);
            savedState.putInt("selectedItemPosition",
                    timeSpinner.getSelectedItemPosition());
            savedState.putInt("whichButtonSelected", selectedButton);

        }

        super.onSaveInstanceState(savedState);
    }

}
