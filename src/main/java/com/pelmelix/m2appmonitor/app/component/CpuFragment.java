/*
 * Builds the CPU detail view for the app held in SettingsManager. onCreateView evaluates the CPU
 * criteria, chooses the recommendation text from the raw CPU value, and draws a PercentBarView
 * gauge from the criteria score. It then charts stored CPU history through ChartDatasetBuilder and
 * TeeChartView with a warning level and a category average read from DatabaseHandler. The chart is
 * kept in the graph field for the two bound-checkbox listeners. Carrier display mode hides the
 * gauge and swaps in carrier wording.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.app.Activity;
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
import com.pelmelix.m2appmonitor.app.util.ChartDatasetBuilder;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.criteria.ChartData;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.widget.TeeChartView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class CpuFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared singleton whose appInfo and analytics must be set before onCreateView runs.
     */
    private SettingsManager appState = SettingsManager
        .getInstance();
    /**
     * Maps the app's category to the notification type used as the key in the category-average
     * lookup.
     */
    private M2AppMonitorController2 categoryMapper = M2AppMonitorController2
        .getInstance();

    /**
     * Whole-number format, e.g. 45.6 prints as "46".
     */
    NumberFormat integerFmt = new DecimalFormat("###0");
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Package-visible so CpuUpperBoundListener and CpuLowerBoundListener can reach it; it stays
     * null until onCreateView builds the chart.
     */
    TeeChartView graph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceStat) {
        super.onCreateView(inflater, container, savedInstanceStat);
        View v1 = null;
        // With no container there is no UI and null is returned.
        if (container == null) {
            v1 = null;
        } else {

            // CPU criteria
            ApplicationCriteriaItem li = new ApplicationCriteriaItem(4);
            FlaggedAppInfo ai = appState.appInfo;
            // evaluate must run before the gauge reads getScore and getStatus.
            li.evaluate(ai, appState.analytics.getThreshold());

            v1 = inflater.inflate(R.layout.component_cpu_layout, container,
                false);
            Resources res = getResources();

            res.getString(R.string.cpu_definition);
            TextView mainText = (TextView) v1.findViewById(R.id.mainText);
            TextView sectionTitle = (TextView) v1.findViewById(R.id.gaugeTitle);
            TextView recommendationsContent = (TextView) v1
                .findViewById(R.id.recommendationsContent);
            TextView detailContent = (TextView) v1
                .findViewById(R.id.detailContent);

            // Tapping the main, definition or scoring text expands or collapses it (onClick).
            mainText.setOnClickListener(this);
            v1.findViewById(R.id.definitionContent).setOnClickListener(this);
            v1.findViewById(R.id.scoringContent).setOnClickListener(this);

            // Update checkboxes

            CheckBox cbData = (CheckBox) v1.findViewById(R.id.cbData);
            CheckBox cbUpperBound = (CheckBox) v1
                .findViewById(R.id.cbUpperBound);
            CheckBox cbLowerBound = (CheckBox) v1
                .findViewById(R.id.cbLowerBound);

            // The data series box starts checked and disabled, so the main series cannot be hidden
            // by the user.
            cbData.setChecked(true);
            cbData.setEnabled(false);

            // The bound boxes are checked before their listeners are attached, so these calls
            // trigger no listener.
            cbUpperBound.setChecked(true);
            cbLowerBound.setChecked(true);

            // Background CPU is rounded to a whole number before formatting.
            String detail = res.getString(R.string.cpu_background_details,
                integerFmt.format(ai.backCpu));
            detailContent.setText(Html.fromHtml(detail));

            String str1 = "";

            // The recommendation is chosen from ai.cpu directly, not from the criteria status:
            // above 60 is red, above 30 yellow, otherwise green, so 45 gives yellow and exactly 30
            // gives green.
            if (ai.cpu > 60) {
                str1 = res.getString(R.string.cpu_recommendations_red);
            } else if (ai.cpu > 30) {
                str1 = res.getString(R.string.cpu_recommendations_yellow);
            } else {
                str1 = res.getString(R.string.cpu_recommendations_green);
            }

            recommendationsContent.setText(Html.fromHtml(str1));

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
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Clearing first keeps exactly one bar in the holder.
            pa.removeAllViews();
            pa.addView(m2l, params);

            // Cap the displayed percent at 100
            double displayCpu = ai.cpu;
            if (displayCpu > 100) {
                displayCpu = 100;
            }

            // Titles
            sectionTitle.setText(getResources().getString(
                R.string.cpu_usage_rating));
            // The capped value is rounded, e.g. 130.4 becomes 100 and 57.6 becomes "58", then
            // placed into the percent format before the main text is built.
            mainText.setText(res.getString(R.string.cpu_main_text, ""
                + ai.totalScore, res.getString(
                R.string.format_units_percent,
                integerFmt.format(displayCpu))));

            // Generate the graph
            ChartDatasetBuilder datasetBuilder = new ChartDatasetBuilder();

            // The graph comment is hidden in both branches below.
            TextView commentView = (TextView) v1.findViewById(R.id.graphComment);
            RelativeLayout rl = (RelativeLayout) v1.findViewById(R.id.graphHolder);

            Activity host = getActivity();

            // Null means no stored CPU history for this uid, which selects the empty-graph branch.
            ChartData chartData = datasetBuilder.buildChartData(ai.uid,
                "cpu", host,0);

            // The warning level is drawn by addValues and also sizes the chart so its line stays
            // in range.
            int warningLevel = com.talverex.teechart.j.d.b(li.cpuWarnLevel);
            // The category average is read from the database entry for "CPU" under the app's
            // mapped notification type, logged, and passed to the chart.
            double categoryAverage = DatabaseHandler.getInstance(host).getCategoryValue("CPU", categoryMapper.getNotificationType(ai.category));
            Log.d("ComponentCPUFragment", "Category Average:" +categoryAverage);

            if (chartData ==null)
            {
                // no data: keep the no-data notice and draw an empty graph
                commentView.setVisibility(View.GONE);
                // Without data the chart is sized from the warning level alone, plus 5.
                graph = new TeeChartView(getActivity(),
                        0, warningLevel + 5,
                        1, getResources().getString(R.string.units_percent), "(Points)");
                // Two zero points give an empty series while the warning and category lines are
                // still drawn.
                graph.addValues(new double[] {0,0}, warningLevel, categoryAverage);
                rl.addView(graph.getChart());
            }
            else
            {
                // Real data exists, so the no-data notice is hidden.
                v1.findViewById(R.id.llNoDataDetected).setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                double max;
                // The chart bound is the larger of warning level and data maximum plus 5, e.g.
                // warning 40 and max 72.9 give (int)72.9 + 5 = 77.
                if (warningLevel > chartData.maxValue)
                    max = warningLevel;
                else
                    max = chartData.maxValue;
                graph = new TeeChartView(getActivity(),
                    0, ((int) max) + 5,
                    1, getResources().getString(R.string.units_percent), "(Points)");

                graph.addValues(chartData.values, warningLevel, categoryAverage);
                rl.addView(graph.getChart());
            }

            // carrier display mode
            if (SettingsManager.displayMode == 1) {
                // Carrier mode runs last, so it overwrites the standard recommendation using the
                // same 60 and 30 thresholds and hides the gauge.
                LinearLayout cpu_gauge = (LinearLayout) v1
                    .findViewById(R.id.componentgauge);
                cpu_gauge.setVisibility(View.GONE);

                if (ai.cpu > 60) {
                    str1 = res
                        .getString(R.string.cpu_carrier_recommendations_red);
                } else if (ai.cpu > 30) {
                    str1 = res
                        .getString(R.string.cpu_carrier_recommendations_yellow);
                } else {
                    str1 = res
                        .getString(R.string.cpu_carrier_recommendations_green);
                }

                recommendationsContent.setText(Html.fromHtml(str1));

            }

            //Set the listeners that monitor the check boxes on the graph
            cbUpperBound.setOnCheckedChangeListener(new CpuUpperBoundListener(this));
            cbLowerBound.setOnCheckedChangeListener(new CpuLowerBoundListener(this));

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
