/*
 * Binds a list of ApplicationCriteriaItem objects to rows of the owning CarrierAppDetailsFragment,
 * each row showing a name, a summary, an icon and a notification toggle. getView reuses rows
 * through RowViewHolder and attaches fresh ToggleClickListener and RowClickListener instances,
 * which both lead to onItemToggled. onItemToggled reads the owner's flaggingToggle, settingsStore
 * and uid, and either stores the new switch value or shows a dialog and turns the switch back off.
 * A row is drawn in red with the criterion icon only while its item is enabled, active and
 * flagged.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;

import java.util.ArrayList;

class CriteriaAdapter extends ArrayAdapter {
    final CarrierAppDetailsFragment owner;

    LayoutInflater inflater;
	/**
	 * The same list handed to ArrayAdapter; getCount, getItem and getView read it directly.
	 */
	private ArrayList items;

	@Override
    public Object getItem(int index) {
        return this.getCriteria(index);
    }

    public CriteriaAdapter(CarrierAppDetailsFragment parent, Context context,	int resource, ArrayList items) {
        super(context, resource, items);
        owner = parent;
        // The owner must already be attached to an activity when the adapter is built.
        inflater =LayoutInflater.from(parent.getActivity());
        this.items = items;
    }

	@Override
	public int getCount() {
        return this.items.size();
    }

	public ApplicationCriteriaItem getCriteria(int index) {
		return (ApplicationCriteriaItem) this.items.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        View rowView = convertView;
        
    	// Only a brand new row is inflated and searched for its children; recycled rows carry
    	// their holder as the tag.
    	if (convertView ==null) { 
	        rowView = inflater.inflate(R.layout.carrier_detail_list_row, parent, false);
	        holder = new RowViewHolder();
	            
	        holder.nameText = (TextView) rowView.findViewById(R.id.criteriaName);
	        holder.valueText = (TextView) rowView.findViewById(R.id.criteriaValue);
	        holder.iconImage = (ImageView) rowView.findViewById(R.id.criteriaimage);
	        holder.toggle = (ToggleButton) rowView.findViewById(R.id.toggleComponentNotification);
            holder.clickArea = (LinearLayout) rowView.findViewById(R.id.toggleComponentNotificationLargeClickableSpace);
            holder.colorHolder = (LinearLayout) rowView.findViewById(R.id.background_color_holder);
            holder.selected = false;
	        rowView.setTag(holder);
    	} 
        else    
        {
	        holder = (RowViewHolder) rowView.getTag();
	    }
    	
    	holder.nameText.setText(((ApplicationCriteriaItem)items.get(position)).getPackageName());
        holder.valueText.setText(((ApplicationCriteriaItem)items.get(position)).getSummaryText());
        holder.iconImage.setImageResource(((ApplicationCriteriaItem)items.get(position)).getType());
        // While the owner's flagging switch is off, every row shows its toggle off, whatever the
        // item's enabled state.
        if (owner.flaggingToggle.isChecked()) {
            holder.toggle.setChecked(((ApplicationCriteriaItem)items.get(position)).isEnabled());
        }
        else {
            holder.toggle.setChecked(false);
        }

        // Enabled, active and flagged together give the criterion icon and red text; anything else
        // gives the type icon and gray text, which also resets recycled rows.
        if(((ApplicationCriteriaItem)items.get(position)).isEnabled() && ((ApplicationCriteriaItem)items.get(position)).isActive() && ((ApplicationCriteriaItem)items.get(position)).isFlagged()) {
            holder.iconImage.setImageResource(((ApplicationCriteriaItem)items.get(position)).getCriteriaId());
            holder.valueText.setTextColor(Color.parseColor("#F15B5A"));
        }
        else {
            holder.iconImage.setImageResource(((ApplicationCriteriaItem)items.get(position)).getType());
            holder.valueText.setTextColor(Color.parseColor("#6E7885"));
        }

        // New listeners on each bind so a recycled row reports its current position, not the one
        // it was first created for.
        holder.toggle.setOnClickListener(new ToggleClickListener(this, position, rowView));
        holder.clickArea.setOnClickListener(new RowClickListener(this, position, rowView));
        return rowView;
    }
    /**
     * Shared by toggle taps and row-area taps; the toggle's checked state has already changed when
     * this runs.
     */
    public void onItemToggled(int position, View rowView, View clickedToggle) {
        // The owner is marked changed on every tap, even when the switch is turned back off below.
        owner.settingsChanged = true;

        boolean on = ((ToggleButton) clickedToggle.findViewById(R.id.toggleComponentNotification)).isChecked();

        if (items.size() > 0) {
            // An inactive criterion cannot be switched: a settings dialog is shown and the toggle
            // is forced off.
            if (!((ApplicationCriteriaItem)items.get(position)).isActive()) {
                owner.showNotificationDialog(((ApplicationCriteriaItem) items.get(position)).packageName, "settings");
                ((ToggleButton) clickedToggle.findViewById(R.id.toggleComponentNotification)).setChecked(false);
            } else if (((ApplicationCriteriaItem) items.get(position)).isActive()) {
                TextView criteria = (TextView) rowView.findViewById(R.id.criteriaName);
                // Logs the criterion name shown in the row together with the new on or off value.
                owner.monitor.monitorHelper.logEvent("notificationSwitch_criteria", "entryPoint", "appDetails", "criteria", criteria.getText().toString(), "onOff", "" + on);

                // The value is stored as 1 or 0 only while the owner's flagging switch is on;
                // otherwise a notifications dialog is shown and the toggle is forced off.
                if (owner.flaggingToggle.isChecked()) {
                    int val = 0;
                    if (on) val = 1;
                    owner.settingsStore.analytics.database.updateApplicationField(((ApplicationCriteriaItem) items.get(position)).getExtraInfo(), val, owner.uid);
                }
                else if (!owner.flaggingToggle.isChecked()) {
                    owner.showNotificationDialog(((ApplicationCriteriaItem) items.get(position)).packageName,"notifications");
                    ((ToggleButton) clickedToggle.findViewById(R.id.toggleComponentNotification)).setChecked(false);
                }

                ((ApplicationCriteriaItem) items.get(position)).setEnabled(on);
                // Repaints the row in place with the same rule getView uses, so the change shows
                // without rebinding the list.
                if (on && ((ApplicationCriteriaItem) items.get(position)).isActive() && ((ApplicationCriteriaItem) items.get(position)).isFlagged()) {
                    ((TextView) rowView.findViewById(R.id.criteriaValue)).setTextColor(Color.parseColor("#F15B5A"));
                    ((ImageView) rowView.findViewById(R.id.criteriaimage)).setImageResource(((ApplicationCriteriaItem) items.get(position)).getCriteriaId());
                } else {
                    ((TextView) rowView.findViewById(R.id.criteriaValue)).setTextColor(Color.parseColor("#6E7885"));
                    ((ImageView) rowView.findViewById(R.id.criteriaimage)).setImageResource(((ApplicationCriteriaItem) items.get(position)).getType());
                }
            } else {
                ((ToggleButton) clickedToggle.findViewById(R.id.toggleComponentNotification)).setChecked(false);
                ((TextView) rowView.findViewById(R.id.criteriaValue)).setTextColor(Color.parseColor("#6E7885"));
                ((ImageView) rowView.findViewById(R.id.criteriaimage)).setImageResource(((ApplicationCriteriaItem) items.get(position)).getType());
            }
        }
    }
}
