/*
 * Builds the rows of a report list from ReportItem2 entries: an entry with report id -1 becomes a
 * separator showing an hour count, and every other entry becomes a titled row with an icon. Report
 * rows are styled by status and by selectedPosition, which is highlighted only on tablets outside
 * portrait orientation. Icons are rendered into square bitmaps through the fragment's iconDrawable
 * and iconBitmap fields, so the fragment's iconSize must be set before rows are drawn.
 */
package com.pelmelix.m2appmonitor.app.report.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem2;

import java.util.ArrayList;

class ReportRowAdapter extends ArrayAdapter {

    final MyAppsReportFragment fragment;
    private ArrayList items;

    /**
     * -1 means no row is selected, since no position equals it.
     */
    int selectedPosition = -1;

    boolean isTablet = false;

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    public ReportRowAdapter(MyAppsReportFragment fragment, Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragment;
        items = objects;
        // Read once at construction and used for every row afterwards.
        isTablet = fragment.getResources().getBoolean(R.bool.isTablet);;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ReportItem2 getEntry(int pos) {
        return (ReportItem2) items.get(pos);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // a type of -1 marks the separator row
        if (((ReportItem2) items.get(position)).getReportId() == -1) {
            return createSeparatorRow(inflater, parent);
        }
        else {
            return createReportRow(inflater,parent,position);
        }

    }

    public View createReportRow(LayoutInflater inflater, ViewGroup parent, int position) {
        View rowView = inflater.inflate(R.layout.report_list_row, parent, false);

        TextView titleTextView = (TextView) rowView.findViewById(R.id.reportTitle);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.reportIcon);

        titleTextView.setText(((ReportItem2) items.get(position)).getTitle());

        // Orientation is read again for each row, while isTablet stays fixed from construction.
        if (position == selectedPosition && isTablet && fragment.getResources().getConfiguration().orientation != fragment.getResources().getConfiguration().ORIENTATION_PORTRAIT) {
            RelativeLayout tableRow = (RelativeLayout) rowView.findViewById(R.id.tableRow1);
            tableRow.setBackgroundResource(R.drawable.list_row_clickable_background);
        }

        // state 0 is an inactive report
        if (((ReportItem2) items.get(position)).getStatus() == 0) {
            // This background replaces any selection highlight set just above, so a status 0 row
            // never shows as selected.
            RelativeLayout tableRow = (RelativeLayout) rowView.findViewById(R.id.tableRow1);
            tableRow.setBackgroundResource(R.drawable.grey_border_rect);
            imageView.setImageBitmap(loadIcon(((ReportItem2) items.get(position)).getGrayIconResource()));
        }
        else {
            imageView.setImageBitmap(loadIcon( ((ReportItem2) items.get(position)).getIconResource() ));
        }

        if (((ReportItem2)items.get(position)).getStatus() == 1) {
        }

        return rowView;
    }

    public View createSeparatorRow(LayoutInflater inflater, ViewGroup parent) {
        int hours;
        View rowView = inflater
        .inflate(R.layout.row_items_separator_layout, parent, false);
        TextView textView = (TextView) rowView
        .findViewById(R.id.separator_textview);
        // Hours left in the first day after install, truncated: installed 3.5 hours ago leaves
        // 20.5 and shows 20. Under one hour left, or past the day, shows 1, and with no install
        // time recorded (0 or less) it shows 24.
        if (fragment.reportState.getInstallTime() > 0) {
            hours = (int) ((fragment.reportState.getInstallTime() + 24 * 60 * 60 * 1000 - System.currentTimeMillis()) / (1000 * 60 * 60));
            if (hours <= 0) {
                hours = 1;
            }
        }
        else {
            hours = 24;
        }
        textView.setText(String.format(fragment.getResources().getString(
                R.string.below_reports_available_in_hours), Integer
                .toString(hours)));
        return rowView;
    }

    public Bitmap loadIcon(int resource) {
        fragment.iconDrawable = fragment.getResources().getDrawable(resource);
        fragment.iconDrawable.setBounds(0,0,fragment.iconSize,fragment.iconSize);
        // Level 1000 matters for drawables that draw by level, such as clip or level-list
        // drawables; others ignore it.
        fragment.iconDrawable.setLevel(1000);

        // Each call allocates a new ARGB_8888 bitmap of iconSize by iconSize and stores it in the
        // fragment, replacing the one held there before.
        fragment.iconBitmap = Bitmap.createBitmap(fragment.iconSize,fragment.iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fragment.iconBitmap);
        fragment.iconDrawable.draw(canvas);
        fragment.iconDrawable=null;
        return fragment.iconBitmap;
    }

}
