/*
 * Builds list rows for BatteryReportFragment from AppUsageEntry objects and picks a row layout for
 * each entry. Entries with a non-negative uid get an app row with a name, an icon, a formatted
 * value and a horizontal percentage bar scaled against the fragment's maxValue. Entries with a
 * negative uid get a single text row showing their label. The fragment supplies the activity,
 * resources, number format, package manager and scaling maximum, so it must be attached while rows
 * are built.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

import java.util.ArrayList;

class GaugeReportAdapter extends ArrayAdapter{

    /**
     * Source of the activity, resources, numberFormat, maxValue and packageManager used for each
     * row.
     */
    final BatteryReportFragment fragment;

    /**
     * The same list passed to the ArrayAdapter superclass; getCount and getReportAt read it
     * directly.
     */
    private ArrayList items;

    @Override
    public Object getItem( int pos ) {
        return getReportAt( pos );
    }

    public GaugeReportAdapter( BatteryReportFragment f, Context context, int textViewResourceId,
                                    ArrayList items ) {
        super( context, textViewResourceId, items );
        fragment = f;
        this.items = items;
    }

    @Override
    public int getCount( ) {
        return items.size( );
    }

    /**
     * The cast is unchecked, so items must hold only AppUsageEntry objects, and an out-of-range
     * position throws from the list.
     */
    public AppUsageEntry getReportAt( int position ) {
        return (AppUsageEntry) items.get( position );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // convertView is not used; every call builds a new row through one of the two create
        // methods.
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity( )
                .getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        inflater.inflate(
                R.layout.report_list_row_item_with_guage,
                parent,
                false );

        View result = null;

        // Entries with a negative id are message rows, not apps
        if (((AppUsageEntry) items.get( position )).uid >= 0){
            result = createGaugeRow(inflater, parent, (AppUsageEntry) items.get(position));
        }else{
            result = createCounterRow(inflater, parent, (AppUsageEntry) items.get(position));
        }

        return result;
    }

    public View createGaugeRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry entry){
        View convertView =  inflater.inflate( R.layout.report_list_row_item_with_guage, parent, false );

        TextView appName = (TextView) convertView.findViewById( R.id.reports_app_name_text_view );
        ImageView icon = (ImageView) convertView.findViewById( R.id.reports_app_icon );
        TextView data = (TextView) convertView.findViewById( R.id.reports_data_text_view );
        RelativeLayout gaugeHolder = (RelativeLayout) convertView.findViewById( R.id.application_linegauge );

        PercentBarView gauge = new PercentBarView(fragment.getActivity());

        appName.setText( entry.name );
        // The value text is the fragment's numberFormat output substituted into the
        // format_units_mw string.
        data.setText( String.format( fragment.getResources().getString(R.string.format_units_mw), fragment.numberFormat.format(entry.value) ));
        // The bar length is entry.value divided by fragment.maxValue, times 100, so an entry equal
        // to maxValue fills the bar.
        gauge.percent = (float)((entry.value/fragment.maxValue)*100.0);
        gauge.color = Color.argb( 255, 255, 200, 0 );
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT );
        layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );

        // Clearing first keeps exactly one bar in the holder; the bar fills the holder and is
        // centred in it.
        gaugeHolder.removeAllViews( );
        gaugeHolder.addView( gauge, layoutParams );

        Drawable iconDrawable = null;
        try {
            // If the package is not installed, the lookup throws, the trace is printed and a null
            // drawable leaves the icon empty.
            iconDrawable = fragment.packageManager.getApplicationIcon( entry.packageName );
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace( );
        }
        icon.setImageDrawable( iconDrawable );

        return convertView;
    }

    public View createCounterRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry entry){
        View convertView =  inflater.inflate( R.layout.simple_textview_layout, parent, false );
        // Message rows carry only a label and have no app behind them.
        convertView.setClickable(false);
        TextView data = (TextView) convertView.findViewById( R.id.app_counter );

        data.setText(entry.label);

        return convertView;
    }


}
