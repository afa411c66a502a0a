/*
 * Listens to the CPU upper-bound checkbox and shows or hides the CpuFragment graph's primary line;
 * it does nothing while graph is null.
 */
package com.pelmelix.m2appmonitor.app.component;

import android.widget.CompoundButton;

class CpuUpperBoundListener implements CompoundButton.OnCheckedChangeListener {

    final CpuFragment fragment;

    CpuUpperBoundListener(CpuFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (fragment.graph != null)
            fragment.graph.setPrimaryVisible(isChecked);
    }
};
