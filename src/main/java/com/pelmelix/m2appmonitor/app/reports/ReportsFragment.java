package com.pelmelix.m2appmonitor.app.reports;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

import java.util.ArrayList;

/**
 * Shows the report list and keeps its scroll position across recreation. The host activity must
 * implement PositionCallback.
 */
public class ReportsFragment extends BaseReportFragment {
    ReportDataManager dataManager = ReportDataManager.getInstance();
    M2AppMonitorController2 config = M2AppMonitorController2.getInstance();
    ArrayList reports;
    View rootView;
    private ListView listView;
    private RuleListAdapter adapter;
    PositionCallback listener;
    int scrollPosition = 0;
    int scrollTop = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without PositionCallback fails here at attach time, not later when the
            // callback is first used.
            listener = (PositionCallback) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement our callback interface
            throw new ClassCastException(activity.toString() + " must implement OnNotificationClickedListener");
        }
    }

    /**
     * Called when the fragment is created and any saved state is
     * passed to be restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check for arguments from the activity.
        if (this.getArguments() != null) {
            // Arguments use the keys written by getReportState. Saved state uses the "list" keys
            // written by onSaveInstanceState.
            scrollPosition = this.getArguments().getInt("scrollPosition", 0);
            scrollTop = this.getArguments().getInt("top", 0);
        }

        // Get any saved state
        if (savedInstanceState != null) {
            // Saved state is read after the arguments so it wins, but a saved position of 0 cannot
            // override a nonzero argument.
            int scroll = savedInstanceState.getInt("listScrollPosition", 0);

            // Retain the original value if no scroll has been stored.
            if (scroll > 0) {
                scrollPosition = scroll;
            }

            // Check for a stored top.
            int top = savedInstanceState.getInt("listScrollTop", 0);

            // Retain the original value if no top has been stored.
            if (top != 0) {
                // Top is compared with != 0 because it is negative when the first row is partly
                // scrolled off.
                scrollTop = top;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // Without a container there is no view to create.
            return null;
        }

        // Inflate the reports list.
        rootView = inflater.inflate(R.layout.reports_list, container, false);
        return rootView;
    }

    /**
     * Creates the list.
     * Called when the parent activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize the view.
        this.initList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets up the list controls.
     */
    public void initList() {
        setReports(dataManager.getApps());

        // Display the list.
        adapter = new RuleListAdapter(this, getActivity(), R.layout.report_list_row, getReports());
        // This relies on rootView from onCreateView, which has run by the time onActivityCreated
        // calls this.
        listView = (ListView) rootView.findViewById(R.id.reportListView);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(new ReportItemClickListener(this));

        // Restore the scroll position.
        if (scrollPosition > 0 || scrollTop != 0) {
            // (0, 0) is the list's default, so restoring is skipped then.
            this.listView.setSelectionFromTop(scrollPosition, scrollTop);
        }

    }

    /**
     * An empty list is replaced by a new list holding one placeholder with priority -1, so the
     * adapter always has a row. The caller's list is not modified in that case.
     */
    public void setReports(ArrayList reports) {
        this.reports = reports;

        if (this.reports.size() <= 0) {
            this.reports = new ArrayList();

            // Add an item indicating the list is empty.
            ReportItem empty = new ReportItem();
            empty.setPriority(-1);
            this.reports.add(empty);
        }
    }

    public ArrayList getReports() {
        return this.reports;
    }

    /**
     * Gets the scroll position for the list.
     */
    @Override
    public Bundle getReportState() {
        // Before the list exists this returns an empty bundle, and readers fall back to their
        // defaults of 0.
        Bundle scroll = new Bundle();

        if (this.listView != null) {
            scroll.putInt("scrollPosition", this.listView.getFirstVisiblePosition());
            View view = this.listView.getChildAt(0);
            // top is the first visible row's pixel offset from the list top, or 0 when no row is
            // laid out.
            int top = (view == null) ? 0 : view.getTop();
            scroll.putInt("top", top);
        }

        return scroll;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (this.listView != null) {
            // These keys differ from getReportState's, so onCreate can tell saved state from
            // arguments.
            outState.putInt("listScrollPosition", this.listView.getFirstVisiblePosition());
            View view = this.listView.getChildAt(0);
            int top = (view == null) ? 0 : view.getTop();
            outState.putInt("listScrollTop", top);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
