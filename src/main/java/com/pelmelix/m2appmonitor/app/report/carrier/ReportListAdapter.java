/*
 * Turns the loader's list of AppUsageEntry objects into list rows. Entries with a non-negative uid
 * get an app row with name, formatted value, icon and a percent bar scaled to the fragment's
 * maxValue. The uid -1 info row gets a plain text row instead. Formatting and scaling read the
 * owning fragment's selectedResource, maxValue, totalValue and number formats. ReportDataLoader
 * fills those fields before building this adapter.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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

class ReportListAdapter extends ArrayAdapter{
    final CarrierTopResourceUsersFragment owner;
    
    /**
     * The same list that was passed to ArrayAdapter; getCount and getEntry read it directly.
     */
    private ArrayList entries;
    
    /**
     * Returns the typed entry, which AppItemClickListener4 casts from getItemAtPosition.
     */
    public Object getItem (int position) { return getEntry(position); };
    
    ReportListAdapter(CarrierTopResourceUsersFragment carrierTopResourceUsersFragment, Context context, int textId, ArrayList strings) {
        super(context, textId, strings);
        owner=carrierTopResourceUsersFragment;
        entries=strings;
        
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    public AppUsageEntry getEntry(int position) {
        return (AppUsageEntry)entries.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //don't recycle views

        LayoutInflater inflater = (LayoutInflater)owner.getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // uid -1 marks the info row appended by ReportDataLoader; any uid of 0 or more is an app.
        if (((AppUsageEntry)entries.get(position)).uid >= 0)
            return buildAppRow(inflater, parent, (AppUsageEntry)entries.get(position));
        else
            return buildNoAppsRow(inflater, parent, (AppUsageEntry)entries.get(position));
    }

    public View buildAppRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry entry)
    {
        View view = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        TextView titleView = (TextView)view.findViewById(R.id.reports_app_name_text_view);
        ImageView iconView = (ImageView)view.findViewById(R.id.reports_app_icon);
        TextView valueView = (TextView)view.findViewById(R.id.reports_data_text_view);
        RelativeLayout guageLayout = (RelativeLayout)view.findViewById(R.id.application_linegauge);

        //create the percent bar view
        PercentBarView percentBar = new PercentBarView(owner.getActivity());

        Log.d("TEST", "Title: "+entry.name+", Value: "+entry.value+", Total: "+owner.totalValue);
        titleView.setText(entry.name);
        valueView.setText(formatValue(entry.value));
        // Bar length as a share of maxValue. With a maxValue of 200 (the largest battery value),
        // an entry of 50 gives 25, and the largest entry gives 100. For CPU the cap is 100; for
        // memory it is the total memory in KB.
        percentBar.percent = (float) ((entry.value / owner.maxValue) * 100);
        percentBar.color = Color.argb(255,255,200,0);

        //put the percentBar into the relative layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The gauge container is cleared first so it holds only this row's bar.
        guageLayout.removeAllViews();
        guageLayout.addView(percentBar, params);

        //setIconView
        Drawable icon = null;
        try {
            icon = owner.packageManager.getApplicationIcon(entry.packageName); 
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        iconView.setImageDrawable(icon);

        return view;
    }

    public View buildNoAppsRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry entry)
    {
        View view = inflater.inflate(R.layout.simple_textview_layout, parent, false);
        view.setClickable(false);

        TextView textView = (TextView)view.findViewById(R.id.app_counter);
        textView.setText(entry.label);
        return view;
    }

    /**
     * Battery shows the entry's share of totalValue as a percent and switches to two decimals
     * below 0.1%: 250 of 1000 prints 25. CPU prints the value itself as a percent. Memory divides
     * by 1000 before adding the MB unit, so 204800 prints 204.8.
     */
    public String formatValue(double value)
    {
        String builtString = "";
        switch (owner.selectedResource)
        {
            case 0:
                //battery
            	if ((value/owner.totalValue * 100) < .1)
            		builtString =  owner.twoDecimalFormat.format(value/owner.totalValue * 100) + " " + owner.getResources().getString(R.string.units_percent);
            	else
            		builtString =  owner.oneDecimalFormat.format(value/owner.totalValue * 100) + " " + owner.getResources().getString(R.string.units_percent);
                break;
            case 1:
                //cpu
                builtString = owner.twoDecimalFormat.format(value) + " " + owner.getResources().getString(R.string.units_percent);
                break;
            case 2:
                //memory
                builtString = owner.twoDecimalFormat.format(value/1000) + " " + owner.getResources().getString(R.string.units_mb);
                break;
            // Reached for any resource index other than 0 to 2. It always uses two decimals,
            // unlike case 0.
            default:
                //battery is default
                builtString = owner.twoDecimalFormat.format(value/owner.totalValue * 100) + " " + owner.getResources().getString(R.string.units_percent);
                break;
        }

        return builtString;
    }


}
