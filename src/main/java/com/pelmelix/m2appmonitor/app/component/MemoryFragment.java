/*
 * Builds the memory detail screen for the app held in SettingsManager. An ApplicationCriteriaItem
 * evaluated against that app drives the bar's percent and colour. The raw appInfo.memory value
 * picks the recommendation text and fills the megabyte headline. A TeeChartView is built from the
 * uid's "memory" series, a red threshold derived from the item's warn level and a category value
 * from the database. It is kept in the chart field, where MemoryUpperBoundListener and
 * MemoryLowerBoundListener toggle its two lines. Carrier display mode runs last, hiding the gauge
 * and overwriting the recommendation with carrier text.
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

public class MemoryFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Shared singleton that supplies appInfo and analytics. The view reflects whichever app it
	 * holds when onCreateView runs.
	 */
	private SettingsManager appData = SettingsManager.getInstance();	
	/**
	 * Used here only to map the app's category to a notification type for the category lookup.
	 */
	private M2AppMonitorController2 categoryStore = M2AppMonitorController2.getInstance();
	
	/**
	 * No decimals and no grouping, e.g. memory 150000 / 1024.0 = 146.48 prints "146".
	 */
	NumberFormat wholeFormat = new DecimalFormat("###0");
	/**
	 * Package-private so that the bound listeners can reach it. It is null until onCreateView
	 * assigns it and is replaced on each rebuild.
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
		
		ApplicationCriteriaItem memoryItem = new ApplicationCriteriaItem(3);
		
		//now for the dynamic pieces of the text, let's evaluate and populate them
		FlaggedAppInfo appInfo = appData.appInfo;
		// evaluate has to come before the score, the status and memoryWarnLevel are read below.
		memoryItem.evaluate(appInfo, appData.analytics.getThreshold());
    

        // Set up the view
        View memoryView = inflater.inflate(R.layout.component_memory_layout, container, false);

        Resources r = getResources();

        TextView definitionTitle = (TextView) memoryView.findViewById(R.id.mainText);
        TextView gaugeTitle = (TextView) memoryView.findViewById(R.id.gaugeTitle);
        TextView recommendationsContent = (TextView) memoryView.findViewById(R.id.recommendationsContent);
        // Chosen from raw appInfo.memory, not from memoryItem's status. Values above 90000 are
        // red, values above 60000 up to 90000 are yellow, and the rest are green. The bar colour
        // below follows the status instead.
        String recommendationsText;
        
        // Tapping the main, definition or scoring text expands or collapses it (onClick).
        definitionTitle.setOnClickListener(this);
        memoryView.findViewById(R.id.definitionContent).setOnClickListener(this);
        memoryView.findViewById(R.id.scoringContent).setOnClickListener(this);

        CheckBox cbData = (CheckBox) memoryView.findViewById(R.id.cbData);
        CheckBox cbUpperBound = (CheckBox) memoryView.findViewById(R.id.cbUpperBound);
        CheckBox cbLowerBound = (CheckBox) memoryView.findViewById(R.id.cbLowerBound);
                
        // cbData is fixed on and disabled. The bound boxes are checked before their listeners are
        // attached at the end, so no callback fires during setup.
        cbData.setChecked(true);
        cbData.setEnabled(false);
        cbUpperBound.setChecked(true);
        cbLowerBound.setChecked(true);


        // Determine the recommendation text
        if (appInfo.memory > 90000) {
            // Red display
            recommendationsText = r.getString(R.string.memory_recommendations_red);
        } else if (appInfo.memory > 60000) {
            // Yellow display
            recommendationsText = r.getString(R.string.memory_recommendations_yellow);
        } else {
            // Green display
            recommendationsText = r.getString(R.string.memory_recommendations_green);
        }
        recommendationsContent.setText(Html.fromHtml(recommendationsText));
        
        RelativeLayout gauge_layout = (RelativeLayout)memoryView.findViewById(R.id.linegauge);
        PercentBarView bar = new PercentBarView(getActivity());
        // Any status other than 0 or 1 is drawn red.
        bar.percent = memoryItem.getScore();
        if (memoryItem.getStatus() == 0) {
            bar.color = Color.argb(255, 26, 165, 11);
        } else if (memoryItem.getStatus() == 1) {
        	bar.color = Color.argb(255, 255, 200, 0);
        } else {
        	bar.color = Color.argb(255, 209, 14, 14);
        }

        bar.setBackgroundColor(Color.argb(255, 205, 205, 205));

        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        
        // Clearing first keeps a single bar in the gauge if the view is built again.
        gauge_layout.removeAllViews();
        gauge_layout.addView(bar,rl_params);
        gaugeTitle.setText(getResources().getString(R.string.memory_usage_rating));
        // memory / 1024 is rounded to a whole number before being put into the MB unit
        // format.
        definitionTitle.setText(r.getString(R.string.memory_main_text, 
        		appInfo.name + "", 
        		String.format(getResources().getString(R.string.format_units_mb), 
        				wholeFormat.format(appInfo.memory/1024.0))));
        
     // code to plot the graph
		ChartDatasetBuilder cb = new ChartDatasetBuilder();

		TextView tvGraphComment = (TextView) memoryView.findViewById(R.id.graphComment);
		final RelativeLayout rlGraphHolder = (RelativeLayout) memoryView.findViewById(R.id.graphHolder);
		// Asks for the uid's "memory" series with 1024 as the last argument. A null result means
		// there is nothing to plot.
		ChartData chartData = cb.buildChartData(appInfo.uid, 
		        "memory", getActivity(),1024);
		
		// The warn level divided by 1024.0 goes through d.b. Its int result is the value handed to
		// addValues and the floor for the chart's third constructor argument.
		int memoryRedthreshold = com.talverex.teechart.j.d.b(memoryItem.memoryWarnLevel/1024.0);

		// The lookup uses the "Memory" key and the notification type of the app's category. It is
		// divided by 1024.0 like the threshold before being passed to addValues.
		double categoryMemoryMax = DatabaseHandler.getInstance(getActivity())
				.getCategoryValue("Memory",categoryStore.getNotificationType(appInfo.category)); //for a given category, see if there are any other values in the DB to compare.
		categoryMemoryMax = categoryMemoryMax / 1024.0;
		Log.d("ComponentMemory", "Category Average:"
				+ categoryMemoryMax);
		
		// With no series, the no-data block stays visible and a flat two-point zero series is
		// drawn. The third argument is threshold + 1, so 80 gives 81.
		if (chartData == null) {
		    tvGraphComment.setVisibility(View.GONE);
		    chart = new TeeChartView (getActivity(), 0, memoryRedthreshold+1,
		            1, getResources().getString(R.string.units_mb), 
		            "(Points)");
		    double[] data = new double[]{0.0, 0.0};
		    chart.addValues(data, memoryRedthreshold, categoryMemoryMax);
		    rlGraphHolder.addView(chart.getChart());
		} else {
		    memoryView.findViewById(R.id.llNoDataDetected)
		            .setVisibility(View.GONE);
		    tvGraphComment.setVisibility(View.GONE);
		    // The cast binds before the + 1, so a maximum of 87.9 truncates to 87 and becomes 88.
		    // The fourth argument is 5 in this branch and 1 in the empty one.
		    double maxmemoryvalue = memoryRedthreshold > chartData.maxValue ? 
		            memoryRedthreshold : chartData.maxValue;
		    chart = new TeeChartView (getActivity(), 0, (int) maxmemoryvalue+1, 5,
		            getResources().getString(R.string.units_mb), "(Points)");
		    chart.addValues(chartData.values, memoryRedthreshold, categoryMemoryMax);
		    rlGraphHolder.addView(chart.getChart());
		}
        
		// carrier display mode
		if(SettingsManager.displayMode == 1)
        {
        	((LinearLayout) memoryView.findViewById(R.id.componentgauge)).setVisibility(View.GONE);
        	// Carrier mode applies the same 90000 and 60000 cutoffs to appInfo.memory and replaces
        	// the recommendation set earlier.
        	if (appInfo.memory > 90000) {
        		// Red display
        		recommendationsText = r.getString(R.string.memory_carrier_recommendations_red);
        	} else if (appInfo.memory > 60000) {
        		// Yellow display
        		recommendationsText = r.getString(R.string.memory_carrier_recommendations_yellow);
        	} else {
        		// Green display
        		recommendationsText = r.getString(R.string.memory_carrier_recommendations_green);
        	}
        	recommendationsContent.setText(Html.fromHtml(recommendationsText));
        }
        
        // The listeners are attached last, once chart has been assigned in either branch.
        cbUpperBound.setOnCheckedChangeListener(new MemoryUpperBoundListener(MemoryFragment.this));
		
		cbLowerBound.setOnCheckedChangeListener(new MemoryLowerBoundListener(MemoryFragment.this));
      
		return memoryView;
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
            // to two with an ellipsis. For example, four lines collapse to two, and the next tap
            // expands them again.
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
