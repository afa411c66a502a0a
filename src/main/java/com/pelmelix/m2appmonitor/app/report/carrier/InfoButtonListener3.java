/*
 * Forwards taps on the info button to CarrierReportDataFragment.showInfoDialog, so the dialog
 * itself is built in the fragment.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;

class InfoButtonListener3 implements View.OnClickListener {
	final CarrierReportDataFragment fragment;
	InfoButtonListener3(CarrierReportDataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showInfoDialog();
	}
}
