/*
 * Passes the upper-bound checkbox state to the owning DataFragment's chart through
 * setPrimaryVisible, and does nothing while that chart is null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class DataUpperBoundListener implements CompoundButton.OnCheckedChangeListener {

	private final DataFragment owner;

	DataUpperBoundListener(DataFragment dFragment) {
		owner = dFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(owner.chart != null) {
			owner.chart.setPrimaryVisible(isChecked);
		}
	}

}
