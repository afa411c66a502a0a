/*
 * Builds the report list rows from a list of ReportData. For each position it shows either a row
 * with the report's note or a non-clickable placeholder row with a fixed message and background
 * colour. Items are read straight from the list passed to the constructor, so later changes to
 * that same list appear once the adapter is notified.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;

import java.util.ArrayList;

class ReportListAdapter extends ArrayAdapter {
	
	private ArrayList items;
	final ReportListFragment fragment;

	@Override
    public Object getItem(int position) {
        // Returns the cast ReportData, so the click listener gets a report object for a position.
        return getReport(position);
    }

    public ReportListAdapter(ReportListFragment fragment, Context context, int textViewResourceId, ArrayList items) {
    	
        super(context, textViewResourceId, items);
        this.fragment = fragment;
        this.items = items;
    }

	@Override
	public int getCount() {
		// Counts the stored list directly, so an empty list gives zero rows. The placeholder
		// appears only when the list holds an entry with id -1.
		return items.size();
	}
	
	public ReportData getReport(int position) {
		return (ReportData) items.get(position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is not reused; every call inflates a new row.
		View rowView = null;
		// The inflater comes from the fragment's activity, so rows can only be built while the
		// fragment is attached.
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A report id of -1 marks the placeholder row shown when the list is empty
		if(((ReportData)items.get(position)).getReportId() == -1) {
			rowView = createEmptyView(inflater, parent);
		} else {			
			rowView = createReportView(inflater, parent, (ReportData) items.get(position));
		}
		
		return rowView;
	}
	
	public View createReportView(LayoutInflater inflater, ViewGroup parent, ReportData report) {
		
		View view = inflater.inflate(R.layout.rule_list_item, parent, false);
		
		TextView summaryTextView = (TextView)view.findViewById(R.id.rule_description_textView);
		ImageView status = (ImageView)view.findViewById(R.id.rule_icon);
		
		summaryTextView.setText(report.getNote());
		
		return view;
		
	}

	public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
		View emptyView = inflater.inflate(R.layout.simple_textview_layout, parent, false);
		emptyView.setClickable(false);
		
		TextView rowText = (TextView)emptyView.findViewById(R.id.app_counter);
		rowText.setText(this.fragment.getResources().getString(R.string.no_rules_created));
		emptyView.setBackgroundColor(Color.parseColor("#D9E7ED"));
		
		return emptyView;
	}

	
}
