package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appmonitor.R;

/**
 * Phone holder for one report, chosen by the "whichFragment" extra (the report index of
 * ReportsHolderFragment); the report fragment goes into fragment_container.
 */
public class ReportSingleHolderFragmentActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_single_holder_layout);
    }
}
