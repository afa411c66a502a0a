/*
 * Turns the game sub-category spinner position into subCategoryId on CrowdReportFragment and
 * reloads the report with it.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.AdapterView;

/**
 * Maps a sub-category spinner position to its id: position 0 means none, others are offset by 22.
 */
class SubCategorySelectedListener implements AdapterView.OnItemSelectedListener {
	final CrowdReportFragment fragment;
	SubCategorySelectedListener(CrowdReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
	        long id) {
		// For example, position 3 gives 25 and the URL carries gameSubCategory=25, while position
		// 0 sends gameSubCategory=0.
		if (pos != 0) {
			fragment.subCategoryId = pos + 22;
		} else {
			fragment.subCategoryId = 0;
		}
		fragment.reloadWebView();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
