package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;

/*
 * Listener for the stability button
 * Toggles the visibility of the rows under the stability category. 
 */
class StabilityDropDownListener implements View.OnClickListener{

	final AlertsFragment fragment;
	
	StabilityDropDownListener(AlertsFragment parentFragment){
		fragment = parentFragment;
	}
	
	@Override
	public void onClick(View view) {
		LinearLayout drop = (LinearLayout)fragment.rootView.findViewById(R.id.stabilityDropDown);
		// Any state other than GONE, including INVISIBLE, collapses the stability rows; only GONE
		// expands them.
		if(drop.getVisibility() == View.GONE){
			
			drop.setVisibility(View.VISIBLE);
		}else{
			
			drop.setVisibility(View.GONE);
		}
		return;
	}
	
	
}
