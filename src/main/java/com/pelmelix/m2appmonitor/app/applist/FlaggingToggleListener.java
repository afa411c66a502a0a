/*
 * Routes a click on the monitoring toggle to the fragment's onFlaggingToggled, passing the toggle
 * view, whose checked state has already flipped.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class FlaggingToggleListener implements View.OnClickListener {
    final CarrierAppDetailsFragment fragment;


    /**
     * @param fragment The fragment to be manipulated
     */
    FlaggingToggleListener(CarrierAppDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onFlaggingToggled(v);
    }
}
