/*
 * Forwards clicks on the tablet info button to the fragment's showReportInfo.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class InfoButtonClickListener3 implements View.OnClickListener {

	final CarrierReportContactsFragment fragment;
	
	InfoButtonClickListener3(CarrierReportContactsFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.showReportInfo();
		
	}
	
}
