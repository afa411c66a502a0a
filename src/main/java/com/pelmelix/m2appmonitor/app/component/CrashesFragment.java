/*
 * Builds the crash detail screen for the app held in the shared SettingsManager. An
 * ApplicationCriteriaItem is evaluated against that app and the analytics threshold. Its status
 * picks the recommendation text and the bar colour, and its score sets the bar's percent. The
 * crash count and last crash date from the app info fill the headline and the crash line. When
 * SettingsManager.displayMode is 1, a second pass hides the gauge and overwrites the
 * recommendation and scoring text with carrier strings, so it must stay after the normal setup.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

import java.util.Date;

public class CrashesFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Shared singleton read in onCreateView for appInfo and analytics; the fragment keeps no other
	 * state, so the view shows whichever app the singleton holds when the view is created.
	 */
	private SettingsManager appData = SettingsManager.getInstance();
	
	
	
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
		
		
		ApplicationCriteriaItem crashesItem = new ApplicationCriteriaItem(5);
		
		View crashesView = inflater.inflate(R.layout.component_crashes_layout, container, false);
		
		
		Resources r = getResources();

        // Setting up the definition and scoring text
        String definitionText = r.getString(R.string.crashes_definition);
        String scoringText = r.getString(R.string.crashes_scoring, "2");
        String recommendationsText = "";
        TextView definitionTitle = (TextView) crashesView.findViewById(R.id.mainText);
        TextView definitionContent = (TextView) crashesView.findViewById(R.id.definitionContent);
        TextView gaugeTitle = (TextView) crashesView.findViewById(R.id.gaugeTitle);
        TextView scoringContent = (TextView) crashesView.findViewById(R.id.scoringContent);
        TextView recommendationsContent = (TextView) crashesView.findViewById(R.id.recommendationsContent);
        // Tapping the main, definition or scoring text expands or collapses it (onClick).
        definitionTitle.setOnClickListener(this);
        definitionContent.setOnClickListener(this);
        scoringContent.setOnClickListener(this);
        definitionContent.setText(Html.fromHtml(definitionText));
        scoringContent.setText(Html.fromHtml(scoringText));
        
        //now for the dynamic pieces of the text, let's evaluate and populate them
        FlaggedAppInfo appInfo = appData.appInfo;
		// evaluate must run before any getStatus or getScore call below, since the recommendation,
		// the bar and the carrier text all read its result.
		crashesItem.evaluate(appInfo, appData.analytics.getThreshold());
        
        // A status outside 0, 1 and 2 matches no branch and leaves recommendationsText as the
        // empty string set above.
        if (crashesItem.getStatus() == 2) {
            // Red display
            recommendationsText = r.getString(R.string.crashes_recommendations_red);
        } else if (crashesItem.getStatus() == 1) {
            // Yellow display
            recommendationsText = r.getString(R.string.crashes_recommendations_yellow);
        } else if (crashesItem.getStatus() == 0) {
            // Green display
            recommendationsText = r.getString(R.string.crashes_recommendations_green);
        }
        recommendationsContent.setText(Html.fromHtml(recommendationsText));
        
        RelativeLayout gauge_layout = (RelativeLayout)crashesView.findViewById(R.id.linegauge);
        PercentBarView barView = new PercentBarView(getActivity()); 
        barView.percent = crashesItem.getScore();
        // Any status other than 0 or 1 falls through to red here, unlike the recommendation chain,
        // which has no fallback.
        if (crashesItem.getStatus() == 0) {
            barView.color = Color.argb(255, 26, 165, 11);
        } else if (crashesItem.getStatus() == 1) {
        	barView.color = Color.argb(255, 255, 200, 0);
        } else {
        	barView.color = Color.argb(255, 209, 14, 14);
        }

        barView.setBackgroundColor(Color.argb(255, 205, 205, 205));

        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        //clear the layout as a hack to ensure that the bar is added only once.
        gauge_layout.removeAllViews();
        
        gauge_layout.addView(barView,rl_params);

        int crashes = appInfo.crashCount;
        
        gaugeTitle.setText(getResources().getString(R.string.rating_crashes));

        // Exactly one crash uses the singular string, and zero or any other count uses the plural
        // one. Both receive the name and count as strings, so a null name prints as "null".
        if(crashes == 1) {
        	definitionTitle.setText(r.getString(R.string.crashes_main_text_singular, 
        			appInfo.name + "", crashes+""));
        }
        else {
        
        	definitionTitle.setText(r.getString(R.string.crashes_main_text, 
        			appInfo.name + "", crashes+""));
        }
        TextView listOfCrashes = (TextView) crashesView.findViewById(R.id.listOfCrashesContent);
        listOfCrashes.setSingleLine(false);

        // lastCrashDate is only unboxed when at least one crash is counted, and its millisecond
        // value is shown in the activity's long date format.
        if (crashes > 0) {
            Date date = new Date(appInfo.lastCrashDate.longValue());
            String dateFormat = (DateFormat.getLongDateFormat(getActivity())).format(date);

            listOfCrashes.setText(getResources().getString(R.string.crashes_last_performed, dateFormat));
        } else {
            listOfCrashes.setText(getResources().getString(R.string.has_not_crashed, appInfo.name));
        }
		
        // carrier display mode
        if(SettingsManager.displayMode == 1)
        {
        	((LinearLayout) crashesView.findViewById(R.id.componentgauge)).setVisibility(View.GONE);
        	// Runs the status chain again with carrier strings and replaces the text set earlier.
        	// An out-of-range status keeps the previous value, which is also empty.
        	if (crashesItem.getStatus() == 2) {
        		// Red display
        		recommendationsText = r.getString(R.string.crashes_carrier_recommendations_red);
        	} else if (crashesItem.getStatus() == 1) {
        		// Yellow display
        		recommendationsText = r.getString(R.string.crashes_carrier_recommendations_yellow);
        	} else if (crashesItem.getStatus() == 0) {
        		// Green display
        		recommendationsText = r.getString(R.string.crashes_carrier_recommendations_green);
        	}
        	recommendationsContent.setText(Html.fromHtml(recommendationsText));
        	TextView tv = (TextView) crashesView.findViewById(R.id.scoringTitle);
        	tv.setText(Html.fromHtml(r.getString(R.string.detail_carrier_scoring_title)));
        	
        	// Replaces the scoring text set before evaluation with the carrier string, formatted
        	// with the same "2" argument.
        	scoringContent.setText(Html.fromHtml(r.getString(R.string.crashes_carrier_scoring, "2")));
        	
        }
		return crashesView;
	}
	
	@Override
    public void onClick(View v) {
        // Maps the clicked view's id to itself. Any id not listed keeps -1, and the tap is
        // ignored.
        int viewID = -1;
        if (v.getId() == R.id.mainText) {
            viewID = R.id.mainText;
        } else if (v.getId() == R.id.definitionContent) {
            viewID = R.id.definitionContent;
        } else if (v.getId() == R.id.scoringContent) {
            viewID = R.id.scoringContent;
        } else if (v.getId() == R.id.listOfCrashesContent) {
            viewID = R.id.listOfCrashesContent;
        }

        if (viewID != -1) {
            // Because v carries this id, findViewById returns v itself, so this is the tapped
            // TextView.
            TextView definitionContent = (TextView) v.findViewById(viewID);
            // Toggle rule: a view showing two lines or fewer expands to at most ten with no
            // ellipsis, and a longer one collapses to two ending in an ellipsis. For example, five
            // visible lines collapse to two. The next tap then sees two lines and expands again.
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
