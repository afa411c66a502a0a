/*
 * Listens to the CPU lower-bound checkbox and shows or hides the CpuFragment graph's secondary
 * line; it does nothing while graph is null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class CpuLowerBoundListener implements CompoundButton.OnCheckedChangeListener{

    final CpuFragment fragment;

    CpuLowerBoundListener(CpuFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.graph !=null)
            fragment.graph.setSecondaryVisible(isChecked);

    }
};
