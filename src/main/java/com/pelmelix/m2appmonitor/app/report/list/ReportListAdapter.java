/*
 * Renders the rows of CrowdSourcedReportFragment's list. A row whose report id is -1 becomes a
 * separator with an hours countdown; every other row gets its title and an icon bitmap drawn at
 * the fragment's iconSize. The selection is a plain index stored here, set by the fragment and by
 * the click listener; it is drawn only on tablets in landscape, and callers call
 * notifyDataSetChanged after changing it. Icon drawing goes through the fragment's iconDrawable
 * and iconBitmap fields.
 */
package com.pelmelix.m2appmonitor.app.report.list;

import android.content.Context;
import android.content.res.Configuration;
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

class ReportListAdapter extends ArrayAdapter
{
	final CrowdSourcedReportFragment fragment;
	
	private ArrayList reports;
	/**
	 * -1 matches no position, so no row is highlighted.
	 */
	int selectedPosition = -1;
	/**
	 * Read once in the constructor from the fragment's resources.
	 */
	boolean isTablet = false;
	
	/**
	 * ListView.getItemAtPosition goes through getItem, which is how the click listener receives
	 * ReportItem2 rows.
	 */
	@Override
	public Object getItem(int position)
	{
	        return getReport(position);
	}
	
	public ReportListAdapter(CrowdSourcedReportFragment fragment, Context context, int textViewResourceId, ArrayList items)
	{
		super(context, textViewResourceId, items);
		this.fragment = fragment;
		reports = items;
		isTablet = fragment.getResources().getBoolean(R.bool.isTablet);
	}
	
	@Override
	public int getCount()
	{
		return reports.size();
	}
	
	public ReportItem2 getReport(int position)
	{
		return (ReportItem2)reports.get(position);
	}
	
	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}
	
	public int getSelectedPosition()
	{
		return selectedPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater vi = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row rather than reusing convertView.
		if(((ReportItem2)reports.get(position)).getReportId() == -1)//separator
		{
			return createSeparatorRow(vi, parent);
		}
		else
		{
			return createReportRow(vi, parent, position);
		}
	}
	
	public View createReportRow(LayoutInflater vi, ViewGroup parent, int position)
	{
		View v = vi.inflate(R.layout.report_list_row, parent, false);

        TextView reportTitle = (TextView)v.findViewById(R.id.reportTitle);
		ImageView reportIcon = (ImageView)v.findViewById(R.id.reportIcon);

        reportTitle.setText(((ReportItem2)reports.get(position)).getTitle());

        boolean isPortrait = false;
        int orientation = fragment.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }

        // The highlight is drawn only on a tablet that is not in portrait; elsewhere the selected
        // row looks like the others.
        if(position == selectedPosition && isTablet && !isPortrait)
        {
            RelativeLayout row1 = (RelativeLayout)v.findViewById(R.id.tableRow1);
            row1.setBackgroundResource(R.drawable.list_row_clickable_background);
        }

        // Unavailable rows get a grey border and the gray icon. The border replaces the highlight
        // background if the selected row has status 0.
        if(((ReportItem2)reports.get(position)).getStatus() == 0)
        {
            RelativeLayout row1 = (RelativeLayout)v.findViewById(R.id.tableRow1);
            row1.setBackgroundResource(R.drawable.grey_border_rect);
            reportIcon.setImageBitmap(createIconBitmap(((ReportItem2)reports.get(position)).getGrayIconResource()));
        }
        else
        {
            reportIcon.setImageBitmap(createIconBitmap(((ReportItem2)reports.get(position)).getIconResource()));
        }

        if(((ReportItem2)reports.get(position)).getStatus() == 1)
        {

        }

        return v;
	}
	
	public View createSeparatorRow(LayoutInflater vi, ViewGroup parent)	
	{
		View v = vi.inflate(R.layout.row_items_separator_layout, parent, false);
		
        TextView separatorText = (TextView)v.findViewById(R.id.separator_textview);
        
        long cutoff;
        
        // Hours left equals install time plus 24 hours minus now, truncated, with a minimum of 1.
        // For example, 20.5 hours after install the remainder is 12,600,000 ms, which shows 3;
        // after 24 hours it goes negative and shows 1.
        if(fragment.reportState.getInstallTime() > 0)
        {
        	cutoff = fragment.reportState.getInstallTime() + 86400000L
    				- System.currentTimeMillis();
        	int hoursLeft = (int) (cutoff/3600000L);
        	if(hoursLeft<=0)
        	{
        		hoursLeft = 1;
        	}
            separatorText.setText(String.format(fragment.getResources().getString(R.string.below_reports_available_in_hours), Integer.toString(hoursLeft)));
        }
        else
        {
        	// With no positive install time, the full 24 hours is shown.
        	separatorText.setText(String.format(fragment.getResources().getString(R.string.below_reports_available_in_hours), "24"));
        }
        
        
        return v;
	}
	
	public Bitmap createIconBitmap(int reportItemDrawable)
	{
		// Draws the drawable into a new iconSize-square ARGB_8888 bitmap, so an iconSize of 125
		// gives a 125x125 icon. iconDrawable is reset to null afterwards, while iconBitmap keeps
		// the last icon drawn.
		fragment.iconDrawable = fragment.getResources().getDrawable(reportItemDrawable);
		fragment.iconDrawable.setBounds(0,0, fragment.iconSize, fragment.iconSize);
		fragment.iconDrawable.setLevel(1000);
		fragment.iconBitmap = Bitmap.createBitmap(fragment.iconSize, fragment.iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(fragment.iconBitmap);
		fragment.iconDrawable.draw(canvas);
		fragment.iconDrawable = null;
		return fragment.iconBitmap;
		
	}
}
