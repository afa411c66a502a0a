/*
 * Passes the lower-bound checkbox state to the owning MemoryFragment's chart through
 * setSecondaryVisible, and does nothing while that chart is still null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class MemoryLowerBoundListener implements CompoundButton.OnCheckedChangeListener {

	private final MemoryFragment owner;

	MemoryLowerBoundListener(MemoryFragment mFragment) {
		owner = mFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(owner.chart != null) {
			owner.chart.setSecondaryVisible(isChecked);
		}
	}
}
