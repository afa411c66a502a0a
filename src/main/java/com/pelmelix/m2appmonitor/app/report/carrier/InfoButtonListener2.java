/*
 * Forwards a tap on the info button, which is wired only on tablets, to showRuntimeInfo, which
 * logs an event and asks the parent activity to show the runtime help text.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the runtime report information.
 */
class InfoButtonListener2 implements OnClickListener {
	final CarrierRuntimeReportFragment fragment;

	InfoButtonListener2(CarrierRuntimeReportFragment b) {
		fragment = b;
	}

	@Override
	public void onClick(View v) {
		fragment.showRuntimeInfo();
		
	}

}
