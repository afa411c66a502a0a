/*
 * Sends a tap on the details back button to the host activity's onUpdate callback, reached through
 * the fragment it holds.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final CarrierAppDetailsFragment fragment;


    /**
     * @param fragment The fragment to be manipulated
     */
    BackButtonListener(CarrierAppDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.host.onUpdate();
    }
}
