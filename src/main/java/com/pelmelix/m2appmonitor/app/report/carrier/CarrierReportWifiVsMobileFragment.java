/*
 * Shows the wifi and mobile shares of usage as a pie chart for a time window picked from a
 * spinner. onCreate picks the starting spinner position from the ReportStatusManager cached value
 * or from saved state. onActivityCreated builds the spinner, reads the selected label and calls
 * updatePieChart, which turns that label into a start time, queries the database for two
 * fractions, fills two text views and hands truncated percentages to drawPieChart. Spinner picks
 * past the cached value are refused with a message. The percentages kept in fields feed
 * WifiVsMobileTouchListener, and info requests reach the host activity through ListCallback.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pelmelix.m2appmonitor.app.listeners.ItemCallback;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.widget.PieChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CarrierReportWifiVsMobileFragment extends BaseReportFragment implements AdapterView.OnItemSelectedListener {
    
    ListCallback appListener;
    ItemCallback cutListener;
    DatabaseHandler databaseHandler;
    Spinner timeSpinner;
    PieChartView pieChart;
    /**
     * Spinner position of the current time window; onItemSelected compares each new position
     * against it.
     */
    int selectedTimeFrame;
    RelativeLayout pieChartHolder;
    /**
     * Label text at selectedTimeFrame, matched against the daily, weekly and monthly strings in
     * updatePieChart.
     */
    String selectedTimeFilter;
    LinearLayout progressHolder;
    View rootView;
    /**
     * Database fractions times 100, truncated to int; WifiVsMobileTouchListener reads them to size
     * the pie slices for hit testing.
     */
    int wifiPercent, mobilePercent;
    
    private SettingsManager dataUsageManager = SettingsManager.getInstance();
    private M2AppMonitorController2 reportManager = M2AppMonitorController2.getInstance();
    private ReportStatusManager settingsManager = ReportStatusManager.getInstance();
    
    /**
     * One decimal place with at least one integer digit, e.g. 0.456 prints as 0.5 and 12.34 as
     * 12.3.
     */
    NumberFormat decimalFormat = new DecimalFormat("###0.0");
    
    /**
     * The host activity must implement both ListCallback and ItemCallback; a failed cast is
     * rethrown as a ClassCastException naming the activity.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            appListener = (ListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAppSelectedListener");
        }
        try {
            cutListener = (ItemCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCutSelectedListener");
        }
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        databaseHandler = DatabaseHandler.getInstance();
        
        // Cached values of 3 or more are capped at 2; a saved state, when present, replaces this,
        // with 0 if the key is absent.
        selectedTimeFrame = settingsManager.getCachedValue();
        
        if (selectedTimeFrame >= 3)
            selectedTimeFrame = 2;
        
        if (savedInstanceState != null) {
            selectedTimeFrame = savedInstanceState.getInt("selectedItemPosition", 0);
        }
    }
    
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        if (container == null)
            return null;
        View view = inflater.inflate(R.layout.report_details_wifi_vs_mobile_layout, container, false);
        // Kept so that onActivityCreated and updatePieChart can look up views after inflation.
        rootView = view;
        
        return view;
    }
    
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        timeSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        timeSpinner.setOnItemSelectedListener(this);
        
        String[] spinnerValues = getResources().getStringArray(R.array.time_sorting_array_short);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_text_layout, spinnerValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
        
        // The selection is set before the label is read, so selectedTimeFilter matches the
        // restored position; the spinner callback for that same position then changes nothing.
        timeSpinner.setSelection(selectedTimeFrame);
        selectedTimeFilter = timeSpinner.getSelectedItem().toString();
        
        // progress bar
        progressHolder = (LinearLayout) rootView.findViewById(R.id.progress_holder);
        // Found before updatePieChart runs, since that method passes the holder to drawPieChart.
        pieChartHolder = (RelativeLayout) rootView.findViewById(R.id.pie_chart);
        
        // Draw the pie chart
        updatePieChart();
        
        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
        
        // Handsets get an options menu item and the info button is hidden; tablets keep the
        // button, wired to showMoreInfo.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setHasOptionsMenu(true);
            infoButton.setVisibility(View.GONE);
        } else
            infoButton.setOnClickListener(new WifiVsMobileInfoClickListener(this));
            
    }
    
    @Override public void onStart() {
        super.onStart();
    }
    
    /**
     * Reloads the fractions and redraws the chart; needs selectedTimeFilter, pieChartHolder and
     * rootView set by the earlier lifecycle steps.
     */
    public void updatePieChart() {
        final long endTime = System.currentTimeMillis();
        long start = 0;
        
        // Window lengths in ms: 86,400,000 is one day, 604,800,000 is seven days and 2,630,000,000
        // is about 30.4 days; any other label falls back to one day.
        if (selectedTimeFilter.equalsIgnoreCase(getResources().getString(R.string.daily)))
            start = endTime - 86400000L;
        else if (selectedTimeFilter.equalsIgnoreCase(getResources().getString(R.string.weekly)))
            start = endTime - 604800000L;
        else if (selectedTimeFilter.equalsIgnoreCase(getResources().getString(R.string.monthly)))
            start = endTime - 2630000000L;
        else
            start = endTime - 86400000L;
            
        // Index 0 is treated as the wifi fraction and index 1 as mobile throughout this method.
        Double[] percentages = dataUsageManager.analytics.database.getWifiMobileData(start, System.currentTimeMillis());
        // Truncates, e.g. 0.456 becomes 45.6 and then 45.
        wifiPercent = (int) (percentages[0] * 100);
        mobilePercent = (int) (percentages[1] * 100);
        // A fresh chart is made on each call, so the touch listener is attached again; the old
        // chart goes when drawPieChart clears the holder.
        pieChart = new PieChartView(getActivity());
        pieChart.setOnTouchListener(new WifiVsMobileTouchListener(this));
        Log.d("CarrierReportWifiVsMobileFragment", "Wifi:" + percentages[0] + ", Mobile:" + percentages[1]);
        
        TextView wifiTextView = (TextView) rootView.findViewById(R.id.wifi_value);
        TextView mobileTextView = (TextView) rootView.findViewById(R.id.mobile_value);
        // The text views show the raw fractions with one decimal inside the format_units_mb
        // string, not the values times 100; the outer %s format passes the text through unchanged.
        wifiTextView.setText(String.format("%s", String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format(percentages[0]))));
        mobileTextView.setText(String.format("%s", String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format(percentages[1]))));
        
        // When both shares are under one percent, e.g. 0.004 and 0.009, zeros are passed and
        // drawPieChart shows the empty state.
        if (percentages[0] * 100 < 1 && percentages[1] * 100 < 1) {
            drawPieChart(pieChartHolder, pieChart, 0, 0);
        } else
            drawPieChart(pieChartHolder, pieChart, (int) (percentages[0] * 100), (int) (percentages[1] * 100));
            
    }
    
    /**
     * Replaces the holder's content with the chart: a combined share under 1 gives a grey full
     * disc with a no-data label, otherwise two slices. A null holder leaves everything as it is.
     */
    @SuppressLint("ParserError") public void drawPieChart(RelativeLayout pieChartHolder, PieChartView pieChart, int wifiPercent, int mobilePercent) {
        
        if (pieChartHolder != null) {
            if ((wifiPercent + mobilePercent) < 1) {
                pieChartHolder.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                
                // A single value in the first slot fills the whole pie in grey.
                pieChart.values = new float[] {
                        1, 0, 0, 0
                };
                pieChart.colors[0] = Color.parseColor("#CCCCCC");
                pieChartHolder.addView(pieChart, params);
                
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                TextView valueText = new TextView(getActivity());
                valueText.setText(getResources().getString(R.string.no_data_used));
                // Added after the chart, so the label draws over the centred disc.
                pieChartHolder.addView(valueText, params1);
                
            }    
                else {
                
                // Slice sizes are the integer percentages; the two unused slots stay 0.
                pieChart.values = new float[] {
                        wifiPercent, mobilePercent, 0, 0
                };
                pieChart.colors[0] = Color.parseColor("#FF9900");
                pieChart.colors[1] = Color.parseColor("#66CCFF");
                
                // From updatePieChart the chart is always new and has no parent, so the centred
                // else branch runs; the first branch re-adds an attached chart with plain layout
                // params and no centring rule.
                if (pieChartHolder.getChildCount() != 0 && pieChart.getParent() != null) {
                    // Removing all children first detaches the chart, since addView throws for a
                    // view that already has a parent.
                    pieChartHolder.removeAllViews();
                    pieChartHolder.addView(
                            pieChart,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    pieChartHolder.removeAllViews();
                    pieChartHolder.addView(pieChart, params);
                    
                }
                
            }
            
        }
    }
    
    /**
     * Called only on handsets, where onActivityCreated enabled the options menu; item id 1 is the
     * one onOptionsItemSelected handles.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        
        menu.clear();
        
        MenuItem item;
        
        item = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));
        item.setTitle(getResources().getString(R.string.report_more_info));
        item.setIcon(R.drawable.report_faq_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
    }
    
    /**
     * Item 1 logs the read and asks the host to show the info title and message; other ids go to
     * the base class.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        
        switch (item.getItemId()) {
            case 1:
                
            	reportManager.monitorHelper.logEvent("readInfo", "reportName", 
                        getResources().getString(
                                R.string.carrier_wifi_vs_mobile_report_title_short));
            
                appListener.onScrollPositionChanged(
                        R.string.report_info_wifi_vs_mobile_title,
                        R.string.report_info_wifi_vs_mobile_message);
                
                return true;
                
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Show more report info
     */
    public void showMoreInfo() {
    	 
    	// Same log and host call as menu item 1; reached from the tablet info button.
    	reportManager.monitorHelper.logEvent("readInfo", "reportName", 
                getResources().getString(
                        R.string.carrier_wifi_vs_mobile_report_title_short));
        appListener.onScrollPositionChanged(
                R.string.report_info_wifi_vs_mobile_title,
                R.string.report_info_wifi_vs_mobile_message);
        
    }
    
    /**
     * Positions above the cached value are refused: the event is logged, the host shows a
     * need-more-data message and the spinner returns to selectedTimeFrame. E.g. with cached value
     * 1, picking position 2 snaps back.
     */
    @Override public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
        
        if (position > settingsManager.getCachedValue()) {
        	 reportManager.monitorHelper.logEvent("insufficientMonitoredData", "timeFilter", 
                     arg0.getItemAtPosition(position).toString());
            
            appListener.onScrollPositionChanged(
                    R.string.need_more_monitored_data_title,
                    R.string.need_more_monitored_data_message);
            
            timeSpinner.setSelection(selectedTimeFrame);
            
        } else if (selectedTimeFrame != position) {
            selectedTimeFrame = position;
            selectedTimeFilter = arg0.getItemAtPosition(position).toString();
            reportManager.monitorHelper.logEvent("filterTime_report", "timeFilter", selectedTimeFilter,
                    "reportName", "wifi_vs_mobile");
            
            updatePieChart();
        }
        
    }
    
    @Override public void onNothingSelected(AdapterView<?> arg0) {
        
    }
    
    
    /**
     * Stores the spinner position under the key that onCreate reads back.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selectedItemPosition", timeSpinner.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }
}
