/*
 * Passes the lower-bound checkbox state to the owning DataFragment's chart through
 * setSecondaryVisible, and does nothing while that chart is still null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class DataLowerBoundListener implements CompoundButton.OnCheckedChangeListener {

	private final DataFragment owner;

	DataLowerBoundListener(DataFragment dFragment) {
		owner = dFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(owner.chart != null) {
			owner.chart.setSecondaryVisible(isChecked);
		}
	}

}
