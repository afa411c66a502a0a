/*
 * Builds the permissions detail card for the app held in the shared SettingsManager. onCreateView
 * evaluates an ApplicationCriteriaItem and uses its status and score to choose the recommendation
 * text and to color and fill a PercentBarView gauge. It also splits the app's space-separated
 * permission string into a deduplicated HTML list, marking permissions the analytics database
 * reports as dangerous in red. In carrier display mode a final block hides the gauge and
 * overwrites the recommendation and scoring texts. onClick toggles a tapped text field between two
 * ellipsized lines and a larger limit.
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
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

/**
 * Uses the View created by component_permissions_layout.xml to fill it in with information about
 * the application's permissions.  It includes a description, the application's scoring,
 * recommendations and the list of permissions.
 * A user may click on the description text to expand or collapse the text.
 */
public class PermissionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared singleton; appInfo, analytics and analytics.database are all dereferenced in
     * onCreateView without checks, so they must be ready before the view is built.
     */
    private SettingsManager monitorState;

    public PermissionsFragment() {
        this.monitorState = SettingsManager.getInstance();
    }


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );

        DatabaseHandler.getInstance(M2AppMonitorApplication.instance);
        String definitionText;
        String scoringText;
        String rec_text = "";
        View r_view = null;
        if ( container == null ) {
            // No container to attach to.  Just return.
            return null;
        }

        // A new item for each view creation; it has no status or score until evaluate is called
        // below.
        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem( 6 );
        r_view = inflater.inflate( R.layout.component_permissions_layout,
                container, /* The parent ViewGroup that this view will eventually be attached to */
                false /* Don't attach to container. Otherwise addView will be called */ );

        Resources res = this.getResources();

        // Get the definition and scoring text
        definitionText = res.getString(R.string.permissions_definition);
        scoringText = res.getString(R.string.permissions_scoring);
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
        definitionContentField.setText( Html.fromHtml(definitionText));
        scoringContentField.setText(Html.fromHtml(scoringText));


        FlaggedAppInfo appInfo = monitorState.appInfo;
        // Must precede every getStatus and getScore call that follows.
        criteria.evaluate(appInfo, monitorState.analytics.getThreshold());

        // Status: 2 = red, 1 = yellow, 0 = green
        if(criteria.getStatus() == 2) {
            rec_text = res.getString(R.string.permissions_recommendations_red);
        }else if(criteria.getStatus() == 1) {
            rec_text = res.getString(R.string.permissions_recommendations_yellow);
        }else if(criteria.getStatus() == 0){
            rec_text = res.getString(R.string.permissions_recommendations_green);
        }

        // For a status other than 0, 1 or 2 no branch runs, so rec_text stays empty and the
        // recommendations field is cleared.
        recommendationsContentField.setText(Html.fromHtml(rec_text));

        RelativeLayout lineGauge = (RelativeLayout) r_view.findViewById( R.id.linegauge );
        PercentBarView pbar = new PercentBarView( getActivity() );
        pbar.percent = criteria.getScore();

        // Status 0 is opaque green and 1 is yellow; every other value falls to red, including
        // statuses the recommendation chain leaves without text.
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
        // Removes any children the layout gave the gauge container, so the new bar is the only
        // child and fills it.
        lineGauge.removeAllViews();
        lineGauge.addView(pbar, rLayout);

        // Space-separated permission names, or the No_Permissions marker; it is used without a
        // null check.
        String permString = appInfo.permissions;

        // Splitting on a single space gives one empty token for an empty string, so "" would count
        // as 1; the check below forces 0 for it and for the marker.
        String[] permissionsArray = permString.split(" ");
        // The database counts dangerous entries over the whole string; the result only feeds the
        // third format argument of the main text.
        int riskCount = monitorState.analytics.database.countDangerousPermissions(permString);

        int numPermissions;
        // The count is the number of tokens, and 0 for the "No_Permissions" marker. For example,
        // "a.X a.Y a.Z" gives 3 tokens and numPermissions 3.
        if (permString.equals("") || permString.equals("No_Permissions"))
            numPermissions = 0;
        else
            numPermissions = permissionsArray.length;
        gaugeTitle.setText(this.getResources().getString(R.string.rating_permissions));

        mainTextField.setText(
                res.getString(
                        R.string.permissions_main_text,
                        appInfo.name + "",              // 0
                        numPermissions + "",            // 1
                        riskCount + ""
                )
        );

        // Set the text for the list of permissions
        TextView listOfPermissionsContentField =
                (TextView) r_view.findViewById( R.id.listOfPermissionsContent );
        listOfPermissionsContentField.setSingleLine(false);

        // Collects the list as HTML, with a br tag after each entry, and is rendered once by
        // Html.fromHtml after the loop.
        StringBuilder builder = new StringBuilder();

        for(String permissionString:permissionsArray) {

            CharSequence CharpermissionString;
            CharpermissionString = permissionString;
            // Keeps only the part after the last dot, so "android.permission.CAMERA" becomes
            // "CAMERA". Because index must be above 0, a token with no dot, or whose only dot is
            // first, is kept whole.
            int index = permissionString.lastIndexOf(".");
            Boolean highRisk=false;
            if (index > 0 ) {
                CharpermissionString = permissionString.subSequence(index + 1, permissionString.length());
            }
            // The marker is swapped for the localized none string before the danger lookup, so
            // that string is what gets looked up and listed.
            if (CharpermissionString.equals("No_Permissions")) {
                CharpermissionString = res.getString(R.string.none);
            }
            // The lookup uses the shortened name, not the full token.
            if(monitorState.analytics.database.isDangerousPermission(CharpermissionString.toString())) {
                highRisk=true;
            }

            // Skip permissions already listed; high risk ones are shown in red
            if(builder.indexOf(CharpermissionString.toString())==-1) {
                // The duplicate test above searches all text built so far, markup included.
                // "a.CAMERA a.CAMERA" gives a single CAMERA line, and an empty token matches at
                // index 0, so an empty permission string produces an empty list. A name found
                // inside an earlier entry is skipped as well.
                if(highRisk) {
                    // High-risk names are wrapped in a red font tag, which Html.fromHtml turns
                    // into colored text.
                    builder.append("<font color='#FF0000'>" + CharpermissionString.toString() + "</font>").append("<br>");
                }else{
                    builder.append(CharpermissionString).append("<br>");
                }

            }
        }
        // Rendering happens once here, after the whole list is built.
        listOfPermissionsContentField.setText(Html.fromHtml(builder.toString()));

        // --- Custom modification for carrier mode --- //
        if(SettingsManager.displayMode == 1) {
            // Runs after everything above, so its texts replace the standard ones; the gauge row
            // is hidden rather than recolored.
            LinearLayout componentGauge =
                    (LinearLayout) r_view.findViewById( R.id.componentgauge );
            componentGauge.setVisibility(View.GONE);

            // Same status mapping with carrier strings. An unknown status sets nothing, so
            // rec_text keeps its earlier empty value.
            if (criteria.getStatus() == 2) {
                rec_text = res.getString(R.string.permissions_carrier_recommendations_red);
            } else if (criteria.getStatus() == 1) {
                rec_text = res.getString(R.string.permissions_carrier_recommendations_yellow);
            } else if (criteria.getStatus() == 0) {
                rec_text = res.getString(R.string.permissions_carrier_recommendations_green);
            }

            recommendationsContentField.setText(Html.fromHtml(rec_text));

            TextView scoringTitle =
                    (TextView) r_view.findViewById( R.id.scoringTitle );
            scoringTitle.setText(Html.fromHtml(res.getString(R.string.detail_carrier_scoring_title)));
            // Both the scoring title and content are replaced, so the default scoring text from
            // the top never shows in this mode.
            scoringContentField.setText(Html.fromHtml(res.getString(R.string.permissions_carrier_scoring)));
        }
        // --- END: carrier mode modification --- //

        return r_view;
    }

    /**
     * Acts on taps on the three registered fields. v.findViewById returns v itself for a matching
     * id, so textView is the pressed view. Unknown ids leave elementID at -1 and nothing happens.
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
        } else if (v.getId() == R.id.listOfPermissionsContent ) {
            elementID = R.id.listOfPermissionsContent;
            numLines = 100;
        }

        if ( elementID != -1 ) {
            TextView textView = (TextView) v.findViewById( elementID );

            // More than two laid-out lines counts as expanded, so the tap collapses the field to
            // two lines with an ellipsis. Otherwise the ellipsis is removed and the limit set to
            // numLines, which is 10 for the three text fields.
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
