/*
 * Shows a ranked list of apps by battery, CPU or memory use, chosen by selectedResource. A time
 * filter spinner and total/foreground/background buttons choose which row set is loaded. onCreate
 * applies arguments and saved state, onActivityCreated wires the views, and onStart finds the list
 * and starts the first load. Each load runs ReportDataLoader on a new thread. That thread reads
 * timeFilter, reportKey and selectedResource, writes maxValue, totalValue and adapter, then posts
 * AdapterUpdater to the UI thread. The shared SettingsManager triggers reloads through Observer
 * updates and its reportNeedsRefresh flag, and receives the reportVisible flag.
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

public class CarrierTopResourceUsersFragment extends BaseReportFragment implements AdapterView.OnItemSelectedListener, Observer {
	
	/**
	 * Shared singleton. It is observed for reload signals, and ReportDataLoader reads it for the
	 * analytics database and the total memory.
	 */
	SettingsManager dataSource = SettingsManager.getInstance();
    M2AppMonitorController2 tracker = M2AppMonitorController2.getInstance();
    private ReportStatusManager prefs = ReportStatusManager.getInstance();
    /**
     * The host activity, cast in onAttach. It receives the info title and message ids and, on
     * tablets, tapped uids together with the list state.
     */
    ListCallback listener;
    ListView listView;
    /**
     * Replaced on the loader thread at every load, and set on listView by AdapterUpdater.
     */
    ReportListAdapter adapter;
    DatabaseHandler preferences;
    PackageManager packageManager;
    LinearLayout progressHolder;
    /**
     * Text of the selected spinner entry. ReportDataLoader compares it to the daily, weekly and
     * monthly strings to pick the start time; any other text gives start time 0.
     */
    String timeFilter;
    View rootView;
    int infoTitleId;
    int infoMessageId;
    int reportTitleId;
    int reportNameId;
    Spinner timeSpinner;
    /**
     * Spinner index of the last accepted time filter. onItemSelected reverts the spinner to this
     * index when a longer range is refused.
     */
    int selectedTimeIndex;
    /**
     * 0 = foreground, 1 = background, 2 = total. It is saved in the state bundles and mapped to
     * reportKey in onActivityCreated.
     */
    int selectedButton;
    int selectedResource = 0; //0 = Battery; 1 = CPU; 2 = Memory

    /**
     * Row set the loader queries. Foreground and memory use the resource name alone; background
     * and total prefix it with back_ or all_.
     */
    String reportKey = "battery";
    String resourceName = "";
    
  //for scaling the bar
    double maxValue = 0;
    /**
     * For battery, the loader sums all values into totalValue and formatValue divides by it;
     * maxValue is the value that fills a bar to 100%.
     */
    Double totalValue = 0d;

    NumberFormat oneDecimalFormat = new DecimalFormat("###.#");
    NumberFormat twoDecimalFormat = new DecimalFormat("###.##");

    /**
     * Offset restored on the first load: listScrollPosition is the first visible row and
     * listScrollTop is that row's pixel top. AdapterUpdater applies them.
     */
    int listScrollPosition = 0;
    int listScrollTop = 0;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a message naming the activity if it does not implement
        // ListCallback, because every info and selection path calls listener.
        try {
            listener = (ListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");            
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        dataSource.addObserver(this);
        Log.d("CarrierReportTopResourceUsers","OnCreate");
        packageManager = getActivity().getPackageManager();
        preferences = DatabaseHandler.getInstance();
        
        // Arguments are read first, with defaults of top of list, total button and battery. The
        // time index comes from ReportStatusManager, not from the bundle.
        if(getArguments() != null){
        	Bundle args = getArguments();
            listScrollPosition = args.getInt("scrollPosition", 0);
            listScrollTop = args.getInt("top", 0 );
            selectedButton = args.getInt("whichButtonSelected",2);
            
            selectedResource = args.getInt("resource_selected",0);
            selectedTimeIndex = prefs.getCachedValue();
        }
        
        // Saved state then overrides the arguments. Scroll values override only when non-zero, so
        // a saved 0 keeps the position from the arguments.
        if (savedInstanceState != null) {
            int tempSP = savedInstanceState.getInt("listScrollPosition", 0);
            if (tempSP > 0) listScrollPosition = tempSP;

            int tempST = savedInstanceState.getInt("listScrollTop", 0);
            if (tempST != 0) listScrollTop = tempST;
            
            // If onSaveInstanceState ran while listView was null, none of these keys exist, giving
            // index 3, the total button and battery.
            selectedTimeIndex = savedInstanceState.getInt("selectedItemPosition", 3);  
            selectedButton = savedInstanceState.getInt("whichButtonSelected",2);
            selectedResource = savedInstanceState.getInt("whichResource",0);
            
        }
        // onStart always loads, so a pending refresh request is dropped here; this keeps onResume
        // from loading a second time.
        dataSource.reportNeedsRefresh = false;

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d("CarrierReportTopResourceUsers","OnCreateView");
        // With no container there is nowhere to attach the layout, so nothing is inflated.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(com.pelmelix.m2appmonitor.R.layout.report_details_layout, container, false);
        this.rootView = rootView;
        return rootView;
    }   
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This must run first: it sets resourceName and the string ids that the title, reportKey
        // and logging below use.
        applyResourceSettings();

        //set title
        TextView titleTextView = (TextView)rootView.findViewById(R.id.report_title);
        titleTextView.setText(getResources().getString(reportTitleId));

        timeSpinner = (Spinner)rootView.findViewById(com.pelmelix.m2appmonitor.R.id.spinner1);
        timeSpinner.setOnItemSelectedListener(this);
        String[] timeSorting = getResources().getStringArray(R.array.time_sorting_array);
        ArrayAdapter<String> spinnerArray = new ArrayAdapter<String>(
                getActivity(), R.layout.custom_spinner_text_layout, timeSorting);
        spinnerArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(spinnerArray);
        // Selecting this index also fires onItemSelected, which does nothing because the index
        // equals selectedTimeIndex.
        timeSpinner.setSelection(selectedTimeIndex);
        
        
        // timeFilter must be set before onStart triggers the first load, since the loader reads
        // it.
        timeFilter = timeSpinner.getSelectedItem().toString();

        progressHolder = (LinearLayout)rootView.findViewById(com.pelmelix.m2appmonitor.R.id.progress_holder);

        int textSize = computeTextSize();
        //the memory report has no foreground/background split
        if (selectedResource  == 2)
        {
            LinearLayout buttonHolder = (LinearLayout)rootView.findViewById(R.id.button_holder);
            buttonHolder.setVisibility(View.GONE);
            // Memory uses the bare resource name as its key, whatever selectedButton holds.
            reportKey = ""+resourceName;
        }
        else
        {
            //set total button listener
            Button button1 = (Button)rootView.findViewById(R.id.total_button);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            button1.setOnClickListener(new TotalButtonClickListener(this));

            //set foreground button listener
            button1 = (Button)rootView.findViewById(R.id.foreground_button);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            button1.setOnClickListener(new ForegroundButtonClickListener(this));

            //set background button listener
            button1 = (Button)rootView.findViewById(R.id.background_button);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            button1.setOnClickListener(new BackgroundButtonClickListener(this));

            // Sets the key for the saved button and disables that button so it shows as the
            // current choice. For example, selectedButton 1 on the CPU report gives back_cpu.
            switch (selectedButton) {
                case 0:
                    reportKey = ""+resourceName;
                    button1 = (Button)rootView.findViewById(R.id.foreground_button);
                    button1.setEnabled(false);
                    break;
                case 1:
                    reportKey = "back_"+resourceName;
                    button1 = (Button)rootView.findViewById(R.id.background_button);
                    button1.setEnabled(false);
                    break;
                case 2:
                    reportKey = "all_"+resourceName;
                    button1 = (Button)rootView.findViewById(R.id.total_button);
                    button1.setEnabled(false);
                    break;
                // Unknown values fall back to foreground.
                default:
                    reportKey = ""+resourceName;
                    button1 = (Button)rootView.findViewById(R.id.foreground_button);
                    button1.setEnabled(false);
                    break;
            }
        }
        ImageButton infoButton = (ImageButton)rootView.findViewById(R.id.info_button);
        // Phones get the info action in the options menu; tablets use the inline info button
        // instead.
        if(!getResources().getBoolean(R.bool.isTablet)){
            setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setOnClickListener(new InfoButtonClickListener(this));
        }
    }

    /**
     * Maps selectedResource to resourceName and the title, info and logging string ids. Any value
     * other than 1 or 2 is treated as battery.
     */
    public void applyResourceSettings()
    {
        switch (selectedResource)
        {
            case 0:
                //Battery
                resourceName = "battery";
                reportTitleId = R.string.carrier_battery_use_report_title_short;
                infoTitleId = R.string.report_info_battery_used_title;
                infoMessageId = R.string.report_info_battery_used_message;
                reportNameId = R.string.report_info_battery_used_title;
                break;
            case 1:
                //CPU
                resourceName = "cpu";
                reportTitleId = R.string.carrier_cpu_report_title_short;
                infoTitleId = R.string.report_info_cpu_usage_title;
                infoMessageId = R.string.report_info_cpu_usage_message;
                reportNameId = R.string.report_info_cpu_usage_title;
                break;
            case 2:
                //Memory
                resourceName = "memory";
                reportTitleId = R.string.carrier_memory_report_title_short;
                infoTitleId = R.string.report_info_memory_title;
                infoMessageId = R.string.report_info_memory_message;
                reportNameId = R.string.report_info_memory_title;
                break;
            default:
                //Default = Battery
                resourceName = "battery";
                reportTitleId = R.string.carrier_battery_use_report_title_short;
                infoTitleId = R.string.report_info_battery_used_title;
                infoMessageId = R.string.report_info_battery_used_message;
                reportNameId = R.string.report_info_battery_used_title;
                break;
        }
    }
    
    /**
     * Picks a button font size from the first screen-size band that matches. A 720x1280 phone
     * fails the 480, 800 and 960 height limits and matches the 1280 band, giving 16. A 480x800
     * phone gives 12. Tablets no larger than 800x480 give 14, and every other size gives 16.
     */
    public int computeTextSize(){
        Point screensize = tracker.getScreenSize(getActivity());
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (screensize.y <= 480 && screensize.x <= 320 && !isTablet){
            return 12;
        }else if (screensize.y <= 800 && screensize.x <= 480 && !isTablet){
            return 12;
        }else if (screensize.y <= 960 && screensize.x <= 540 && !isTablet){
            return 14;
        }else if (screensize.y <= 1280 && screensize.x <= 720 && !isTablet){
            return 16;
        }else if (screensize.y <= 1920 && screensize.x <= 1080 && !isTablet){
            return 16;
        }else if (screensize.y <= 480 && screensize.x <= 800 && isTablet){
            return 14;
        }else if (screensize.y <= 600 && screensize.x <= 1024 && isTablet){
            return 16;
        }else{
            return 16;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is looked up here, not in onActivityCreated, and reloadReportData does nothing
        // until it is set.
        listView = (ListView)rootView.findViewById(R.id.apps_list_view);
        listView.setOnItemClickListener(new AppItemClickListener4(this));

        reloadReportData();
    }
    
    /**
     * Called to refresh the reports data
     */
    public void reloadReportData()
    {
        // Each call starts its own thread. The adapter that ends up shown is the one whose
        // AdapterUpdater runs last.
        if (listView != null)
        {
            // start the worker thread
            Thread thread = new Thread(new ReportDataLoader(this));
            thread.start();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared so only the single info item with id 1 remains;
        // onOptionsItemSelected matches that id.
        menu.clear();
        MenuItem item = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));
        item.setTitle(getResources().getString(R.string.report_more_info));
        item.setIcon(R.drawable.report_faq_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        switch (item.getItemId()) {
            case 1:
                // Logs under reportNameId and hands the info title and message ids to the
                // listener.
                tracker.monitorHelper.logEvent("readInfo", "reportName", getResources().getString(reportNameId));
                listener.onScrollPositionChanged(infoTitleId,infoMessageId);
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }
    
    /**
     * Tablet path for the same info request, reached from InfoButtonClickListener. This path logs
     * reportTitleId.
     */
    public void showInfoDialog()
    {
        tracker.monitorHelper.logEvent("readInfo", "reportName", getResources().getString(reportTitleId));
        listener.onScrollPositionChanged(infoTitleId, infoMessageId);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
            long id) {
        // only allow selection if data exists

        if (pos > prefs.getCachedValue())
        {
            tracker.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter", parent.getItemAtPosition(pos).toString());
            listener.onScrollPositionChanged(R.string.need_more_monitored_data_title, R.string.need_more_monitored_data_message);

            // The reverted selection fires onItemSelected again, which falls through both branches
            // because it equals selectedTimeIndex.
            timeSpinner.setSelection(selectedTimeIndex);
        }
        else if (selectedTimeIndex != pos)
        {
            selectedTimeIndex = pos;
            timeFilter = parent.getItemAtPosition(pos).toString();
            tracker.monitorHelper.logEvent("filterTime_report", "timeFilter",timeFilter,"reportName", "battery_usage");

            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            reloadReportData();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        
    }
    
    @Override
    public void onResume() {
        
        // A refresh requested while the fragment was paused is handled here, and the flag is
        // cleared so it runs only once.
        if(dataSource.reportNeedsRefresh){
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            dataSource.reportNeedsRefresh = false;
            
            reloadReportData();
        }
        
     // reportVisible stays true from here until onPause.
     dataSource.reportVisible = true;   
        
     super.onResume();
    }

    @Override
    public void onPause() {
       dataSource.reportVisible = false;
       super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops update calls once the fragment is destroyed; the observer was added in onCreate.
        dataSource.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Signals are ignored while detached, since a reload needs getActivity and the list views.
        if (getActivity() == null || data == null) 
            return;

        int item = -1; 
        try {
            // An Integer signal of 9 asks for a reload. For a Bundle this cast fails and item
            // stays at -1.
            item = (Integer)data;
        }catch (Exception e){
            Log.e("CarrierReportTopResourceUsers", "object in update method not an int");
        }
        if(item == 9){
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            reloadReportData();
        }

        // keeps the previous value when the data is not a bundle
        try{
        	item = ((Bundle)data).getInt("flag", -1);
        }catch (Exception e){
        	Log.e("CarrierReportTopResourceUsers", "object is not a bundle");
        }
        
        // A Bundle whose flag is 11 also reloads. An Integer 9 leaves item at 9, so one signal
        // never reloads twice.
        if(item == 11){
            listView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);

            reloadReportData();
        }
    }

    @Override
    public Bundle getReportState(){
        Bundle state =new Bundle();
        int top;
        if(listView!=null){
            state.putInt("scrollPosition", listView.getFirstVisiblePosition());
            View view = listView.getChildAt(0);
            top = (view == null) ? 0 : view.getTop();
            state.putInt("top", top);
        }
        state.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());  
        state.putInt("whichButtonSelected", selectedButton);
        state.putInt("resource_selected",selectedResource);
        return state;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Writes under keys different from the argument keys; onCreate reads them back. Nothing is
        // written before onStart sets listView.
        if (listView != null) {
            outState.putInt("listScrollPosition", listView.getFirstVisiblePosition());
            View view1 = listView.getChildAt(0);
            int top = (view1 == null) ? 0 : view1.getTop();
            outState.putInt("listScrollTop", top);
            
            outState.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
            outState.putInt("whichButtonSelected", selectedButton);
            outState.putInt("whichResource", selectedResource);
        }
        super.onSaveInstanceState(outState);
    }
    
}
