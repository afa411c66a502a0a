package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;

/*
 * Listener for the security risks button
 * Toggles the visibility of the rows under the security risks category. 
 */
class SecurityRisksDropDownListener implements View.OnClickListener{

	final AlertsFragment fragment;
	
	SecurityRisksDropDownListener(AlertsFragment parentFragment){
		fragment = parentFragment;
	}
	
	@Override
	public void onClick(View view) {
		LinearLayout drop = (LinearLayout)fragment.rootView.findViewById(R.id.securityRisksDropDown);
		// Any state other than GONE, including INVISIBLE, collapses the security risks rows; only
		// GONE expands them again.
		if(drop.getVisibility() == View.GONE){
			
			drop.setVisibility(View.VISIBLE);
		}else{
			
			drop.setVisibility(View.GONE);
		}
		return;
	}
	
	
}
