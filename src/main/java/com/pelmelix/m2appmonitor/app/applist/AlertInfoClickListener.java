package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appmonitor.app.util.IntentFactory;

/*
 * Listener for info button
 * Opens the info page for the clicked category
 */
class AlertInfoClickListener implements View.OnClickListener{

	final AlertsFragment fragment;
	/**
	 * This is the display label from alerts_array, and it is what IntentFactory.alertDialogIntent receives to
	 * build the info intent.
	 */
	final String category;
	
	AlertInfoClickListener(AlertsFragment parentFragment, String category){
		fragment = parentFragment;
		this.category = category;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = IntentFactory.alertDialogIntent(category);
		fragment.getActivity().startActivity(intent);
	}
	
}
