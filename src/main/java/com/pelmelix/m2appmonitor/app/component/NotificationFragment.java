/*
 * Builds the notification detail card for the app held in the shared SettingsManager. onCreateView
 * inflates the layout, evaluates an ApplicationCriteriaItem against the analytics threshold, and
 * fills in the texts, a colored PercentBarView gauge and the list of notification methods from
 * that result. The criteria status chooses both the recommendation text and the gauge color. In
 * carrier display mode a final block hides the gauge and replaces the recommendation and scoring
 * texts set before it. onClick, registered on three of the text fields, toggles a pressed field
 * between two ellipsized lines and a larger line limit.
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
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

/**
 * Uses the View created by component_notification_layout.xml to fill it in with information about
 * the application's notification methods.  It includes a description, the application's scoring
 * and recommendations.
 * A user may click on the description text to expand or collapse the text.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared singleton taken at construction; its appInfo and analytics are dereferenced in
     * onCreateView without checks, so both must be set before the view is created.
     */
    private SettingsManager monitorState;


    public NotificationFragment() {
        this.monitorState = SettingsManager.getInstance();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );

        View r_view = null;
        if ( container == null ) {
            // No container to attach to.  Just return.
            return null;
        }
        String definitionText;
        String scoringText;
        String rec_text = "";

        // A new item is made on every view creation and holds no result until evaluate runs below.
        // getStatus, getScore and countNotificationMethods all read what that call produced.
        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem( 8 );
        r_view = inflater.inflate(
                R.layout.component_notification_layout,
                container, /* The parent ViewGroup that this view will eventually be attached to */
                false /* Don't attach to container. Otherwise addView will be called */
        );

        Resources res = this.getResources();

        // Get the definition and scoring text
        definitionText = res.getString( R.string.notification_definition );
        scoringText = res.getString(R.string.notification_scoring);

        // Find these TextView fields and set their content
        TextView mainTextField = (TextView) r_view.findViewById(R.id.mainText);
        TextView definitionContentField =
                (TextView) r_view.findViewById(R.id.definitionContent );
        TextView gaugeTitle =
                (TextView) r_view.findViewById(R.id.gaugeTitle);
        TextView scoringContentField =
                (TextView) r_view.findViewById( R.id.scoringContent );
        TextView recommendationsContentField =
                (TextView) r_view.findViewById(R.id.recommendationsContent );

        // Tapping the main, definition or scoring text expands or collapses it (onClick).
        mainTextField.setOnClickListener(this);
        definitionContentField.setOnClickListener(this);
        scoringContentField.setOnClickListener(this);
        definitionContentField.setText(Html.fromHtml(definitionText));
        scoringContentField.setText(Html.fromHtml(scoringText));
        FlaggedAppInfo appInfo = monitorState.appInfo;
        // Must come before every getStatus and getScore call below, since those read the outcome
        // of this evaluation.
        criteria.evaluate(appInfo, monitorState.analytics.getThreshold());

        // Status: 2 = red, 1 = yellow, 0 = green
        if(criteria.getStatus() == 2) {
            rec_text = res.getString(R.string.notification_recommendations_red);
        }else if(criteria.getStatus() == 1) {
            rec_text = res.getString(R.string.notification_recommendations_yellow);
        }else if(criteria.getStatus() == 0){
            rec_text = res.getString(R.string.notification_recommendations_green);
        }

        // For a status outside 0 to 2 none of the branches above runs, so rec_text is still the
        // empty string and the field shows nothing.
        recommendationsContentField.setText(Html.fromHtml(rec_text));

        RelativeLayout lineGauge = (RelativeLayout) r_view.findViewById( R.id.linegauge );
        // The gauge bar is built in code rather than in the layout; its fill comes from the
        // criteria score and its color from the status.
        PercentBarView pbar = new PercentBarView( getActivity() );
        pbar.percent = criteria.getScore();

        // Status 0 gives opaque green and 1 gives yellow. Any other value, 2 included, falls to
        // red, whereas the recommendation chain above gives unknown statuses no text.
        if (criteria.getStatus() == 0) {
            pbar.color = Color.argb( 255, 26, 165, 11 );
        } else if (criteria.getStatus() == 1) {
            pbar.color = Color.argb( 255, 255, 200, 0 );
        } else {
            pbar.color = Color.argb( 255, 209, 14, 14 );
        }

        // Draw background
        pbar.setBackgroundColor( Color.argb( 255, 205, 205, 205 ) );

        RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clears whatever the inflated layout placed in the gauge container, so the new bar is its
        // only child and fills it, centered.
        lineGauge.removeAllViews();
        lineGauge.addView(pbar, rLayout);

        // Gauge subcomponents: Number of Notifications
        int numNotificationMethods = criteria.countNotificationMethods(appInfo.permissions);
        gaugeTitle.setText(this.getResources().getString(R.string.rating_notification));

        // The format receives the app name and the method count as strings; appending "" turns a
        // null name into the text "null" rather than failing.
        mainTextField.setText(
                res.getString(
                        R.string.notification_main_text,
                        appInfo.name + "",
                        numNotificationMethods + ""
                )
        );

        TextView listOfNotificationsContentField =
                (TextView) r_view.findViewById( R.id.listOfNotificationsContent );
        // The list can hold several entries joined by the new_line string, so the field must not
        // be limited to one line.
        listOfNotificationsContentField.setSingleLine(false);

        // The three permission checks are independent and each adds its own entry. If only
        // STATUS_BAR and NOTIFICATION match, the text is send_notif_to_status_bar, then new_line,
        // then send_notifications. A positive count with none of the three matching leaves the
        // field empty.
        if (numNotificationMethods > 0) {
            String stringForSetText = "";
            if (criteria.containsText(appInfo.permissions, "INSTALL_SHORTCUT")) {
                stringForSetText = this.getResources().getString(R.string.install_shortcuts);
            }
            if (criteria.containsText(appInfo.permissions, "STATUS_BAR")) {
                // A separator is added only once something has already been appended, so the list
                // never starts with a blank line.
                if (!stringForSetText.equalsIgnoreCase("")) {
                    stringForSetText = stringForSetText + this.getResources().getString(R.string.new_line);
                }
                stringForSetText = stringForSetText + this.getResources().getString(R.string.send_notif_to_status_bar);
            }
            if (criteria.containsText(appInfo.permissions, "NOTIFICATION")) {
                if (!stringForSetText.equalsIgnoreCase("")) {
                    stringForSetText = stringForSetText + this.getResources().getString(R.string.new_line);
                }
                stringForSetText = stringForSetText + this.getResources().getString(R.string.send_notifications);
            }
            listOfNotificationsContentField.setText(stringForSetText);
        } else {
            // With a count of zero the list is replaced by a single message instead of being left
            // blank.
            listOfNotificationsContentField.setText(this.getResources().getString(R.string.no_notification_methods_detected));
        }

        // --- Custom modification for carrier mode --- //
        if(SettingsManager.displayMode == 1) {
            // This block runs after everything above, so the texts it sets overwrite the standard
            // ones; the gauge row is hidden entirely rather than recolored.
            LinearLayout componentGauge =
                    (LinearLayout) r_view.findViewById( R.id.componentgauge );
            componentGauge.setVisibility(View.GONE);

            // Same status mapping with carrier strings. An unknown status sets nothing here, so
            // rec_text keeps its earlier value, which for such a status is the empty string.
            if (criteria.getStatus() == 2) {
                rec_text = res.getString(R.string.notification_carrier_recommendations_red);
            } else if (criteria.getStatus() == 1) {
                rec_text = res.getString(R.string.notification_carrier_recommendations_yellow);
            } else if (criteria.getStatus() == 0) {
                rec_text = res.getString(R.string.notification_carrier_recommendations_green);
            }

            recommendationsContentField.setText(Html.fromHtml(rec_text));

            TextView scoringTitle =
                    (TextView) r_view.findViewById( R.id.scoringTitle );
            // Both the scoring title and its content are replaced, so the default scoring text set
            // near the top is never shown in this mode.
            scoringTitle.setText(Html.fromHtml(res.getString(R.string.detail_carrier_scoring_title)));
            scoringContentField.setText(Html.fromHtml(res.getString(R.string.notification_carrier_scoring)));
        }
        // --- END: carrier mode modification --- //

        return r_view;
    }

    /**
     * Handles taps on the three fields registered above. v.findViewById returns v itself when the
     * id matches, so textView is the pressed view. Any other id leaves elementID at -1 and nothing
     * changes.
     */
    @Override
    public void onClick( View v ) {
        // Toggle the pressed text between collapsed and expanded
        int elementID = -1;
        int numLines = 100;
        if (v.getId() == R.id.mainText ) {
            elementID = R.id.mainText;
            numLines = 10;
        } else if ( v.getId() == R.id.definitionContent ) {
            elementID = R.id.definitionContent;
            numLines = 10;
        } else if ( v.getId() == R.id.scoringContent ) {
            elementID = R.id.scoringContent;
            numLines = 10;
        } else if (v.getId() == R.id.listOfNotificationsContent ) {
            elementID = R.id.listOfNotificationsContent;
            numLines = 40;
        }

        if ( elementID != -1 ) {
            TextView textView = (TextView) v.findViewById( elementID );

            // More than two laid-out lines is taken as the expanded state, so the tap collapses
            // the field to two lines with a trailing ellipsis. Otherwise the ellipsis is dropped
            // and the limit is raised to that field's numLines, which is 10 for the three
            // registered fields.
            if ( textView.getLineCount() > 2 ) {
                // Shorten back to 2 lines
                textView.setMaxLines( 2 );
                textView.setEllipsize(TextUtils.TruncateAt.END);

            } else {
                // Expand the lines
                textView.setEllipsize( null );
                textView.setMaxLines( numLines );
            }
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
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
