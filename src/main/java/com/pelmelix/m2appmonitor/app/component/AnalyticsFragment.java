/*
 * Builds the detail view for one app's analytics rating from the shared SettingsManager state.
 * onCreateView evaluates an ApplicationCriteriaItem against the stored app info and analytics
 * threshold. From that result it fills the definition, scoring, recommendation and provider-list
 * texts and draws a coloured PercentBarView gauge. When SettingsManager.displayMode is 1 it hides
 * the gauge and swaps in carrier wording. onClick is registered on the main, definition and
 * scoring texts and switches each between a two-line ellipsized form and up to ten lines.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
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

public class AnalyticsFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared singleton: onCreateView reads appInfo and analytics from it, so both must be
     * populated before this fragment creates its view.
     */
    private SettingsManager appState = SettingsManager
        .getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceStat) {
        super.onCreateView(inflater, container, savedInstanceStat);
        View v1 = null;
        // With no parent container the fragment shows no UI and onCreateView returns null,
        // skipping all setup below.
        if (container == null) {
            v1 = null;
        } else
        {

            // analytics criteria
            ApplicationCriteriaItem li = new ApplicationCriteriaItem(10);
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            v1 = inflater.inflate(R.layout.component_analytics_layout,
                container, false);
            Resources res = getResources();

            String def = res.getString(R.string.analytics_definition);
            // The scoring string is formatted with three literal arguments filled into its
            // placeholders, and the result is parsed as HTML below.
            String scoring = res.getString(R.string.analytics_scoring, "No",
                "1", "2");

            TextView mainText = (TextView) v1.findViewById(R.id.mainText);
            TextView definitionContent = (TextView) v1
                .findViewById(R.id.definitionContent);
            TextView sectionTitle = (TextView) v1
                .findViewById(R.id.gaugeTitle);
            TextView scoringContent = (TextView) v1
                .findViewById(R.id.scoringContent);

            // Tapping the main, definition or scoring text expands or collapses it (onClick).
            mainText.setOnClickListener(this);
            definitionContent.setOnClickListener(this);
            scoringContent.setOnClickListener(this);

            TextView recommendationsContent = (TextView) v1
                .findViewById(R.id.recommendationsContent);
            definitionContent.setText(Html.fromHtml(def));
            scoringContent.setText(Html.fromHtml(scoring));

            String str0 = "";

            FlaggedAppInfo ai = appState.appInfo;

            // evaluate sets the item's status and score from the app info and the analytics
            // threshold, so every getStatus and getScore call below depends on running it first.
            li.evaluate(ai, appState.analytics.getThreshold());
            // status: 2 = red, 1 = yellow, 0 = green
            if (li.getStatus() == 2) {
                str0 = res.getString(R.string.analytics_recommendations_red);
            } else if (li.getStatus() == 1) {
                str0 = res
                    .getString(R.string.analytics_recommendations_yellow);
            } else if (li.getStatus() == 0) {
                str0 = res
                    .getString(R.string.analytics_recommendations_green);
            }
            // If the status is none of 0, 1 or 2, str0 stays empty and the recommendations view is
            // left blank.
            recommendationsContent.setText(Html.fromHtml(str0));

            /* Set up the line gauge */

            RelativeLayout pa = (RelativeLayout) v1
                .findViewById(R.id.linegauge);

            com.pelmelix.m2appmonitor.app.widget.PercentBarView m2l = new com.pelmelix.m2appmonitor.app.widget.PercentBarView(
                getActivity());
            // The bar's fill comes straight from the criteria score computed by evaluate.
            m2l.percent = li.getScore();
            int alpha = 255;
            // Unlike the recommendation chain above, any status other than 0 or 1 falls through to
            // red here.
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
            // Clearing the holder first leaves exactly one bar in it, whatever the layout placed
            // there.
            pa.removeAllViews();
            pa.addView(m2l, params);

            String listOfProviders = ai.analyticProviders;
            // The provider list is a comma-separated string; "A,B" splits into two entries.
            String[] provList = listOfProviders.split(",");
            int numProviders = provList.length;

            // "".split(",") yields one empty element, so an empty provider string would count as
            // 1; this check resets the count to 0.
            if (listOfProviders.equals("")){
                numProviders = 0;
            }

            sectionTitle.setText(getResources().getString(
                R.string.rating_analytics));

            // The total score and provider count are turned into strings by concatenation with ""
            // before being inserted into the format.
            mainText.setText(res.getString(R.string.analytics_main_text, ""
                + ai.totalScore, "" + numProviders));

            TextView listOfAnalytics = (TextView) v1.findViewById(R.id.listOfAnalyticsContent);

            // Multi-line mode is needed so the newline-joined list below shows one provider per
            // line.
            listOfAnalytics.setSingleLine(false);



            if (numProviders > 0){
                String finalList = "";
                for (String prov : provList) {
                    // Every provider gets a trailing newline, so "A,B" becomes "A\nB\n".
                    finalList += prov + "\n";
                }
                listOfAnalytics.setText(finalList);
            }
            else {
                listOfAnalytics.setText(getResources().getString(R.string.no_analytics_detected));
            }


            // carrier display mode
            if (SettingsManager.displayMode == 1) {
                // Carrier mode runs after the normal setup, so it hides the gauge and overwrites
                // the recommendation, scoring title and scoring text already set.
                LinearLayout sessionGauge = (LinearLayout) v1
                    .findViewById(R.id.componentgauge);
                sessionGauge.setVisibility(View.GONE);

                // For a status outside 0 to 2, str0 keeps the standard recommendation chosen
                // earlier.
                if (li.getStatus() == 2) {
                    str0 = res.getString(R.string.analytics_carrier_recommendations_red);
                } else if (li.getStatus() == 1) {
                    str0 = res
                        .getString(R.string.analytics_carrier_recommendations_yellow);
                } else if (li.getStatus() == 0) {
                    str0 = res
                        .getString(R.string.analytics_carrier_recommendations_green);
                }

                recommendationsContent.setText(Html.fromHtml(str0));
                TextView scoringTitle = (TextView) v1
                    .findViewById(R.id.scoringTitle);
                scoringTitle.setText(Html.fromHtml(res
                    .getString(R.string.detail_carrier_scoring_title)));

                scoringContent.setText(Html.fromHtml(res.getString(R.string.analytics_carrier_scoring, "No", "1", "2")));
            }

        }
        return v1;
    }

    /**
     * Toggles the clicked text area between two lines and its expanded form.
     */
    @Override
    public void onClick(View view) {

        int textView = -1;
        // Maps the clicked view's id to one of the expandable texts; any other id leaves textView
        // at -1 and the click is ignored.
        if (view.getId() == R.id.mainText) {
            textView = R.id.mainText;
        } else if (view.getId() == R.id.definitionContent) {
            textView = R.id.definitionContent;
        } else if (view.getId() == R.id.scoringContent) {
            textView = R.id.scoringContent;
        } else if (view.getId() == R.id.listOfAnalyticsContent){
            textView = R.id.listOfAnalyticsContent;
        }

        if (textView != -1) {
            // findViewById on the clicked view returns that view itself, because its own id
            // matches.
            TextView myTextView = (TextView) view.findViewById(textView);
            // At most two lines counts as collapsed, so a tap expands to ten lines without an
            // ellipsis; a text already showing more lines is cut back to two with a trailing
            // ellipsis.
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
