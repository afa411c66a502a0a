/*
 * Builds the rows of the first tab from a list of ReportItem. For each position it shows either a
 * row with the item's summary or a non-clickable placeholder row with a fixed message and
 * background colour. It mirrors ReportListAdapter, but marks the placeholder with priority -1. It
 * uses its owning ReportsFragment for the inflater and resources, so that fragment must be
 * attached while rows are drawn.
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
import com.pelmelix.m2appmonitor.app.criteria.ReportItem;

import java.util.ArrayList;

class RuleListAdapter extends ArrayAdapter {
	private ArrayList rules;
    final ReportsFragment rulesFragment;

	@Override
    public Object getItem(int position) {
        // Returns the cast ReportItem, so any caller asking the adapter for an item gets the
        // object at that position.
        return getRule(position);
    }

    public RuleListAdapter(ReportsFragment rulesFragment, Context context, int textViewResourceId, ArrayList rules) {
        super(context, textViewResourceId, rules);
        this.rulesFragment = rulesFragment;
        this.rules = rules;
    }

	@Override
	public int getCount() {
		// Counts the stored list directly, so an empty list shows no rows. The placeholder appears
		// only when the list holds an item with priority -1.
		return rules.size();
	}
	
	public ReportItem getRule(int position) {
		return (ReportItem) rules.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is not reused, so every call inflates a fresh row.
		View rowView = null;
		LayoutInflater inflater = (LayoutInflater) rulesFragment.getActivity()
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A priority of -1 marks the placeholder row shown when the list is empty
		if(((ReportItem)rules.get(position)).getPriority() == -1) {
			rowView = createEmptyView(inflater, parent);
		} else {			
			rowView = createRuleView(inflater, parent, (ReportItem) rules.get(position));
		}
		
		return rowView;
	}
	
	public View createRuleView(LayoutInflater inflater, ViewGroup parent, ReportItem ruleItem) {
		
		View view = inflater.inflate(R.layout.rule_list_item, parent, false);
		
		TextView summaryTextView = (TextView)view.findViewById(R.id.notification_description_textView);
		ImageView status = (ImageView)view.findViewById(R.id.notification_icon);
		
		summaryTextView.setText(ruleItem.getSummary());
		
		return view;
		
	}

	public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
		View emptyView = inflater.inflate(R.layout.simple_textview_layout, parent, false);
		emptyView.setClickable(false);
		
		TextView rowText = (TextView)emptyView.findViewById(R.id.app_counter);
		rowText.setText(this.rulesFragment.getResources().getString(R.string.no_notifications));
		emptyView.setBackgroundColor(Color.parseColor("#D9E7ED"));
		
		return emptyView;
	}

	
}
