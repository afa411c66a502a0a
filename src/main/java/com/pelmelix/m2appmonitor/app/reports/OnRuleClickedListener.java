/*
 * Callback an activity implements to receive a clicked list position.
 */
package com.pelmelix.m2appmonitor.app.reports;

public interface OnRuleClickedListener {
    public void onRuleClicked(int position);
}
