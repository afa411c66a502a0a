/*
 * Renders the fragment's criteria rows. It keeps the list object it was given, so the fragment's
 * clear-and-refill followed by notifyDataSetChanged is enough to redraw. Each row shows the item's
 * name, summary, label and icon, plus a PercentBarView gauge whose fill is the item's score and
 * whose colour follows its status.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

import java.util.ArrayList;

class DetailListAdapter extends ArrayAdapter
{
	final AppDetailsFragment fragment;
	LayoutInflater inflater;
	private ArrayList items;

	/**
	 * Reads from the same items list, so ListView.getItemAtPosition yields the
	 * ApplicationCriteriaItem itself.
	 */
	public Object getItem(int position)
	{
		return (ApplicationCriteriaItem) getRow(position);
	}

	public DetailListAdapter(AppDetailsFragment fragment, Context context, int textViewResourceId, 
			ArrayList objects)
	{
		super(context,textViewResourceId, objects);
		this.fragment = fragment;
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = objects;
	}

	/**
	 * The count follows the live list size, so it changes as soon as the fragment clears or
	 * refills rows.
	 */
	public int getCount()
	{
		return items.size();
	}

	public ApplicationCriteriaItem getRow(int position)
	{
		return (ApplicationCriteriaItem) items.get(position);
	}


	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView criteriaName;
		TextView criteriaValue;
		TextView gaugeText;
		ImageView criteriaImage;

		// A new row is inflated on every call and convertView is not reused, so each bind builds
		// fresh views and a fresh gauge.
		convertView = inflater.inflate(R.layout.detail_list_row, parent, false);
		criteriaName = (TextView) convertView.findViewById(R.id.criteriaName);
		criteriaValue = (TextView) convertView.findViewById(R.id.criteriaValue);
		gaugeText = (TextView) convertView.findViewById(R.id.gaugeText);
		RelativeLayout gaugeLayout = (RelativeLayout) convertView.findViewById(R.id.details_linegauge);
		criteriaImage = (ImageView) convertView.findViewById(R.id.criteriaimage);


		criteriaName.setText(((ApplicationCriteriaItem)items.get(position)).getPackageName());
		criteriaValue.setText(((ApplicationCriteriaItem)items.get(position)).getSummaryText());
		gaugeText.setText(((ApplicationCriteriaItem)items.get(position)).getLabel());
		// getType is used here as the drawable resource id for the row icon.
		criteriaImage.setImageResource(((ApplicationCriteriaItem)items.get(position)).getType());

		PercentBarView newPercent = new PercentBarView(fragment.getActivity());
		newPercent.percent = ((ApplicationCriteriaItem)items.get(position)).getScore();
		
		// status 0 is safe (green), 1 is a warning (yellow), anything else is red
		if (((ApplicationCriteriaItem)items.get(position)).getStatus() == 0)
		{
			newPercent.color= Color.argb(255, 26, 165, 11);
		}
		else if (((ApplicationCriteriaItem)items.get(position)).getStatus() == 1)
		{
			newPercent.color= Color.argb(255,255,200,0);
		}
		else 
		{
			newPercent.color= Color.argb(255, 209, 14, 14);
			
		}

		newPercent.setBackgroundColor(Color.argb(255, 205, 205, 205));


		// The gauge fills its container, and removeAllViews leaves the new gauge as the
		// container's only child.
		RelativeLayout.LayoutParams gaugeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		gaugeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		gaugeLayout.removeAllViews();
		gaugeLayout.addView(newPercent, gaugeParams);
		
		return convertView;
	}
}
