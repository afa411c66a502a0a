/*
 * Builds the battery detail view for the app held in SettingsManager. onCreateView evaluates the
 * battery criteria, picks the recommendation text from the raw battery value, and draws a
 * PercentBarView gauge from the criteria score. It then charts stored battery history through
 * ChartDatasetBuilder and TeeChartView, together with a warning level and a category average read
 * from DatabaseHandler. The chart is kept in the graph field so that the two bound-checkbox
 * listeners can toggle its lines. Carrier display mode hides the gauge and swaps in carrier
 * wording.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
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

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.util.ChartDatasetBuilder;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.criteria.ChartData;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class BatteryFragment extends SherlockFragment implements
    View.OnClickListener {

    /**
     * Shared singleton whose appInfo and analytics must be set before onCreateView runs.
     */
    private SettingsManager appState = SettingsManager
        .getInstance();
    /**
     * Maps the app's category to the notification type used as the category key in the database
     * lookup.
     */
    private M2AppMonitorController2 categoryMapper = M2AppMonitorController2
        .getInstance();

    /**
     * Whole-number format, e.g. 1234.6 prints as "1235".
     */
    NumberFormat integerFmt = new DecimalFormat("###0");
    /**
     * One-decimal format used for background battery, e.g. 12.34 prints as "12.3".
     */
    NumberFormat decFmt = new DecimalFormat("###0.0");
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Package-visible so BatteryUpperBoundListener and BatteryLowerBoundListener can reach it; it
     * stays null until onCreateView runs with a non-null container.
     */
    com.pelmelix.m2appmonitor.app.widget.TeeChartView graph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v1 = null;

        // With no container there is no UI and null is returned.
        if (container == null) {
            v1 = null;
        } else {

            // Evaluate the battery criteria
            ApplicationCriteriaItem li = new ApplicationCriteriaItem(1);
            FlaggedAppInfo ai = appState.appInfo;
            // evaluate must run before getScore and getStatus are read for the gauge.
            li.evaluate(ai, appState.analytics.getThreshold());

            v1 = inflater.inflate(R.layout.component_battery_layout, container,
                false);
            Resources res = getResources();
            TextView mainText = (TextView) v1.findViewById(R.id.mainText);
            TextView definitionContent = (TextView) v1
                .findViewById(R.id.definitionContent);
            TextView sectionTitle = (TextView) v1.findViewById(R.id.gaugeTitle);
            TextView recommendationsContent = (TextView) v1
                .findViewById(R.id.recommendationsContent);
            TextView detailContent = (TextView) v1
                .findViewById(R.id.detailContent);

            // Tapping the main, definition or scoring text expands or collapses it (onClick).
            mainText.setOnClickListener(this);
            definitionContent.setOnClickListener(this);
            // scoringContent is registered through a direct lookup; onClick checks for its id like
            // the other two texts.
            v1.findViewById(R.id.scoringContent).setOnClickListener(this);

            // Update checkboxes

            CheckBox cbData = (CheckBox) v1.findViewById(R.id.cbData);
            CheckBox cbUpperBound = (CheckBox) v1
                .findViewById(R.id.cbUpperBound);
            CheckBox cbLowerBound = (CheckBox) v1
                .findViewById(R.id.cbLowerBound);

            // The data series checkbox starts checked and disabled, so the user cannot hide the
            // main series.
            cbData.setChecked(true);
            cbData.setEnabled(false);

            // Both bound boxes are checked before their listeners are attached at the end, so
            // these calls trigger no listener.
            cbUpperBound.setChecked(true);
            cbLowerBound.setChecked(true);

            String str1 = "";
            // The recommendation is chosen from ai.battery directly, not from the criteria status:
            // above 1200 is red, above 700 yellow, otherwise green, so 900 gives yellow and
            // exactly 700 gives green.
            if (ai.battery > 1200) {
                str1 = res
                    .getString(R.string.battery_recommendations_red);
            } else if (ai.battery > 700) {
                str1 = res
                    .getString(R.string.battery_recommendations_yellow);
            } else {
                str1 = res
                    .getString(R.string.battery_recommendations_green);
            }
            recommendationsContent.setText(Html.fromHtml(str1));

            // Background battery use is shown with one decimal through decFmt.
            String detail = res.getString(R.string.battery_background_details, decFmt.format(ai.backBattery));
            detailContent.setText(Html.fromHtml(detail));

            /* Set up the line gauge */
            RelativeLayout pa = (RelativeLayout) v1
                .findViewById(R.id.linegauge);

            com.pelmelix.m2appmonitor.app.widget.PercentBarView m2l = new com.pelmelix.m2appmonitor.app.widget.PercentBarView(
                getActivity());
            // The gauge fill uses the criteria score, while its colour follows the status below.
            m2l.percent = li.getScore();
            int alpha = 255;
            // status: 0 = green, 1 = yellow, otherwise red
            if (li.getStatus() == 0) {
                m2l.color = Color.argb(alpha, 26, 165, 11);
            } else if (li.getStatus() == 1) {
                m2l.color = Color.argb(alpha, 255, 200, 0);
            } else {
                m2l.color = Color.argb(alpha, 209, 14, 14);

            }

            m2l.setBackgroundColor(Color.argb(255, 205, 205, 205));
            // Unlike the other gauges, this bar is laid out with WRAP_CONTENT and centred in its
            // holder.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Clearing first keeps exactly one bar in the holder.
            pa.removeAllViews();
            pa.addView(m2l, params);
            sectionTitle.setText(getResources().getString(
                R.string.battery_usage_rating));
            // The total score is concatenated as-is, while the battery figure is rounded to a
            // whole number by integerFmt.
            mainText.setText(res.getString(R.string.battery_main_text, ""
                + ai.totalScore, ""
                + integerFmt.format(ai.battery))
            );

            // Generate the graph
            ChartDatasetBuilder datasetBuilder = new ChartDatasetBuilder();

            LinearLayout rl = (LinearLayout) v1.findViewById(R.id.graphHolder);

            Activity host = getActivity();

            // Null means there is no stored battery history for this uid, which selects the
            // empty-graph branch below.
            ChartData chartData = datasetBuilder.buildChartData(ai.uid,
                "battery", host,0);

            // The warning level is both drawn by addValues and used to size the chart so its line
            // stays in range.
            int warningLevel = com.talverex.teechart.j.d.b(li.batteryWarnLevel);
            // The category average comes from the database entry for "Battery" under the app's
            // mapped notification type; it is logged and passed to the chart.
            double categoryAverage  = DatabaseHandler.getInstance(host).getCategoryValue("Battery", categoryMapper.getNotificationType(ai.category));
            Log.d("ComponentBatteryFragment", "Category Average:" +categoryAverage);

            if (chartData==null)
            {
                // no data: keep the no-data notice and draw an empty graph
                graph = new com.pelmelix.m2appmonitor.app.widget.TeeChartView(getActivity(),
                0, warningLevel+100,
                100, getResources().getString(R.string.units_mw), "(Points)");
                // Two zero points give an empty series while the warning and category lines are
                // still drawn.
                graph.addValues(new double[] {0,0}, warningLevel, categoryAverage);
                rl.addView(graph.getChart());
            }
            else
            {

                // Real data exists, so the no-data notice is hidden.
                v1.findViewById(R.id.llNoDataDetected).setVisibility(View.GONE);
                double max;
                // The chart bound is the larger of warning level and data maximum plus 100, e.g.
                // warning 800 and max 1250.7 give (int)1250.7 + 100 = 1350.
                if (warningLevel > chartData.maxValue)
                    max = warningLevel;
                else
                    max = chartData.maxValue;
                graph = new com.pelmelix.m2appmonitor.app.widget.TeeChartView(getActivity(),
                    0, ((int) max) + 100, 100,
                    getResources().getString(R.string.units_mw), "(Points)");
                graph.addValues(chartData.values, warningLevel, categoryAverage);
                rl.addView(graph.getChart());
            }

            // carrier display mode
            if (com.pelmelix.m2appmonitor.app.data.SettingsManager.displayMode == 1) {
                // Carrier mode runs last, so it overwrites the standard recommendation using the
                // same 1200 and 700 thresholds and hides the gauge.
                LinearLayout bat_gauge = (LinearLayout) v1
                    .findViewById(R.id.componentgauge);
                bat_gauge.setVisibility(View.GONE);

                if (ai.battery > 1200) {
                    str1 = res
                        .getString(R.string.battery_carrier_recommendations_red);
                } else if (ai.battery > 700) {
                    str1 = res
                        .getString(R.string.battery_carrier_recommendations_yellow);
                } else {
                    str1 = res
                        .getString(R.string.battery_carrier_recommendations_green);
                }
                recommendationsContent.setText(Html.fromHtml(str1));

            }

            //Set the listeners that monitor the check boxes on the graph
            cbUpperBound.setOnCheckedChangeListener(new BatteryUpperBoundListener(this));
            cbLowerBound.setOnCheckedChangeListener(new BatteryLowerBoundListener(this));

        }
        return v1;
    }


    /**
     * Toggles the clicked text area between two lines and its expanded form.
     */
    @Override
    public void onClick(View view) {

        int textView = -1;
        if (view.getId() == R.id.mainText) {
            textView = R.id.mainText;
        } else if (view.getId() == R.id.definitionContent) {
            textView = R.id.definitionContent;
        } else if (view.getId() == R.id.scoringContent) {
            textView = R.id.scoringContent;
        }

        if (textView != -1) {
            // findViewById on the clicked view returns that view itself, since its id matches.
            TextView myTextView = (TextView) view.findViewById(textView);
            // At most two lines counts as collapsed and expands to ten lines; longer text
            // collapses to two lines with an ellipsis.
            if (myTextView.getLineCount() <= 2) {
                myTextView.setEllipsize(null);
                myTextView.setMaxLines(10);
            } else {
                myTextView.setMaxLines(2);
                myTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
