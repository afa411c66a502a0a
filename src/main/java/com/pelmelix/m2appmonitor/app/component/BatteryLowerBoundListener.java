/*
 * Listens to the battery lower-bound checkbox and shows or hides the BatteryFragment graph's
 * secondary line; it does nothing while graph is null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class BatteryLowerBoundListener implements CompoundButton.OnCheckedChangeListener {

    final BatteryFragment fragment;

    BatteryLowerBoundListener(BatteryFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.graph !=null)
            fragment.graph.setSecondaryVisible(isChecked);

    }


};
