/*
 * Closes the hosting activity when CrowdReportFragment's connection-required dialog is cancelled,
 * for example with the back key, so the user never stays on a report that cannot load.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final CrowdReportFragment fragment;

	FinishOnCancelListener(CrowdReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.getActivity().finish();
	}
}
