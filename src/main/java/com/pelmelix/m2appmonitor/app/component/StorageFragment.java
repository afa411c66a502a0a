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

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Uses the View created by component_storage_layout.xml to fill it in with information about the
 * application's storage.  It includes a description, the application's scoring, recommendations
 * and a breakdown of the storage used.
 * A user may click on the description text to expand or collapse the text.
 */
public class StorageFragment extends Fragment implements View.OnClickListener {
    private SettingsManager monitorState;
    /**
     * "###0" prints whole numbers only, so 157286400 bytes / 1048576.0 = 150.0 prints "150".
     * "####.##" keeps at most two decimals and drops trailing zeros: 12.50 prints "12.5" and 3.0
     * prints "3".
     */
    NumberFormat integerFormat = new DecimalFormat("###0");
    NumberFormat decimalFormat = new DecimalFormat("####.##");

    public StorageFragment() {
        this.monitorState = SettingsManager.getInstance();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );
        String definitionText;
        String scoringText;
        String rec_text = "";
        View r_view = null;
        // With no container there is nothing to show the view in. Returning here also skips the
        // evaluation below.
        if ( container == null ) {
            // No container to attach to.  Just return.
            return null;
        }

        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem( 7 );
        FlaggedAppInfo appInfo = monitorState.appInfo;
        // The evaluation runs before inflation, and storageNormalLevel and storageHighLevel are
        // read from it in the scoring text.
        criteria.evaluate(appInfo, monitorState.analytics.getThreshold());
        r_view = inflater.inflate( R.layout.component_storage_layout,
                container, /* The parent ViewGroup that this view will eventually be attached to */
                false /* Don't attach to container. Otherwise addView will be called */ );

        Resources res = this.getResources();

        // Get the definition and scoring text (levels in MB)
        definitionText = res.getString(R.string.storage_definition);
        // The levels are divided by 1048576.0 to print as whole MB in the scoring text.
        scoringText = res.getString( R.string.storage_scoring,
                integerFormat.format( criteria.storageNormalLevel / 1048576.0 ) + "",
                integerFormat.format( criteria.storageHighLevel / 1048576.0 ) + "");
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
        TextView detailContentField =
                (TextView) r_view.findViewById(R.id.detailContent );

        definitionContentField.setText( Html.fromHtml(definitionText));
        scoringContentField.setText(Html.fromHtml(scoringText));

        // Each row is bold title plus value through format_units_mb. The sizes are printed as
        // stored, with no division. The first total excludes cacheSize, and only the grand total
        // adds it.
        String detailString = "<b>" + this.getResources().getString(R.string.total_storage_title) + " </b>" +
                                String.format(this.getResources().getString( R.string.format_units_mb),
                                        decimalFormat.format(appInfo.codeSize + appInfo.dataSize + appInfo.otherSize )) + "<br>";
        detailString += "<b>" + this.getResources().getString(R.string.application_title) + " </b>" +
                                String.format(this.getResources().getString( R.string.format_units_mb),
                                        decimalFormat.format(appInfo.codeSize )) + "<br>";
        detailString += "<b>" + this.getResources().getString(R.string.data_title) + " </b>" +
                                String.format(this.getResources().getString( R.string.format_units_mb),
                                        decimalFormat.format(appInfo.dataSize )) + "<br>";
        detailString += "<b>" + this.getResources().getString(R.string.other_title) + " </b>" +
                                String.format(this.getResources().getString( R.string.format_units_mb),
                                        decimalFormat.format(appInfo.otherSize )) + "<br>";
        detailString += "<b>" + this.getResources().getString(R.string.cache_title) + " </b>" +
                                String.format(this.getResources().getString( R.string.format_units_mb),
                                        decimalFormat.format(appInfo.cacheSize )) + "<br>";
        detailString += "<b>" + this.getResources().getString(R.string.grand_total_title) + " </b>" +
                                String.format(this.getResources().getString( R.string.format_units_mb),
                                        decimalFormat.format(appInfo.codeSize + appInfo.dataSize + appInfo.otherSize + appInfo.cacheSize)) + "<br>";

        // Same sum as the first total row (in MB, so turned into bytes for the byte limits): cache
        // is left out of the recommendation check.
        double checkTotal = (appInfo.codeSize + appInfo.dataSize + appInfo.otherSize) * 1048576.0;

        // The tiers are checked largest first with strict >. A total exactly equal to a limit
        // falls to the lower tier. This choice uses size only, not criteria.getStatus(), so the
        // text can disagree with the bar colour.
        if(checkTotal > 308857600) {
            rec_text = res.getString(R.string.storage_recommendations_red);
        }else if(checkTotal > 200943040) {
            rec_text = res.getString(R.string.storage_recommendations_yellow);
        }else {
            rec_text = res.getString(R.string.storage_recommendations_green);
        }

        recommendationsContentField.setText(Html.fromHtml(rec_text));

        RelativeLayout lineGauge = (RelativeLayout) r_view.findViewById( R.id.linegauge );
        PercentBarView pbar = new PercentBarView( getActivity() );
        pbar.percent = criteria.getScore();

        detailContentField.setText( Html.fromHtml(detailString) );

        // Status: 0 = green, 1 = yellow, otherwise red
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
        // Clearing first leaves exactly one bar in the gauge.
        lineGauge.removeAllViews();
        lineGauge.addView(pbar, rLayout);

        gaugeTitle.setText(res.getString(R.string.rating_storage));

        // apkSize is converted from bytes to MB with up to two decimals: 52428800 prints "50".
        mainTextField.setText(
                res.getString(
                        R.string.storage_main_text,
                        appInfo.name + "",            // 0
                        decimalFormat.format( appInfo.apkSize.longValue() / 1048576.0 ) + ""  // total storage used in MB
                )
        );

        TextView graphComment = (TextView) r_view.findViewById(R.id.graphComment);

        // Hide the graph
        RelativeLayout graphHolder = (RelativeLayout) r_view.findViewById( R.id.graphHolder );
        // The graph and its title are hidden in every mode.
        graphHolder.setVisibility(View.GONE);
        TextView graphTitle =
                (TextView) r_view.findViewById( R.id.graphTitle );
        graphTitle.setVisibility(View.GONE);

        // --- Custom modification for carrier mode --- //
        if(SettingsManager.displayMode == 1) {
            // This block runs last, so its texts replace those set above. It tests
            // appInfo.apkSize, not the sum used above, against the same two limits.
            LinearLayout componentGauge =
                    (LinearLayout) r_view.findViewById( R.id.componentgauge );
            componentGauge.setVisibility(View.GONE);

            if (appInfo.apkSize.longValue() > 308857600L) {
                rec_text = res.getString(R.string.storage_carrier_recommendations_red);
            } else if (appInfo.apkSize.longValue() > 200943040L) {
                rec_text = res.getString(R.string.storage_carrier_recommendations_yellow);
            } else {
                rec_text = res.getString(R.string.storage_carrier_recommendations_green);
            }

            recommendationsContentField.setText(Html.fromHtml(rec_text));

            TextView scoringTitle =
                    (TextView) r_view.findViewById( R.id.scoringTitle );
            scoringTitle.setText(Html.fromHtml(res.getString(R.string.detail_carrier_scoring_title)));
            // The carrier scoring text takes the same whole-MB levels as the normal scoring text.
            scoringContentField.setText(Html.fromHtml(res.getString(R.string.storage_carrier_scoring,
                        integerFormat.format( criteria.storageNormalLevel / 1048576.0 ) + "",
                        integerFormat.format( criteria.storageHighLevel / 1048576.0 ) + "")));

        }
        // --- END: carrier mode modification --- //

        return r_view;
    }

    @Override
    public void onClick( View v ) {
        // Toggle the pressed text between collapsed and expanded
        int elementID = -1;
        // Only the three description texts toggle. Other ids, including detailContent, leave
        // elementID at -1.
        if (v.getId() == R.id.mainText ) {
            elementID = R.id.mainText;
        } else if ( v.getId() == R.id.definitionContent ) {
            elementID = R.id.definitionContent;
        } else if ( v.getId() == R.id.scoringContent ) {
            elementID = R.id.scoringContent;
        }

        if ( elementID != -1 ) {
            // View.findViewById returns the view itself when its own id matches, so this is v.
            TextView textView = (TextView) v.findViewById( elementID );

            // More than 2 lines collapses the text. Otherwise it expands to at most 10 lines. A
            // text of 2 lines or fewer always takes the expand branch.
            if ( textView.getLineCount() > 2 ) {
                // Shorten back to 2 lines
                textView.setMaxLines( 2 );
                textView.setEllipsize(TextUtils.TruncateAt.END);

            } else {
                // Expand the lines
                textView.setEllipsize( null );
                textView.setMaxLines( 10 );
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
