/*
 * Builds the update-frequency detail screen for the app record held in the shared SettingsManager.
 * onCreateView scores that record through an ApplicationCriteriaItem against the analytics
 * threshold. The resulting status (0, 1 or 2) picks the recommendation text and the gauge color,
 * and the score fills a PercentBarView. It also writes the update count and last update date, and
 * in display mode 1 hides the gauge and swaps in carrier texts. onClick, registered on three of
 * the text views, switches each between a two-line ellipsized preview and its expanded form.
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

public class UpdateFrequencyFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared singleton; onCreateView reads appInfo and its fields directly, so the record must be
     * set before this view is built.
     */
    private SettingsManager dataManager = SettingsManager.getInstance();

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }


        ApplicationCriteriaItem updates = new ApplicationCriteriaItem(9);
        View scrollView = inflater.inflate(R.layout.component_update_layout, container, false);

        Resources res = getResources();

        String definitionText = res.getString(R.string.update_definition);
        String updateScoringContent = res.getString(R.string.updates_scoring);

        TextView mainText = (TextView) scrollView.findViewById(R.id.mainText);
        TextView definitionContent = (TextView) scrollView.findViewById(R.id.definitionContent);
        TextView gaugeTitle = (TextView) scrollView.findViewById(R.id.gaugeTitle);
        TextView scoringContent = (TextView) scrollView.findViewById(R.id.scoringContent);
        TextView recommendationsContent = (TextView) scrollView.findViewById(R.id.recommendationsContent);

        // Tapping the main, definition or scoring text expands or collapses it (onClick).
        mainText.setOnClickListener(this);
        definitionContent.setOnClickListener(this);
        scoringContent.setOnClickListener(this);
        definitionContent.setText(Html.fromHtml(definitionText));
        scoringContent.setText(Html.fromHtml(updateScoringContent));

        FlaggedAppInfo appRecord = dataManager.appInfo;

        // evaluate fills in the status and score read below, so every later getStatus and getScore
        // call depends on it running first.
        updates.evaluate(appRecord, dataManager.analytics.getThreshold());

        // Stays empty if the status is none of 0, 1 or 2, which leaves the recommendations text
        // blank.
        String recommendationsString = "";

        // Status values: 2 = red, 1 = yellow, 0 = green
        if (updates.getStatus() == 2)
            recommendationsString = res.getString(R.string.updates_recommendations_red);
        else if (updates.getStatus() == 1)
            recommendationsString = res.getString(R.string.updates_recommendations_yellow);
        else if (updates.getStatus() == 0)
            recommendationsString = res.getString(R.string.updates_recommendations_green);

        recommendationsContent.setText(Html.fromHtml(recommendationsString));

        RelativeLayout metricsGauge = (RelativeLayout) scrollView.findViewById(R.id.linegauge);

        // The score is assigned as the bar's percent as is, with no scaling or clamping here.
        PercentBarView percentBarView = new PercentBarView(getActivity());
        percentBarView.percent = updates.getScore();
        int barColor;
        // Any status other than 0 or 1 falls to red, so an unexpected value shows as the worst
        // case.
        if (updates.getStatus() == 0) {
            barColor = Color.argb(255, 26, 165, 11);
        } else if (updates.getStatus() == 1) {
            barColor = Color.argb(255, 255, 200, 0);
        } else {
            barColor = Color.argb(255, 209, 14, 14);
        }

        percentBarView.color = barColor;
        percentBarView.setBackgroundColor(Color.argb(255, 205, 205, 205));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clearing the holder first keeps exactly one bar in the gauge even if the layout already
        // had child views.
        metricsGauge.removeAllViews();
        metricsGauge.addView(percentBarView, lp);

        int totalUpdates = appRecord.totalUpdates;

        gaugeTitle.setText(getResources().getString(R.string.rating_updates));
        // Exactly one update takes the singular string; zero and every other count use the plural
        // form, and both get the name and count as strings for their placeholders.
        if (totalUpdates == 1) {
            String mainTextUpdatesString = res.getString(R.string.updates_main_text_singular,
                    ("" + appRecord.name),
                    ("" + appRecord.totalUpdates));
            mainText.setText(mainTextUpdatesString);
        } else {
            String mainTextUpdatesString = res.getString(R.string.updates_main_text,
                    ("" + appRecord.name),
                    ("" + appRecord.totalUpdates));
            mainText.setText(mainTextUpdatesString);
        }

        TextView listOfUpdatesContent = (TextView) scrollView.findViewById(R.id.listOfUpdatesContent);
        listOfUpdatesContent.setSingleLine(false);

        // Only a positive count shows a date: lastUpdate is cast to long and read as milliseconds
        // since the epoch, formatted in the device's long date format, with the period string
        // appended. A count of zero or less shows the no-updates message instead.
        if (appRecord.totalUpdates > 0) {
            Date release = new Date((long) (appRecord.lastUpdate));
            String lastDateUpdateString = DateFormat.getLongDateFormat(getActivity()).format(release);
            listOfUpdatesContent.setText(lastDateUpdateString + getResources().getString(R.string.period));
        } else {
            listOfUpdatesContent.setText(getResources().getString(R.string.no_updates_this_month));
        }

        // Display mode 1 shows the carrier texts without the gauge
        if (SettingsManager.displayMode == 1) {
            LinearLayout componentgauge = (LinearLayout) scrollView.findViewById(R.id.componentgauge);
            componentgauge.setVisibility(View.GONE);

            // These carrier texts replace the recommendation and scoring texts set above, using
            // the same status mapping; any other status leaves the string empty as before.
            if (updates.getStatus() == 2)
                recommendationsString = res.getString(R.string.updates_carrier_recommendations_red);
            else if (updates.getStatus() == 1)
                recommendationsString = res.getString(R.string.updates_carrier_recommendations_yellow);
            else if (updates.getStatus() == 0)
                recommendationsString = res.getString(R.string.updates_carrier_recommendations_green);

            recommendationsContent.setText(Html.fromHtml(recommendationsString));

            TextView scoringTitle = (TextView) scrollView.findViewById(R.id.scoringTitle);
            scoringTitle.setText(Html.fromHtml(res.getString(R.string.detail_carrier_scoring_title)));

            scoringContent.setText(Html.fromHtml(res.getString(R.string.updates_carrier_scoring)));

        }
        return scrollView;
    }

    /**
     * Each of the four ids sets its own expanded height, 40 lines for the update list and 10 for
     * the others; any other view is ignored because viewId stays -1.
     */
    @Override
    public void onClick(View v) {
        int maxLines = 10;
        int viewId = -1;
        if (v.getId() == R.id.mainText) {
            viewId = R.id.mainText;
            maxLines = 10;
        } else if (v.getId() == R.id.definitionContent) {
            viewId = R.id.definitionContent;
            maxLines = 10;
        } else if (v.getId() == R.id.scoringContent) {
            viewId = R.id.scoringContent;
            maxLines = 10;
        } else if (v.getId() == R.id.listOfUpdatesContent) {
            viewId = R.id.listOfUpdatesContent;
            maxLines = 40;
        }
        if (viewId != -1) {
            // The clicked view carries the matched id, so this lookup returns the view itself.
            TextView txtView = (TextView) v.findViewById(viewId);
            // A view laid out in two lines or fewer is expanded to maxLines with no ellipsis; one
            // showing more is collapsed back to two lines ending in an ellipsis, so repeated taps
            // alternate.
            if (txtView.getLineCount() <= 2) {
                txtView.setEllipsize(null);
                txtView.setMaxLines(maxLines);
            } else {
                txtView.setMaxLines(2);
                txtView.setEllipsize(TextUtils.TruncateAt.END);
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
