/*
 * Closes the hosting activity when the OK button of CrowdReportFragment's connection-required
 * dialog is pressed; the which argument is ignored.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final CrowdReportFragment fragment;
	FinishOnClickListener(CrowdReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.getActivity().finish();
	}
}
