/*
 * Listens to the battery upper-bound checkbox and shows or hides the BatteryFragment graph's
 * primary line; it does nothing while graph is null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class BatteryUpperBoundListener implements CompoundButton.OnCheckedChangeListener{
    final BatteryFragment fragment;

    BatteryUpperBoundListener(BatteryFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.graph != null)
            fragment.graph.setPrimaryVisible(isChecked);
    }
}
