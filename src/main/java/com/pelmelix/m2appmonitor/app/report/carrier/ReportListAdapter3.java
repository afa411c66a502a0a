/*
 * Builds rows for CarrierReportFragment's report list from the AppUsageEntry objects that
 * ReportLoaderTask produces. Entries with a non-negative uid become app rows showing the name, the
 * label and the installed app's icon. A negative uid, as in the loader's empty-report placeholder,
 * becomes a plain text row showing only the label.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

    class ReportListAdapter3 extends ArrayAdapter{

        /**
         * Supplies the activity for the inflater and the packageManager for icon lookups.
         */
        final CarrierReportFragment fragment;

        /**
         * The same list given to the superclass, so getCount and getItem see exactly the loader's
         * entries.
         */
        private ArrayList items;

        /**
         * Returns the entry cast to AppUsageEntry, which ReportItemClickListener reads through
         * getItemAtPosition.
         */
        @Override
        public Object getItem( int pos ) {
            return getReportAt( pos );
        }

        public ReportListAdapter3( CarrierReportFragment f, Context context, int textViewResourceId,
                                        ArrayList items ) {
            super( context, textViewResourceId, items );
            fragment = f;
            this.items = items;

        }

        @Override
        public int getCount( ) {
            return items.size( );
        }

        public AppUsageEntry getReportAt( int position ) {
            return (AppUsageEntry) items.get( position );
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // convertView is ignored; each call inflates a new row, choosing the layout by the
            // sign of the entry's uid.
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity( )
                    .getSystemService( Context.LAYOUT_INFLATER_SERVICE );

            View result = null;

            // Entries with a negative id are message rows, not apps
            if (((AppUsageEntry) items.get( position )).uid >= 0){
                result = createAppRow(inflater, parent, (AppUsageEntry) items.get(position));
            }else{
                result = createCounterRow(inflater, parent, (AppUsageEntry) items.get(position));
            }

            return result;
        }

        public View createAppRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry entry){
            View convertView =  inflater.inflate( R.layout.report_list_row_item, parent, false );

            TextView appName = (TextView) convertView.findViewById( R.id.reports_app_name_text_view );
            ImageView icon = (ImageView) convertView.findViewById( R.id.reports_app_icon );
            TextView data = (TextView) convertView.findViewById( R.id.reports_data_text_view );

            appName.setText( entry.name );
            data.setText( entry.label );

            Drawable iconDrawable = null;
            try {
                // If the package is no longer installed, the lookup throws, the trace is printed
                // and the icon is cleared with a null drawable.
                iconDrawable = fragment.packageManager.getApplicationIcon( entry.packageName );
            } catch ( PackageManager.NameNotFoundException e ) {
                e.printStackTrace( );
            }
            icon.setImageDrawable( iconDrawable );

            return convertView;
        }

        public View createCounterRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry entry){
            View convertView =  inflater.inflate( R.layout.simple_textview_layout, parent, false );
            // Message rows show only the label, such as the empty-report text that
            // ReportLoaderTask sets.
            convertView.setClickable(false);
            TextView data = (TextView) convertView.findViewById( R.id.app_counter );

            data.setText(entry.label);

            return convertView;
        }
    }
