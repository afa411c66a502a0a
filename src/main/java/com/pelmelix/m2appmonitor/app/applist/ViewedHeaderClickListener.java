/*
 * Toggles the viewed-notifications section of NotificationsFragment between GONE and VISIBLE when
 * its header is tapped, looking the section up in rootView on each tap.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;

class ViewedHeaderClickListener implements View.OnClickListener {

	final NotificationsFragment owner;
	
	ViewedHeaderClickListener(NotificationsFragment o) {
		this.owner = o;
	}
	
	@Override
	public void onClick(View view) {
		
		LinearLayout viewedContent = (LinearLayout) owner.rootView.findViewById(R.id.viewedContent);
		
		// Any state other than GONE, including INVISIBLE, becomes GONE.
		if (viewedContent.getVisibility() == View.GONE) {
			viewedContent.setVisibility(View.VISIBLE);
		} else {
			viewedContent.setVisibility(View.GONE);
		}

	}

}
