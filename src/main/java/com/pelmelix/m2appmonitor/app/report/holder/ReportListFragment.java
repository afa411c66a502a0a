package com.pelmelix.m2appmonitor.app.report.holder;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.report.list.CrowdSourcedReportFragment;
import com.pelmelix.m2appmonitor.app.report.list.MyAppsReportFragment;

/**
 * The reports hub's list slot: two tabs, the user's own reports (MyAppsReportFragment, tab 0) and
 * the crowd-sourced ones (CrowdSourcedReportFragment, tab 1). Its arguments and getListState share
 * the keys ReportsHolderFragment keeps: scrollPosition, top, selectedTab,
 * crowdSourcedReportListScrollPosition, crowdSourcedReportListTop, itemSelectedPosition and
 * crowdSourcedItemSelectedPosition. The lists call the hosting activity (OnReportClickedListener).
 */
public class ReportListFragment extends SherlockFragment implements View.OnClickListener {

    int selectedTab = 0;
    MyAppsReportFragment myAppsList;
    CrowdSourcedReportFragment crowdSourcedList;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedTab = getArguments().getInt("selectedTab", 0);
        }
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("selectedTab", selectedTab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_list_tabs_layout, container, false);
        rootView.findViewById(R.id.my_apps_tab).setOnClickListener(this);
        rootView.findViewById(R.id.crowd_sourced_tab).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        myAppsList = (MyAppsReportFragment) manager.findFragmentByTag("myAppsReports");
        crowdSourcedList = (CrowdSourcedReportFragment) manager.findFragmentByTag("crowdSourcedReports");
        if (myAppsList == null) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            myAppsList = new MyAppsReportFragment();
            Bundle myApps = new Bundle();
            myApps.putInt("scrollPosition", args.getInt("scrollPosition", 0));
            myApps.putInt("top", args.getInt("top", 0));
            myApps.putInt("itemSelectedPosition", args.getInt("itemSelectedPosition", -1));
            myAppsList.setArguments(myApps);
            crowdSourcedList = new CrowdSourcedReportFragment();
            Bundle crowd = new Bundle();
            crowd.putInt("scrollPosition", args.getInt("crowdSourcedReportListScrollPosition", 0));
            crowd.putInt("top", args.getInt("crowdSourcedReportListTop", 0));
            crowd.putInt("crowdSourcedItemSelectedPosition", args.getInt("crowdSourcedItemSelectedPosition", -1));
            crowdSourcedList.setArguments(crowd);
            manager.beginTransaction()
                    .add(R.id.report_list_container, myAppsList, "myAppsReports")
                    .add(R.id.report_list_container, crowdSourcedList, "crowdSourcedReports")
                    .commit();
        }
        showTab(selectedTab);
    }

    /** Shows one list and hides the other. */
    public void showTab(int tab) {
        selectedTab = tab;
        getChildFragmentManager().beginTransaction()
                .show(tab == 0 ? myAppsList : crowdSourcedList)
                .hide(tab == 0 ? crowdSourcedList : myAppsList)
                .commitAllowingStateLoss();
        rootView.findViewById(R.id.my_apps_tab).setEnabled(tab != 0);
        rootView.findViewById(R.id.crowd_sourced_tab).setEnabled(tab != 1);
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId() == R.id.my_apps_tab ? 0 : 1);
    }

    /** Both lists' positions and selections and the tab shown, under the hub's keys. */
    public Bundle getListState() {
        Bundle state = new Bundle();
        Bundle myApps = myAppsList.getReportState();
        Bundle crowd = crowdSourcedList.getReportState();
        state.putInt("scrollPosition", myApps.getInt("scrollPosition", 0));
        state.putInt("top", myApps.getInt("top", 0));
        state.putInt("itemSelectedPosition", myApps.getInt("itemSelectedPosition", -1));
        state.putInt("selectedTab", selectedTab);
        state.putInt("crowdSourcedReportListScrollPosition", crowd.getInt("scrollPosition", 0));
        state.putInt("crowdSourcedReportListTop", crowd.getInt("top", 0));
        state.putInt("crowdSourcedItemSelectedPosition", crowd.getInt("crowdSourcedItemSelectedPosition", -1));
        return state;
    }

    /** Rebuilds both lists, e.g. after the reports' availability changed. */
    public void refresh() {
        myAppsList.refresh();
        crowdSourcedList.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selectedTab", selectedTab);
        super.onSaveInstanceState(outState);
    }
}
