/*
 * Builds a report made of a chart and a list of rows, whose kind comes from a reportType argument:
 * 7 by default, with 9 giving different titles and column headings. onActivityCreated takes the
 * controller summary and wraps it, with the current graph display and time frame indexes, in a
 * ReportContentCreator. It then sizes the layout from the screen, builds the chart and row list,
 * and fills the two spinners. TimeFrameSelectedListener and GraphDisplaySelectedListener write
 * timeFrameIndex or graphDisplayIndex back into this fragment and call refreshChart, so these
 * fields are shared state. The fragment observes SettingsManager from onCreate until onDestroy.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.compoundview.MemoryChartView;
import com.pelmelix.m2appmonitor.app.compoundview.ReportGraphListView;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.ReportContentCreator;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CrowdSourcedReportDataUsageFragment extends BaseReportFragment implements
        Observer {

    /**
     * Summary from reportManager.getSummary, read in onActivityCreated and handed to
     * ReportContentCreator.
     */
    private ComponentSlots dataSet;

    ListCallback appListener;
    private SettingsManager dataUsageManager = SettingsManager.getInstance();
    M2AppMonitorController2 reportManager = M2AppMonitorController2.getInstance();
    ReportStatusManager settingsManager = ReportStatusManager.getInstance();

    Spinner timeFrameSpinner;
    /**
     * titleResId is set from reportType both in onActivityCreated and in onCreateOptionsMenu.
     */
    int selectedItem, titleResId;
    Spinner sortingSpinner;
    MemoryChartView chartView;
    ReportGraphListView graphRowsView;
    /**
     * Source of chart series, row infos, spinner labels and info title ids; created in
     * onActivityCreated, so the spinner listeners and menu handlers rely on that method having
     * run.
     */
    ReportContentCreator reportData;
    View rootView;
    Point screenSize;

    /**
     * Overwritten in onCreate from the cached value or from saved state.
     */
    int timeFrameIndex = 2;
    int sortingIndex = 0;
    /**
     * Sizing defaults; adjustLayoutForScreen overwrites all three, and setupChart uses chartHeight
     * as the chart holder's height in pixels.
     */
    int graphColumns = 20;
    int graphLabelSize = 50;
    int chartHeight = 300;
    /**
     * Index of the chosen sorting-spinner label, passed to setDeviceScope and addAllSeries.
     */
    int graphDisplayIndex = 0;
    /**
     * Report kind; stays 7 unless the arguments carry another selectedReport.
     */
    int reportType = 7;

    /**
     * The host activity must implement ListCallback, which shows the info and need-more-data
     * messages.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            appListener = (ListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with deleteObserver in onDestroy.
        dataUsageManager.addObserver(this);

        // Cached values of 3 or more become 2. Saved state then overrides the indexes, each
        // defaulting to 0.
        timeFrameIndex = settingsManager.getCachedValue();

        if (timeFrameIndex >= 3)
            timeFrameIndex = 2;

        if (savedInstanceState != null) {
            timeFrameIndex = savedInstanceState.getInt("selectedItemPositionTimeFrame", 0);
            graphDisplayIndex = savedInstanceState.getInt("graphDisplaySelected", 0);
            sortingIndex = savedInstanceState.getInt("selectedItemPositionSorting", 0);
        }

        // Missing arguments or a missing key both leave type 7.
        if (getArguments() != null)
            reportType = getArguments().getInt("selectedReport",
                    7);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }

        View view = inflater.inflate(
                R.layout.crowd_sourced_report_data_usage, container, false);

        rootView = view;

        // Only type 7 hides the tvBgFg labels; other types keep them.
        switch (reportType) {
            case 7:
                // On top of data usage we don't need the foreground and
                // background labels
                view.findViewById(R.id.tvBgFg).setVisibility(View.GONE);
                break;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        TextView report_title = (TextView) rootView.findViewById(R.id.report_title);

        // Only types 7 and 9 set the title here; onCreateOptionsMenu also has a fallback title.
        switch (reportType) {
            case 7:
                titleResId = R.string.data_usage;
                break;
            case 9:
                titleResId = R.string.battery_usage;
                break;
        }

        report_title.setText(titleResId);
        dataSet = reportManager.getSummary();

        // Built with the restored indexes, so the first drawing matches the saved spinner state.
        reportData = new ReportContentCreator(reportType, dataSet, graphDisplayIndex, timeFrameIndex, getResources());

        // With no data, the graph area is hidden and a message is shown; these views are looked up
        // through the activity, not rootView.
        if (!reportData.hasData()) {
            LinearLayout messageHolder = (LinearLayout) getActivity().findViewById(
                    R.id.message_holder);
            ScrollView graphHolder = (ScrollView) getActivity().findViewById(R.id.graph_holder);
            graphHolder.setVisibility(View.GONE);
            messageHolder.setVisibility(View.VISIBLE);

            TextView messageText = (TextView) getActivity().findViewById(
                    R.id.messageTextView);
            messageText.setText(getResources().getString(
                    R.string.report_message_no_data));
        }

        // Screen size is used both here and by setupChart for text sizes.
        screenSize = reportManager.getScreenSize(getActivity());

        // Must run before setupChart, which reads chartHeight.
        adjustLayoutForScreen(screenSize);
        // The chart stands before the spinners are set: a selection may reach their listeners at once.
        setupChart();

        timeFrameSpinner = (Spinner) rootView.findViewById(R.id.spinnerTimeFrame);
        // The listener holds this fragment and writes timeFrameIndex back into it.
        timeFrameSpinner.setOnItemSelectedListener(new TimeFrameSelectedListener(this));
        
        String[] timeFrameValues = getResources().getStringArray(R.array.time_sorting_array_short);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.custom_spinner_text_layout, timeFrameValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeFrameSpinner.setAdapter(adapter);

        // The callback for this position matches timeFrameIndex, so TimeFrameSelectedListener does
        // not redraw for it.
        timeFrameSpinner.setSelection(timeFrameIndex);

        sortingSpinner = (Spinner) rootView.findViewById(R.id.spinnerSorting);
        sortingSpinner.setOnItemSelectedListener(new GraphDisplaySelectedListener(this));
        
        List<String> list = new ArrayList<String>();
        // Spinner entries are the reportData labels in order, so GraphDisplaySelectedListener can
        // use a spinner position as an index into getLabels.
        for (CharSequence s : reportData.getLabels()) {
            list.add(s.toString());
        }
        
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_text_layout, list);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortingSpinner.setAdapter(adapter2);

        // Selecting fires GraphDisplaySelectedListener, which sets graphDisplayIndex to this
        // position and redraws.
        sortingSpinner.setSelection(sortingIndex);

        // The spinners stop opening when there is nothing to show.
        if(!reportData.hasData())
        {
            timeFrameSpinner.setClickable(false);
            sortingSpinner.setClickable(false);
        }

        ImageButton infoButton = (ImageButton) rootView.findViewById(R.id.info_button);

        // Handsets use the options menu and hide the whole header; tablets keep the header and
        // wire the info button.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setHasOptionsMenu(true);
            RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.header);
            header.setVisibility(View.GONE);
        } else
            infoButton.setOnClickListener(new CrowdSourcedInfoClickListener(this));
    }

    /**
     * Creates the chart view and fills it through refreshChart. It then sets the holder to full
     * width and chartHeight, and builds the row list with column titles chosen by reportType and
     * rows from reportData.
     */
    private void setupChart() {
        chartView = reportData.createView(getActivity());
        chartView.initView();
        chartView.setTextSize(screenSize);
        refreshChart();


        LinearLayout chartHolder = (LinearLayout) rootView.findViewById(R.id.chart_holder);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, chartHeight);
        chartHolder.setLayoutParams(params);
        chartHolder.addView(chartView);

        graphRowsView = new ReportGraphListView(getActivity());
        // Type 9 gets its own three headings; type 7 and any other type share the same ones.
        switch (reportType) {
            case 7:
                graphRowsView.setColumnTitles(getResources().getString(
                        R.string.report_mobile), getResources().getString(
                        R.string.report_wi_fi),
                        getResources().getString(R.string.report_total));

                break;
            case 9:
                graphRowsView.setColumnTitles(getResources().getString(
                        R.string.report_foreground), getResources().getString(
                        R.string.report_background),
                        getResources().getString(R.string.report_total));
                break;
            default:
                graphRowsView.setColumnTitles(getResources().getString(
                        R.string.report_mobile), getResources().getString(
                        R.string.report_wi_fi),
                        getResources().getString(R.string.report_total));

                break;

        }

        graphRowsView.setTextSize(screenSize);
        graphRowsView.setGraphRows(reportData.getSeriesInfos());

        LinearLayout graphRowHolder = (LinearLayout) rootView.findViewById(R.id.graph_row_holder);
        graphRowHolder.addView(graphRowsView);
    }
    
    /**
     * Points reportData at graphDisplayIndex, adds its chart data and rounds the axis maximum; the
     * spinner listeners clear the series before calling it.
     */
    public void refreshChart() {
        reportData.setDeviceScope(graphDisplayIndex);
        chartView.addAllSeries(reportData.getChartData(), graphDisplayIndex);
        chartView.roundAxisMax();
    }
    
    @Override public void onStart() {
        super.onStart();
    }

    /**
     * Change layout according to screen size
     * 
     * @param point
     *            screen size and dimension information
     */
    public void adjustLayoutForScreen(Point point) {

        // Takes the first band that matches, checking height and width together. A landscape
        // tablet halves the width first: at 1280×800 the width becomes 640, misses the y≤800,
        // x≤620 band and lands in y≤800, x≤1280, giving 20 columns, label size 64 and chart height
        // 490.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // A copy, so that halving the width leaves the caller's Point untouched.
        Point currentScreenDimensions = new Point();
        currentScreenDimensions.x = point.x;
        currentScreenDimensions.y = point.y;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isTablet) {
                currentScreenDimensions.x = point.x / 2;
            }
        }

        // Handset example: 720×1280 gives 16 columns, label size 64 and height 640; anything wider
        // or taller than 1080×1920 falls to 12, 40 and 300.
        if (!isTablet) { // Handset
            if ((currentScreenDimensions.y <= 480) && (currentScreenDimensions.x <= 320)) {
                graphColumns = 12;
                graphLabelSize = 40;
                chartHeight = 240;
            } else if ((currentScreenDimensions.y <= 800) && (currentScreenDimensions.x <= 480)) {
                graphColumns = 12;
                graphLabelSize = 40;
                chartHeight = 350;
            } else if ((currentScreenDimensions.y <= 960) && (currentScreenDimensions.x <= 540)) {
                graphColumns = 16;
                graphLabelSize = 55;
                chartHeight = 380;
            } else if ((currentScreenDimensions.y <= 1280) && (currentScreenDimensions.x <= 720)) {
                graphColumns = 16;
                graphLabelSize = 64;
                chartHeight = 640;
            } else if ((currentScreenDimensions.y <= 1280) && (currentScreenDimensions.x <= 768)) {
                graphColumns = 16;
                graphLabelSize = 64;
                chartHeight = 640;
            } else if ((currentScreenDimensions.y <= 1920) && (currentScreenDimensions.x <= 1080)) {
                graphColumns = 16;
                graphLabelSize = 80;
                chartHeight = 960;
            } else {
                graphColumns = 12;
                graphLabelSize = 40;
                chartHeight = 300;
            }
        } else {
            // Tablet
            if ((currentScreenDimensions.y <= 480) && (currentScreenDimensions.x <= 400)) {
                graphColumns = 14;
                graphLabelSize = 40;
                chartHeight = 200;
            }
            if ((currentScreenDimensions.y <= 480) && (currentScreenDimensions.x <= 800)) {
                graphColumns = 14;
                graphLabelSize = 40;
                chartHeight = 400;
            } else if ((currentScreenDimensions.y <= 600) && (currentScreenDimensions.x <= 512)) {
                graphColumns = 14;
                graphLabelSize = 50;
                chartHeight = 250;
            } else if ((currentScreenDimensions.y <= 600) && (currentScreenDimensions.x <= 1024)) {
                graphColumns = 20;
                graphLabelSize = 64;
                chartHeight = 512;
            } else if ((currentScreenDimensions.y <= 800) && (currentScreenDimensions.x <= 620)) {
                graphColumns = 18;
                graphLabelSize = 50;
                chartHeight = 310;
            } else if ((currentScreenDimensions.y <= 800) && (currentScreenDimensions.x <= 1280)) {
                graphColumns = 20;
                graphLabelSize = 64;
                chartHeight = 490;
            } else if ((currentScreenDimensions.y <= 1080) && (currentScreenDimensions.x <= 960)) {
                graphColumns = 22;
                graphLabelSize = 80;
                chartHeight = 480;
            } else if ((currentScreenDimensions.y <= 1080) && (currentScreenDimensions.x <= 1920)) {
                graphColumns = 26;
                graphLabelSize = 80;
                chartHeight = 960;
            } else {
                graphColumns = 20;
                graphLabelSize = 50;
                chartHeight = 500;
            }
        }
    }

    /**
     * Besides the info item with id 1, sets the action bar title from reportType, with a general
     * reports title for other types.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.clear();
        MenuItem item;

        item = menu.add(0, 1, 0, getResources().getString(R.string.report_more_info));
        item.setTitle(getResources().getString(R.string.report_more_info));
        item.setIcon(R.drawable.report_faq_white);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        switch (reportType) {
            case 7:
                titleResId = R.string.data_usage;
                break;
            case 9:
                titleResId = R.string.battery_usage;
                break;
            default:
                titleResId = R.string.reports;
                break;
        }

        ActionBar actionBar = getSherlockActivity().getSupportActionBar();
        actionBar.setTitle(getResources().getString(titleResId));
        actionBar.setDisplayShowTitleEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                
                // getTitleIds gives the title id at index 0, used for both the log and the
                // message, and the message id at index 1.
                int[] textValues = reportData.getTitleIds();
                
                reportManager.monitorHelper.logEvent("readInfo", "reportName", 
                        getResources().getString(textValues[0]));
                
                appListener.onScrollPositionChanged(textValues[0],textValues[1]);
                
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tablet path of the same log-and-show flow as menu item 1.
     */
    public void showMoreInfo() {
        int[] textValues = reportData.getTitleIds();
        reportManager.monitorHelper.logEvent("readInfo", "reportName", 
                getResources().getString(textValues[0]));
        
        appListener.onScrollPositionChanged(textValues[0],textValues[1]);
    }
    
    @Override
    public void onDestroy() {
        // Unregisters before teardown, so SettingsManager stops notifying a destroyed fragment.
        dataUsageManager.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data that is not an Integer is logged rather than thrown; null leaves -1.
        int value = -1;
        if (!(data == null)) {
            try {
                value = (Integer) data;
            } catch (Exception e) {
                Log.e("CrowdSourcedReportDataUsage", "object in update method not an int");
            }
        }
    }

    @Override
    public Bundle getReportState() {
        // Returns an empty Bundle; no report state is saved through this path.
        Bundle b = new Bundle();

        return b;
    }
    
    @Override public void onSaveInstanceState(Bundle outState) {
        
        // The spinners are null if state is saved before onActivityCreated has run; the keys match
        // those that onCreate reads.
        if (timeFrameSpinner != null)
            outState.putInt("selectedItemPositionTimeFrame", timeFrameSpinner.getSelectedItemPosition());
        
        if (sortingSpinner != null)
            outState.putInt("selectedItemPositionSorting", sortingSpinner.getSelectedItemPosition());
        
        outState.putInt("graphDisplaySelected", graphDisplayIndex);

        super.onSaveInstanceState(outState);
    }
}
