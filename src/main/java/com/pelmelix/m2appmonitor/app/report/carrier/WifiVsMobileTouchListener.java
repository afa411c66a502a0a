/*
 * Turns a touch-down on the wifi versus mobile pie chart into a slice index with PieSliceHitTester
 * and hands it to the fragment's ItemCallback.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.view.MotionEvent;
import android.view.View;

import com.pelmelix.m2appmonitor.app.util.PieSliceHitTester;

class WifiVsMobileTouchListener implements View.OnTouchListener {

    final CarrierReportWifiVsMobileFragment fragment;

    WifiVsMobileTouchListener(CarrierReportWifiVsMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            PieSliceHitTester tester = new PieSliceHitTester();
             
            // Centre coordinates and radius are all half the chart's square size, with slices
            // sized by the fragment's integer percentages.
            tester.setPie(fragment.pieChart.getSquareSize() / 2, fragment.pieChart.getSquareSize() / 2, fragment.pieChart.getSquareSize() / 2, fragment.wifiPercent, fragment.mobilePercent);

            int pieSlice = tester.hitSlice((int)event.getX(), (int)event.getY());

            
            fragment.cutListener.onItemSelected(pieSlice);
            
        }
        // Returns true for every event, so the chart consumes every touch, not only the down.
        return true;
    }
}
