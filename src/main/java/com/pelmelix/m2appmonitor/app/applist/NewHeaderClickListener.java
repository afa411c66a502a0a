/*
 * Toggles the new-notifications section of NotificationsFragment between GONE and VISIBLE when its
 * header is tapped. The section is looked up in the fragment's rootView on each tap.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;

class NewHeaderClickListener implements View.OnClickListener {

	final NotificationsFragment owner;
	
	NewHeaderClickListener(NotificationsFragment o) {
		this.owner = o;
	}
	
	@Override
	public void onClick(View view) {
		
		LinearLayout newContent = (LinearLayout) owner.rootView.findViewById(R.id.newContent);
		
		// Any state other than GONE, including INVISIBLE, becomes GONE.
		if (newContent.getVisibility() == View.GONE) {
			newContent.setVisibility(View.VISIBLE);
		} else {
			newContent.setVisibility(View.GONE);
		}

	}

}
