/*
 * Reacts to the category spinner in CrowdReportFragment by storing the chosen position as the
 * category id. It shows the game sub-category spinner only for position 4 and reloads the report
 * with the new query.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelmelix.m2appmonitor.R;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
	final CrowdReportFragment fragment;
	CategorySelectedListener(CrowdReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
	        long id) {
		Spinner subCategorySpinner = (Spinner) fragment.getView().findViewById(R.id.sub_category_spinner);
		if (pos == 4) {
			subCategorySpinner.setVisibility(View.VISIBLE);
		} else {
			subCategorySpinner.setVisibility(View.GONE);
		}
		// The spinner position itself becomes the category value in the report URL; for example,
		// position 2 gives category=2.
		fragment.categoryId = pos;
		fragment.reloadWebView();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
