package com.pelmelix.m2appmonitor.app.ui.report.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the report screens: a report hands its holder the state to rebuild it with.
 */
public class BaseReportFragment extends SherlockFragment {

    /**
     * The state a report is rebuilt with; a report that keeps no state of its own is rebuilt
     * from its arguments.
     */
    public Bundle getReportState() {
        return getArguments();
    }
}
