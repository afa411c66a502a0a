/*
 * Builds the report list rows from the AppUsageEntry list that LoadAppsTask creates. getView picks
 * a layout for each entry. An entry with uid 0 or above gets its name, a formatted byte count, the
 * app icon and a PercentBarView scaled against the fragment's maxDataUsage. An entry with a
 * negative uid gets a single text row showing its label. The fragment supplies the activity,
 * resources and package manager that the rows need.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

class AppListAdapter2 extends ArrayAdapter {

    final CarrierReportDataFragment2 fragment;

    /**
     * This is the same list given to the super constructor. getCount and getAppAt read it
     * directly.
     */
    private ArrayList apps;

    @Override
    public AppUsageEntry getItem(int pos) {
        return getAppAt(pos);
    }

    public AppListAdapter2(CarrierReportDataFragment2 fragment,
                           Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;

        apps = objects;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    public AppUsageEntry getAppAt(int pos) {
        return (AppUsageEntry) apps.get(pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Here is where all the data will be loaded from... the position corresponds with the app
        // position in the arraylist
        LayoutInflater vi = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = vi.inflate(R.layout.report_list_row_item_with_guage, parent, false);

        // A negative uid marks the counter or "no apps" entry appended by LoadAppsTask, which is
        // shown as plain text.
        if (((AppUsageEntry) apps.get(position)).uid >= 0) {
            view = createAppView(vi, parent, (AppUsageEntry) apps.get(position));
        } else {
            view = createNoAppsView(vi, parent, (AppUsageEntry) apps.get(position));
        }

        return view;
    }

    public View createAppView(LayoutInflater vi, ViewGroup parent, AppUsageEntry info) {
        View view = vi.inflate(R.layout.report_list_row_item_with_guage, parent, false);
        TextView nameText = (TextView) view.findViewById(R.id.reports_app_name_text_view);
        ImageView imageView = (ImageView) view.findViewById(R.id.reports_app_icon);
        TextView usageText = (TextView) view.findViewById(R.id.reports_data_text_view);
        RelativeLayout mBarType = (RelativeLayout) view.findViewById(R.id.application_linegauge);

        PercentBarView line = new PercentBarView(fragment.getActivity());
        int alpha = 255;
        int r = 255;
        int g = 200;
        int b = 0;

        nameText.setText(info.name);
        usageText.setText(formatDataSize(info.value));


        // The bar shows this app's share of the largest value in percent. For example, a value of
        // 250 against a maximum of 1000 gives 25, and the largest app fills 100.
        line.percent = (float) (info.value / fragment.maxDataUsage * 100);
        line.color = Color.argb(alpha, r, g, b);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clears whatever the layout placed in the gauge container, so it holds only the new bar.
        mBarType.removeAllViews();
        mBarType.addView(line, layoutParams);


        Drawable draw = null;

        try {
            draw = fragment.packageManager.getApplicationIcon(info.packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        imageView.setImageDrawable(draw);

        return view;
    }

    public View createNoAppsView(LayoutInflater vi, ViewGroup parent, AppUsageEntry info) {
        View infoView = vi.inflate(R.layout.simple_textview_layout, parent, false);
        infoView.setClickable(false);

        // Get a reference to the text view in the layout
        TextView infoText = (TextView) infoView.findViewById(R.id.app_counter);

        // Set the text of the text view from the given AppUsageEntry object
        infoText.setText(info.label);
        return infoView;
    }

    public String formatDataSize(double bytes) {			// Method to convert bytes to Kb, Mb, or Gb, respectively
        String sizeValue;

        // Zero and negative values return "0 B" directly, because the logarithm below has no value
        // for them.
        if (bytes <= 0) {
            sizeValue = "0 B";
        } else {
            String[] units = fragment.getResources().getStringArray(R.array.data_units_array);
            // digitGroups is the power of 1024 that fits. For 1536 bytes, log10(1536)/log10(1024)
            // ≈ 1.06 truncates to 1, so 1536/1024 = 1.5 is formatted as "1.5" into the pattern
            // units[1].
            int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));

            sizeValue = String.format(units[digitGroups], new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)));
        }
        return sizeValue;
    }
}
