/*
 * Builds the data-usage detail screen for the app held in SettingsManager. An
 * ApplicationCriteriaItem evaluated against that app sets the bar's score and colour. The raw
 * appInfo.data value picks the recommendation text, and database queries by uid fill the rate and
 * the weekly totals. A TeeChartView is built from ChartDatasetBuilder output, a red threshold and
 * a category value. It is stored in the chart field so that DataUpperBoundListener and
 * DataLowerBoundListener, attached at the end, can toggle its two lines. Carrier display mode then
 * hides the gauge and swaps in carrier recommendation text.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.criteria.ChartData;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.util.ChartDatasetBuilder;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;
import com.pelmelix.m2appmonitor.app.widget.TeeChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DataFragment extends Fragment implements View.OnClickListener {
		
	private SettingsManager appData = SettingsManager.getInstance();
	/**
	 * Singleton used here only to map the app's category to a notification type for the category
	 * lookup.
	 */
	private M2AppMonitorController2 categoryStore = M2AppMonitorController2.getInstance();
	
	/**
	 * Shows values divided by 1024.0 with no decimals or grouping. For example, 204800 / 1024.0 =
	 * 200.0 prints "200".
	 */
	NumberFormat wholeFormat = new DecimalFormat("###0");
	/**
	 * Shows one decimal for the weekly totals. For example, 5242880 / (1024*1024.0) = 5.0 prints
	 * "5.0".
	 */
	NumberFormat oneDecimalFormat = new DecimalFormat("###0.0");
	/**
	 * Uses the same pattern as oneDecimalFormat and is applied only to the data rate.
	 */
	NumberFormat rateFormat = new DecimalFormat("###0.0");
	
	/**
	 * Package-private so that the bound listeners can reach it. It is null until onCreateView
	 * builds it and is replaced each time the view is created again.
	 */
	TeeChartView chart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without a parent container nothing is inflated and the fragment has no view.
		if(container == null) {
			return null;
		}
		
		DatabaseHandler db = DatabaseHandler.getInstance(getActivity());
		ApplicationCriteriaItem dataItem = new ApplicationCriteriaItem(2);
		
		//now for the dynamic pieces of the text, let's evaluate and populate them
        FlaggedAppInfo appInfo = appData.appInfo;
		// Evaluation comes first, because the log line, the bar and the red threshold all read
		// dataItem afterwards.
		dataItem.evaluate(appInfo, appData.analytics.getThreshold());
		
		View dataView = inflater.inflate(R.layout.component_data_layout, container, false);
		
		Log.d("ComponentDataFragment", "Red Threshold:" + wholeFormat.format(dataItem.dataWarnLevel/1024.0));

        Resources r = getResources();

        // Setting up the definition and scoring text
        String definitionText = r.getString(R.string.data_definition);

        TextView definitionTitle = (TextView) dataView.findViewById(R.id.mainText);
        TextView gaugeTitle = (TextView) dataView.findViewById(R.id.gaugeTitle);
        TextView recommendationsContent = (TextView) dataView.findViewById(R.id.recommendationsContent);
        TextView detailContent = (TextView) dataView.findViewById(R.id.detailContent);
        
        // Tapping the main, definition or scoring text expands or collapses it (onClick).
        definitionTitle.setOnClickListener(this);
        dataView.findViewById(R.id.definitionContent).setOnClickListener(this);
        dataView.findViewById(R.id.scoringContent).setOnClickListener(this);

        CheckBox cbData = (CheckBox) dataView.findViewById(R.id.cbData);
        CheckBox cbUpperBound = (CheckBox) dataView.findViewById(R.id.cbUpperBound);
        CheckBox cbLowerBound = (CheckBox) dataView.findViewById(R.id.cbLowerBound);
        // cbData is fixed on and disabled, so the main series cannot be switched off. The bound
        // boxes are checked here before their listeners are attached at the end, so this setup
        // fires no callback.
        cbData.setChecked(true);
        cbData.setEnabled(false);
        cbUpperBound.setChecked(true);
        cbLowerBound.setChecked(true);
        
        String recommendationsText;
        // These cutoffs test raw appInfo.data, not dataItem's status, which alone drives the
        // bar colour. Values above 100000 are red, and values above 80000 up to 100000 are yellow.
        if (appInfo.data > 100000) {
            // Red display
            recommendationsText = r.getString(R.string.data_recommendations_red);
        } else if (appInfo.data > 80000) {
            // Yellow display
            recommendationsText = r.getString(R.string.data_recommendations_yellow);
        } else {
            // Green display
            recommendationsText = r.getString(R.string.data_recommendations_green);
        }
        
        recommendationsContent.setText(Html.fromHtml(recommendationsText));
        
        // The rate is taken at the current time, divided by 1024.0 and shown with one decimal. The
        // total, mobile and Wi-Fi weekly values are divided by 1024*1024.0, so 3145728 shows as
        // "3.0".
        String detailText = r.getString(R.string.data_detail_stats,
        		rateFormat.format(appData.analytics.database.getDataRate(appInfo.uid, System.currentTimeMillis())/1024.0), 
        		oneDecimalFormat.format(appData.analytics.database.getWeeklyData(appInfo.uid)/(1024*1024.0)),
        		oneDecimalFormat.format(appData.analytics.database.getWeeklyMobileData(appInfo.uid)/(1024*1024.0)),
        		oneDecimalFormat.format(appData.analytics.database.getWeeklyWifiData(appInfo.uid)/(1024*1024.0)));
        
        detailContent.setText(Html.fromHtml(detailText));
               
        RelativeLayout gauge_layout = (RelativeLayout)dataView.findViewById(R.id.linegauge);
        PercentBarView barView = new PercentBarView(getActivity());
        // The bar colour follows dataItem's status, and any status other than 0 or 1 is drawn red.
        barView.percent = dataItem.getScore();
        if (dataItem.getStatus() == 0) {
            barView.color = Color.argb(255, 26, 165, 11);
        } else if (dataItem.getStatus() == 1) {
        	barView.color = Color.argb(255, 255, 200, 0);
        } else {
        	barView.color = Color.argb(255, 209, 14, 14);
        }

        barView.setBackgroundColor(Color.argb(255, 205, 205, 205));

        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // Clearing first keeps a single bar in the gauge when the view is built again.
        gauge_layout.removeAllViews();
        gauge_layout.addView(barView,rl_params);
        
        gaugeTitle.setText(getResources().getString(R.string.data_usage_rating));
        // The headline shows data / 1024.0 without decimals and the weekly total with one decimal.
        // getWeeklyData is queried a second time here.
        definitionTitle.setText(r.getString(R.string.data_main_text, 
        		appInfo.name + "", wholeFormat.format(appInfo.data/1024.0) + "",
        		oneDecimalFormat.format(appData.analytics.database.getWeeklyData(appInfo.uid)/(1024*1024.0)) + ""));

		// code to plot the graph
		ChartDatasetBuilder cb = new ChartDatasetBuilder();

		TextView tvGraphComment = (TextView) dataView.findViewById(R.id.graphComment);
		final RelativeLayout rlGraphHolder = (RelativeLayout) dataView.findViewById(R.id.graphHolder);
		// Asks for the uid's "data" series with 1024 as the last argument. A null result takes the
		// no-data branch below.
		ChartData chartData = cb.buildChartData(appInfo.uid, 
		        "data", getActivity(), 1024);
		
		// The warn level divided by 1024.0 goes through d.b. Its int result is passed to addValues
		// and is the lowest value used for the chart's third constructor argument.
		int dataRedthreshold = 
				com.talverex.teechart.j.d.b(dataItem.dataWarnLevel/1024.0);
		
		// The lookup uses the "Data" key and the notification type of the app's category. The
		// result is divided by 1024.0 like the threshold and passed as the last argument to
		// addValues.
		double categoryDataMax = 
				db.getCategoryValue("Data",categoryStore.getNotificationType(
		        appInfo.category)); //for a given category, see if there are any other values in the DB to compare.

		categoryDataMax = categoryDataMax/1024.0;
		Log.d("ComponentDataFragment", "Category Average:" + categoryDataMax);
		// With no series, the no-data block stays visible and the chart gets a flat two-point zero
		// series. Its third argument is threshold + 5, so a threshold of 100 gives 105.
		if (chartData == null) {

		    tvGraphComment.setVisibility(View.GONE);
		    chart = new TeeChartView (getActivity(), 0, dataRedthreshold+5, 1,
		            getResources().getString(R.string.units_kb_per_min), "(Points)");
		    double[] data = new double[]{0.0, 0.0};
		    chart.addValues(data, dataRedthreshold, categoryDataMax);
		    rlGraphHolder.addView(chart.getChart());
		} else {
		    dataView.findViewById(R.id.llNoDataDetected)
		            .setVisibility(View.GONE);
		    tvGraphComment.setVisibility(View.GONE);
		    // Takes the larger of the threshold and the series maximum, adds 5 and truncates to
		    // int. A threshold of 100 and a maxValue of 123.7 give 128.
		    double maxdatavalue = dataRedthreshold > chartData.maxValue ? 
		            dataRedthreshold : chartData.maxValue;
		    chart = new TeeChartView (getActivity(), 0, (int) (maxdatavalue+5), 
		            1, getResources().getString(R.string.units_kb_per_min), 
		            "(Points)");
		    chart.addValues(chartData.values, dataRedthreshold, categoryDataMax);
		    rlGraphHolder.addView(chart.getChart());
		}
		
		// carrier display mode
		if(SettingsManager.displayMode == 1)
        {
        	((LinearLayout) dataView.findViewById(R.id.componentgauge)).setVisibility(View.GONE);
        	// Carrier mode applies the same 100000 and 80000 cutoffs to appInfo.data and
        	// overwrites the recommendation set earlier.
        	if (appInfo.data > 100000) {
        		// Red display
        		recommendationsText = r.getString(R.string.data_carrier_recommendations_red);
        	} else if (appInfo.data > 80000) {
        		// Yellow display
        		recommendationsText = r.getString(R.string.data_carrier_recommendations_yellow);
        	} else {
        		// Green display
        		recommendationsText = r.getString(R.string.data_carrier_recommendations_green);
        	}
        	recommendationsContent.setText(Html.fromHtml(recommendationsText));
        }
        
		// The listeners are attached last, after chart has been assigned in either branch.
		cbUpperBound.setOnCheckedChangeListener(new DataUpperBoundListener(DataFragment.this));
		
		cbLowerBound.setOnCheckedChangeListener(new DataLowerBoundListener(DataFragment.this));
		
		return dataView;
	}
	
	@Override
    public void onClick(View v) {
        // Only the headline, definition and scoring ids are handled. Any other view keeps -1 and
        // is ignored.
        int viewID = -1;
        if (v.getId() == R.id.mainText) {
            viewID = R.id.mainText;
        } else if (v.getId() == R.id.definitionContent) {
            viewID = R.id.definitionContent;
        } else if (v.getId() == R.id.scoringContent) {
            viewID = R.id.scoringContent;
        }

        if (viewID != -1) {
            // Because v carries this id, findViewById returns v itself.
            TextView definitionContent = (TextView) v.findViewById(viewID);
            // Two lines or fewer expand to at most ten with no ellipsis, and more lines collapse
            // to two with a trailing ellipsis, so repeated taps alternate.
            if (definitionContent.getLineCount() <= 2) {
                definitionContent.setEllipsize(null);
                definitionContent.setMaxLines(10);
            } else {
                definitionContent.setMaxLines(2);
                definitionContent.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
