/*
 * Array adapter for the carrier data report list. Rows with a uid of 0 or more show the app's
 * icon, name, formatted size and a percent bar scaled against the fragment's savedScrollOffset,
 * which ReportLoadRunnable sets to the largest value. Rows with a negative uid are the padding
 * message rows and show only their label. Values arrive in megabytes, and formatSize switches to
 * kilobytes for small ones.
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

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;

class ReportListAdapter2 extends ArrayAdapter {
    final CarrierReportDataFragment fragment;
    /**
     * This is the same list passed to the superclass. getCount and getItem read it directly.
     */
    private ArrayList reports;

    @Override
    public Object getItem(int position) {
        return getReport(position);
    }

    public ReportListAdapter2(
            CarrierReportDataFragment fragment,
            Context context,
            int textViewResourceId,
            ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
        this.reports = objects;
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    public AppUsageEntry getReport(int position) {
        return (AppUsageEntry) reports.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        // The uid sign selects the row type. The padding row with uid -1 gets the plain message
        // layout.
        if (((AppUsageEntry) reports.get(position)).uid >= 0) {
            rowView = createAppRow(inflater, parent, (AppUsageEntry) reports.get(position));
        } else {
            rowView = createMessageRow(inflater, parent, (AppUsageEntry) reports.get(position));
        }

        return rowView;
    }

    public View createAppRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry report) {
        View rowView = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        TextView rowTextView = (TextView) rowView.findViewById(R.id.reports_app_name_text_view);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.reports_app_icon);
        TextView valueView = (TextView) rowView.findViewById(R.id.reports_data_text_view);
        RelativeLayout gauge = (RelativeLayout) rowView.findViewById(R.id.application_linegauge);

        PercentBarView pview = new PercentBarView(fragment.getActivity());

        rowTextView.setText(report.name);

        valueView.setText(formatSize(report.value));

        // Percent of the largest value in this load. For example, 25 MB against a maximum of 100
        // MB gives 25.0.
        pview.percent = (float) (((double) report.value / (double) fragment.savedScrollOffset) * 100.0);

        int alpha = 255;
        int red = 255;
        int green = 200;
        int blue = 0;
        // Opaque yellow-orange fill for the gauge bar.
        pview.color = Color.argb(alpha, red, green, blue);

        RelativeLayout.LayoutParams layout_description = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout_description.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The gauge is cleared before the new bar is added, so each row holds exactly one bar.
        gauge.removeAllViews();
        gauge.addView(pview, layout_description);

        Drawable d = null;
        try {
            d = fragment.packageManager.getApplicationIcon(report.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        imageView.setImageDrawable(d);

        return rowView;
    }

    public View createMessageRow(LayoutInflater inflater, ViewGroup parent, AppUsageEntry report) {
        View rowView = inflater.inflate(R.layout.simple_textview_layout, parent, false);
        // Message rows are not clickable, so they do not react as app entries.
        rowView.setClickable(false);

        TextView rowTextView = (TextView) rowView.findViewById(R.id.app_counter);
        rowTextView.setText(report.label);

        return rowView;
    }


    /**
     * Takes a size in megabytes. Values above 0.1 show as MB with grouping and one decimal, so
     * 1234.56 becomes "1,234.6". Smaller ones are scaled by 1024 to KB, so 0.05 becomes "51.2".
     */
    public String formatSize(double size) {
        if (size > 0.1) {
            return new DecimalFormat("#,##0.#").format(size)
                    + " " + fragment.getResources().getString(R.string.mbs);
        } else if (size <= 0.1) {
            return new DecimalFormat("#,##0.#").format(size * 1024) + " " + fragment.getResources().getString(R.string.kbs);
        }
        return "";
    }
}
