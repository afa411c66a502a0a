/*
 * Adapts a list of AppEntry objects to rows that show each app's label and icon, with the icon
 * looked up by package name through the fragment's PackageManager. The same list is given to
 * ArrayAdapter and kept in items, and getItem, getCount and getView all read it from items.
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

import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter {

    final CarrierReportContactsFragment fragment;

    /**
     * The list passed to the constructor; every read in this class goes through it rather than
     * through the superclass.
     */
    private ArrayList items;

    @Override
    public Object getItem(int i) {
        return getAppItem(i);
    };

    public AppListAdapter(CarrierReportContactsFragment fragment, Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
        items = objects;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AppEntry getAppItem(int pos) {
        return (AppEntry) items.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, which needs the fragment to still be attached, since
        // getActivity must return an activity here.
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.report_list_row_item_simple, parent, false);

        TextView nameTextView = (TextView) rowView.findViewById(R.id.reports_app_name_text_view);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.reports_app_icon);

        nameTextView.setText( ( (AppEntry) items.get(position) ).getAppLabel());

        Drawable appIcon = null;
        try {
            appIcon = fragment.packageManager.getApplicationIcon(((AppEntry) items.get(position)).getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        imageView.setImageDrawable(appIcon);

        return rowView;
    }

}
