/*
 * Hosts a two-pane report screen in which a left holder shows a report list or a report and a
 * right holder shows a report, app details or a component detail. slot1Id and slot2Id record what
 * each holder holds, and createSlotFragment turns those ids back into fragments on first load,
 * after recreation and on reset. reportId chooses which report fills slot id 1. On tablets
 * selections swap fragments inside the holders; elsewhere only the list is loaded and selections
 * start a single-report activity. reportShifted marks the state where a report sits on the left
 * and app details on the right, which back or home undo; the fragment observes ReportStatusManager
 * from onCreate to onDestroy.
 */
package com.pelmelix.m2appmonitor.app.report.holder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.common.dialog.AlertDialogFragment;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.applist.AppDetailsFragment;
import com.pelmelix.m2appmonitor.app.applist.CarrierAppDetailsFragment;
import com.pelmelix.m2appmonitor.app.detail.holder.ComponentDetailFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.BatteryReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportContactsFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportDataFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportWifiVsMobileFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierRuntimeReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierTopResourceUsersFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportDataFragment2;
import com.pelmelix.m2appmonitor.app.report.carrier.CrowdReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CrowdSourcedReportDataUsageFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.TrendingAppsFragment;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import java.util.Observable;
import java.util.Observer;

public class ReportsHolderFragment extends SherlockFragment implements Observer {
    /**
     * Report index that createReportFragment receives whenever slot id 1 is built; it falls back
     * to 6 when restoring and to the notifier's defaultStatus on a fresh start.
     */
    int reportId;
    private SettingsManager appSettings = SettingsManager.getInstance();
    M2AppMonitorController2 analyticsManager = M2AppMonitorController2.getInstance();
    private ReportDataManager preferencesStore = ReportDataManager.getInstance();
    private ReportStatusManager reportNotifier = ReportStatusManager.getInstance();

    /**
     * Found in onActivityCreated, so every visibility change below needs that callback to have run
     * first.
     */
    LinearLayout leftHolder,rightHolder;
    /**
     * In portrait this decides which single holder is on screen, and it also feeds whether the up
     * arrow is enabled.
     */
    boolean leftHolderVisible;
    Fragment leftFragment,rightFragment;
    /**
     * Set by showFragmentWithUidList when a report moves into the left slot; only back or home
     * handling clears it, right after restoreDefaultFragments.
     */
    public boolean reportShifted=false;
    /**
     * Codes understood by createSlotFragment(int): 0 report list, 1 the report chosen by reportId,
     * 2 carrier app details, 3 component detail; a fresh start uses 0 on the left and 1 on the
     * right.
     */
    int slot1Id=0,slot2Id=0;
    /**
     * Fragments are registered with the activity's fragment manager under these tags, so a
     * fragment that survived recreation is found again instead of being added a second time.
     */
    String slot1Tag="fragmentSlot1";
    String slot2Tag="fragmentSlot2";
    /**
     * List state copied out of ReportListFragment before it is replaced and handed back by
     * createSlotFragment(0), so a rebuilt list returns to the same scroll, tab and selection; the
     * CS pair holds the crowd-sourced list's values.
     */
    int reportListScrollPosition = 0;
    int reportListTop = 0;
    int reportsListTabSelected = 0;
    int reportListCSScrollPosition = 0;
    int reportListCSTop = 0;
    /**
     * -1 marks no selection only until a state is saved; after a restore the missing-key fallback
     * is 0 instead.
     */
    int itemSelectedPosition = -1;
    int crowdSourcedItemSelectedPosition = -1;
    View rootView;
    View lineDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the home (up) item.
        setHasOptionsMenu(true);
        // A "whichTab" extra chooses the list's starting tab; a saved state read below overrides
        // it.
        if(getActivity().getIntent()!=null){
            reportsListTabSelected = getActivity().getIntent().getIntExtra("whichTab",0);
        }

        if(savedInstanceState!=null){
            // A missing tag falls back to the default so findFragmentByTag can still match the
            // fragment added under it.
            slot1Tag = savedInstanceState.getString("slot1Tag");

            if(slot1Tag==null){
                slot1Tag="fragmentSlot1";
            }
            slot2Tag = savedInstanceState.getString("slot2Tag");

            if(slot2Tag==null){
                slot2Tag="fragmentSlot2";
            }
            slot1Id = savedInstanceState.getInt("slot1ID",0);
            slot2Id = savedInstanceState.getInt("slot2ID",1);
            reportId = savedInstanceState.getInt("reportID",6);
            reportShifted = savedInstanceState.getBoolean("isReportShifted",false);
            leftHolderVisible = savedInstanceState.getBoolean("leftHolderVisible",true);
            reportListScrollPosition = savedInstanceState.getInt("reportListScrollPosition",0);
            reportListTop = savedInstanceState.getInt("reportListTop",0);
            reportsListTabSelected = savedInstanceState.getInt("reportsListTabSelected",0);
            reportListCSScrollPosition = savedInstanceState.getInt("reportListCSScrollPosition",0);
            reportListCSTop = savedInstanceState.getInt("reportListCSTop",0);
            itemSelectedPosition = savedInstanceState.getInt("itemSelectedPosition",0);
            crowdSourcedItemSelectedPosition = savedInstanceState.getInt("crowdSourcedItemSelectedPosition",0);
        }else{
            slot1Tag="fragmentSlot1";
            slot2Tag="fragmentSlot2";
            slot1Id=0;
            slot2Id=1;
            // A fresh start shows the notifier's default report in the right slot.
            reportId = reportNotifier.defaultStatus;
            reportShifted = false;
            leftHolderVisible = true;
        }
        // From here until onDestroy, update can arrive at any time, including before a view
        // exists.
        reportNotifier.addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates only when a container is supplied; with none, null is returned and rootView is
        // left unset.
        View view = null;
        if(container!=null){
            rootView = inflater.inflate(R.layout.reports_holder_layout, container, false);
            view = rootView;
        }
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lineDivider = rootView.findViewById(R.id.line_divider);
        leftHolder = (LinearLayout) rootView.findViewById(R.id.holder_slot1);
        rightHolder = (LinearLayout) rootView.findViewById(R.id.holder_slot2);
        // In portrait only one holder shows, chosen by leftHolderVisible; for example, after a
        // rotation with the right holder open (leftHolderVisible false), the right holder stays on
        // screen alone.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(leftHolderVisible){
                leftHolder.setVisibility(View.VISIBLE);
                rightHolder.setVisibility(View.GONE);
            }else{
                leftHolder.setVisibility(View.GONE);
                rightHolder.setVisibility(View.VISIBLE);
            }
        }else{
            // Landscape gets no explicit visibility here and keeps what the layout defines; only
            // an undefined orientation is set, both holders on tablets and just the left one
            // elsewhere.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED){
                if(getResources().getBoolean(R.bool.isTablet)){
                    leftHolder.setVisibility(View.VISIBLE);
                    rightHolder.setVisibility(View.VISIBLE);
                }else{
                    leftHolder.setVisibility(View.VISIBLE);
                    rightHolder.setVisibility(View.GONE);
                }
            }
        }

        // Tablets fill both slots; other devices load only the list, because their reports open in
        // a separate activity.
        if(getResources().getBoolean(R.bool.isTablet)){
            loadSlotFragments();
        }else{
            showSlot1Fragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isReportShifted = false;
        switch(item.getItemId()){
            // Same steps as handleBackPress: while shifted, a portrait screen showing only the
            // right holder just reveals the left one, and every other case rebuilds the list and
            // report and clears the shift. The return value is whether a shift was active, so an
            // unshifted home press returns false after showing the left holder.
            case android.R.id.home:
                isReportShifted=reportShifted;
                if(isReportShifted){
                    if(!leftHolderVisible){
                        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                            showLeftHolder();
                        }else{
                            restoreDefaultFragments();
                            reportShifted=false;
                            showLeftHolder();
                        }
                    }else{
                        restoreDefaultFragments();
                        reportShifted=false;
                        showLeftHolder();
                    }


                }else{
                    showLeftHolder();
                }


                return isReportShifted;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The up arrow is turned on when this fragment becomes visible and there is something to
        // go back to (the right holder alone in portrait, or a shift); becoming hidden always
        // turns it off. The null checks cover the hint arriving while no activity is attached.
        if(isVisibleToUser){
            if(getSherlockActivity()!=null){
                if((!leftHolderVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) || (reportShifted)){
                    getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }else{
            if(getSherlockActivity()!=null){
                getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    public void showLeftHolder() {
        leftHolderVisible = true;
        // Visibility changes only on tablets in portrait; landscape tablets keep both holders
        // shown, and on other devices only the flag changes.
        if(getResources().getBoolean(R.bool.isTablet)){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                leftHolder.setVisibility(View.VISIBLE);
                rightHolder.setVisibility(View.GONE);
            }
        }
        // While shifted, the up arrow stays on because going back still has to undo the shift.
        if(!reportShifted){
            getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }

    public void showRightHolder() {
        leftHolderVisible = false;
        if(getResources().getBoolean(R.bool.isTablet)){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                leftHolder.setVisibility(View.GONE);
                rightHolder.setVisibility(View.VISIBLE);
            }

        }
        // leftHolderVisible was just set to false, so the first clause reduces to "not landscape";
        // a tablet in portrait turns the up arrow on, and landscape does so only while shifted.
        if((!leftHolderVisible && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) || reportShifted){
            getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onStart() {
        // Paired with activityStop in onStop, so the helper sees each start matched by a stop.
        analyticsManager.monitorHelper.activityStart(getActivity());
        super.onStart();
    }


    @Override
    public void onResume() {
        // Checked on every resume, so returning from the settings screen opened by the button
        // below shows the reports again once collection is allowed.
        int status = appSettings.analytics.getUserSettings().collectData;
        // 0 means the user opted out of reports
        if(status == 0){
            ((LinearLayout) rootView.findViewById(R.id.opt_out_message_holder)).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.report_holder)).setVisibility(View.GONE);
            ((Button) rootView.findViewById(R.id.goToSettingsButton)).setOnClickListener(new SettingsButtonListener(this));
        } else {
            ((LinearLayout) rootView.findViewById(R.id.opt_out_message_holder)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.report_holder)).setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    public void showSlot1Fragment(){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        // Reuses a fragment restored under slot1Tag and adds one only when none exists, so
        // recreation does not stack two lists; commitAllowingStateLoss lets the commit go through
        // even after state has been saved, at the risk of that change being lost.
        leftFragment = manager.findFragmentByTag(slot1Tag);
        if(leftFragment==null){
            FragmentTransaction fragTransaction = manager.beginTransaction();
            leftFragment = createSlotFragment(slot1Id);
            fragTransaction.add(R.id.holder_slot1, leftFragment, slot1Tag);
            fragTransaction.commitAllowingStateLoss();
        }
    }

    public void loadSlotFragments(){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        // Each slot is built only when no fragment carries its tag, so restored fragments stay as
        // they are. createSlotFragment runs before getExtras, so keys that createReportFragment
        // writes to the intent are in the copied arguments; for example, reportId 6 puts
        // "resource_selected" 0 there.
        leftFragment = manager.findFragmentByTag(slot1Tag);
        rightFragment = manager.findFragmentByTag(slot2Tag);
        if(leftFragment==null){
            leftFragment = createSlotFragment(slot1Id);
            fragTransaction.replace(R.id.holder_slot1, leftFragment, slot1Tag);
        }
        if(rightFragment==null){
            rightFragment = createSlotFragment(slot2Id);
            rightFragment.setArguments(getActivity().getIntent().getExtras() );
            fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
        }
        fragTransaction.commitAllowingStateLoss();
    }

    public void reloadRightFragment(){
        if(getResources().getBoolean(R.bool.isTablet)) {
            FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
            FragmentTransaction fragTransaction = manager.beginTransaction();
            fragTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            // On tablets this resets to the notifier's default report and rebuilds slot 2 from
            // slot2Id, replacing whatever the right holder showed; other devices ignore the call.
            reportId = reportNotifier.defaultStatus;
            rightFragment = manager.findFragmentByTag(slot2Tag);
            rightFragment = createSlotFragment(slot2Id);
            rightFragment.setArguments(getActivity().getIntent().getExtras() );
            fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
            fragTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Maps a slot id to a new fragment, and any other id returns null. Case 0 packs the saved list
     * state into arguments, so the new list restores its scroll, tab and selection.
     */
    public Fragment createSlotFragment(int slotId){
        Fragment newFragment=null;
        Bundle arguments=null;
        switch (slotId){
            case 0: newFragment = new ReportListFragment();
                arguments=new Bundle();
                arguments.putInt("scrollPosition", reportListScrollPosition);
                arguments.putInt("top", reportListTop);
                arguments.putInt("selectedTab", reportsListTabSelected);
                arguments.putInt("crowdSourcedReportListScrollPosition", reportListCSScrollPosition);
                arguments.putInt("crowdSourcedReportListTop", reportListCSTop);
                arguments.putInt("itemSelectedPosition",itemSelectedPosition);
                arguments.putInt("crowdSourcedItemSelectedPosition",crowdSourcedItemSelectedPosition);
                newFragment.setArguments(arguments);
                break;
            // Reads reportId, so callers must set reportId before building this slot.
            case 1:

                newFragment = createReportFragment(reportId);
                break;
            case 2:
                newFragment = new CarrierAppDetailsFragment();
                break;
            case 3:
                newFragment = new ComponentDetailFragment();

        }
        return newFragment;
    }

    /**
     * Several indexes share one class and are told apart through extras written to the activity's
     * intent: "resource_selected" for the carrier and top-user reports (14 gives
     * CarrierTopResourceUsersFragment with 1), and "selectedReport" holding the index itself for
     * the crowd and trending reports. These extras stay on the intent and reach the fragment's
     * arguments when a caller later copies the intent extras. An index without a case, such as 8,
     * returns null.
     */
    public Fragment createReportFragment(int reportIndex){
        Fragment newFragment=null;
        switch (reportIndex){
            case 0: newFragment = new CarrierReportDataFragment2();
                break;
            case 1: newFragment = new BatteryReportFragment();
                break;
            case 2: newFragment = new CarrierRuntimeReportFragment();
                break;
            case 3: newFragment = new CarrierReportContactsFragment();
                break;
            case 4: getActivity().getIntent().putExtra("resource_selected", 7);
                newFragment = new CarrierReportFragment();
                break;
            case 5: newFragment = new CarrierReportWifiVsMobileFragment();
                break;
            case 6: getActivity().getIntent().putExtra("resource_selected", 0);
                newFragment = new CarrierTopResourceUsersFragment();
                break;
            case 7: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new CrowdSourcedReportDataUsageFragment();
                break;
            case 9: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new CrowdSourcedReportDataUsageFragment();
                break;
            case 10: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new CrowdReportFragment();
                break;
            case 11: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new CrowdReportFragment();
                break;
            case 12: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new CrowdReportFragment();
                break;
            case 13: newFragment = new CarrierReportDataFragment();
                break;
            case 14: getActivity().getIntent().putExtra("resource_selected", 1);
                newFragment = new CarrierTopResourceUsersFragment();
                break;
            case 15: getActivity().getIntent().putExtra("resource_selected", 2);
                newFragment = new CarrierTopResourceUsersFragment();
                break;
            case 16: getActivity().getIntent().putExtra("resource_selected", 3);
                newFragment = new CarrierReportFragment();
                break;
            case 17: getActivity().getIntent().putExtra("resource_selected", 4);
                newFragment = new CarrierReportFragment();
                break;
            case 18: getActivity().getIntent().putExtra("resource_selected", 5);
                newFragment = new CarrierReportFragment();
                break;
            case 19: getActivity().getIntent().putExtra("resource_selected", 6);
                newFragment = new CarrierReportFragment();
                break;
            case 20: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new TrendingAppsFragment();
                break;
            case 21: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new TrendingAppsFragment();
                break;
            case 22: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new TrendingAppsFragment();
                break;
            case 23: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new TrendingAppsFragment();
                break;
            case 24: getActivity().getIntent().putExtra("selectedReport", reportIndex);
                newFragment = new TrendingAppsFragment();
                break;

        }
        return newFragment;
    }

    /**
     * Same index mapping as createReportFragment, but "resource_selected" goes into the given
     * bundle, which becomes the fragment's arguments, so arguments must be non-null for 4, 6 and
     * 14–19. The crowd and trending cases still write "selectedReport" to the intent, and 20–24
     * return early without receiving the bundle.
     */
    public Fragment createSlotFragment(int slotId,Bundle arguments){
        Fragment newFragment=null;
        switch (slotId){
            case 0: newFragment = new CarrierReportDataFragment2();
                break;
            case 1: newFragment = new BatteryReportFragment();
                break;
            case 2: newFragment = new CarrierRuntimeReportFragment();
                break;
            case 3: newFragment = new CarrierReportContactsFragment();
                break;
            case 4: arguments.putInt("resource_selected", 7);
                newFragment = new CarrierReportFragment();
                break;
            case 5: newFragment = new CarrierReportWifiVsMobileFragment();
                break;
            case 6: arguments.putInt("resource_selected", 0);
                newFragment = new CarrierTopResourceUsersFragment();
                break;
            case 7: getActivity().getIntent().putExtra("selectedReport", slotId);
                newFragment = new CrowdSourcedReportDataUsageFragment();
                break;
            case 9: getActivity().getIntent().putExtra("selectedReport", slotId);
                newFragment = new CrowdSourcedReportDataUsageFragment();
                break;
            case 10: getActivity().getIntent().putExtra("selectedReport", slotId);
                newFragment = new CrowdReportFragment();
                break;
            case 11: getActivity().getIntent().putExtra("selectedReport", slotId);
                newFragment = new CrowdReportFragment();
                break;
            case 12: getActivity().getIntent().putExtra("selectedReport", slotId);
                newFragment = new CrowdReportFragment();
                break;
            case 13: newFragment = new CarrierReportDataFragment();
                break;
            case 14: arguments.putInt("resource_selected", 1);
                newFragment = new CarrierTopResourceUsersFragment();
                break;
            case 15: arguments.putInt("resource_selected", 2);
                newFragment = new CarrierTopResourceUsersFragment();
                break;
            case 16: arguments.putInt("resource_selected", 3);
                newFragment = new CarrierReportFragment();
                break;
            case 17: arguments.putInt("resource_selected", 4);
                newFragment = new CarrierReportFragment();
                break;
            case 18: arguments.putInt("resource_selected", 5);
                newFragment = new CarrierReportFragment();
                break;
            case 19: arguments.putInt("resource_selected", 6);
                newFragment = new CarrierReportFragment();
                break;
            case 20: getActivity().getIntent().putExtra("selectedReport", slotId);
                return new TrendingAppsFragment();
            case 21: getActivity().getIntent().putExtra("selectedReport", slotId);
                return new TrendingAppsFragment();
            case 22: getActivity().getIntent().putExtra("selectedReport", slotId);
                return new TrendingAppsFragment();
            case 23: getActivity().getIntent().putExtra("selectedReport", slotId);
                return new TrendingAppsFragment();
            case 24: getActivity().getIntent().putExtra("selectedReport", slotId);
                return new TrendingAppsFragment();
        }
        // Keeps an unmatched index returning null rather than calling setArguments on nothing.
        if(newFragment!=null){
            newFragment.setArguments(arguments);
        }
        return newFragment;
    }

    /**
     * slot2Id 1 means a rebuild recreates the right slot from reportId, so callers set reportId to
     * match the fragment shown.
     */
    public void showRightFragment(Fragment fragmentNew, Bundle arguments){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        slot2Id = 1;
        rightFragment=fragmentNew;
        rightFragment.setArguments(arguments);
        fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Takes the intent extras as arguments, so createReportFragment must already have run for its
     * "resource_selected" or "selectedReport" key to be included.
     */
    public void showRightFragment(Fragment rFragment){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        slot2Id = 1;
        rightFragment=rFragment;
        rightFragment.setArguments(getActivity().getIntent().getExtras());
        fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Shifts the layout: the given report moves into slot 1 and app details for uid go into slot
     * 2, and both replacements are committed in one transaction. If slot 1 still held the list,
     * its state is saved first so restoreDefaultFragments can rebuild the list at the same place.
     */
    public void showFragmentWithUidList(Fragment fragment,int uid){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        slot2Id = 2;
        rightFragment = new CarrierAppDetailsFragment();
        Bundle arguments=new Bundle();
        arguments.putInt("uid", uid );
        arguments.putBoolean("canDelayListView",true);
        rightFragment.setArguments(arguments);
        if(slot1Id==0){
            // The cast relies on slot id 0 meaning a ReportListFragment, which is what
            // createSlotFragment(0) builds.
            arguments = ((ReportListFragment)leftFragment).getListState();
            reportListScrollPosition = arguments.getInt("scrollPosition", 0);
            reportListTop = arguments.getInt("top", 0);
            reportsListTabSelected = arguments.getInt("selectedTab",0);
            reportListCSScrollPosition = arguments.getInt("crowdSourcedReportListScrollPosition",0);
            reportListCSTop = arguments.getInt("crowdSourcedReportListTop",0);
            itemSelectedPosition = arguments.getInt("itemSelectedPosition",0);
            crowdSourcedItemSelectedPosition = arguments.getInt("crowdSourcedItemSelectedPosition",0);
        }
        // Slot id 1 now describes the left holder, so restoreDefaultFragments knows to read the
        // report's state through BaseReportFragment.
        slot1Id = 1;
        leftFragment=fragment;
        fragTransaction.replace(R.id.holder_slot1, leftFragment, slot1Tag);
        fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
        fragTransaction.commitAllowingStateLoss();
        reportShifted=true;
    }

    /**
     * Keeps the current right fragment and only calls selectUid when its class name contains
     * "ApplicationDetailsFragment" and slot2Id is 2; otherwise it commits a new
     * CarrierAppDetailsFragment for uid. The transaction is committed only in that second case.
     */
    public void showUidInRightHolder(int uid){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        boolean createNewAppDetailFragment=true;
        if(rightFragment!=null){
            if(rightFragment.getClass().getName().contains("ApplicationDetailsFragment")){
                if(slot2Id==2){
                    slot2Id=2;
                    selectUid(uid);
                    createNewAppDetailFragment=false;
                }
            }
        }
        if(createNewAppDetailFragment){
            slot2Id = 2;
            rightFragment = new CarrierAppDetailsFragment();
            Bundle arguments=new Bundle();
            arguments.putInt("uid", uid );
            arguments.putBoolean("canDelayListView",true);
            rightFragment.setArguments(arguments);
            fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
            fragTransaction.commitAllowingStateLoss();
        }
    }

    public void selectUid(int uid){
        // displayMode chooses the cast target: 1 expects CarrierAppDetailsFragment and any other
        // value expects AppDetailsFragment. slot2Id 2 confirms that the right slot holds app
        // details.
        if(SettingsManager.displayMode==1){
            if(slot2Id==2){
                ((CarrierAppDetailsFragment)rightFragment).selectApp(uid,true);
            }
        }else{
            if(slot2Id==2){
                ((AppDetailsFragment)rightFragment).showApp(uid);
            }
        }
    }

    public void showComponentDetail(int compId){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // Slot id 3 records a component detail in the right slot; compId travels to it as
        // "WHICH_COMPONENT".
        slot2Id = 3;
        rightFragment = new ComponentDetailFragment();
        Bundle arguments=new Bundle();
        arguments.putInt("WHICH_COMPONENT", compId);
        rightFragment.setArguments(arguments);
        fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
        fragTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onStop() {
        analyticsManager.monitorHelper.activityStop(getActivity());
        super.onStop();
    }

    /**
     * Undoes a shift by putting the list back in slot 1 and a report in slot 2. Arguments are read
     * before leftFragment is replaced: from the report's getReportState when slot 1 held a report,
     * otherwise from the intent extras. The rebuilt list picks up the state saved in
     * showFragmentWithUidList.
     */
    public void restoreDefaultFragments(){
        FragmentManager manager = getSherlockActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        fragTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        Bundle arguments;
        if(slot1Id==1){
            arguments = ((BaseReportFragment)leftFragment).getReportState();
        }else{
            arguments = getActivity().getIntent().getExtras();
        }
        slot1Id=0;
        leftFragment = createSlotFragment(slot1Id);
        fragTransaction.replace(R.id.holder_slot1, leftFragment, slot1Tag);
        slot2Id=1;
        rightFragment = createSlotFragment(slot2Id);
        rightFragment.setArguments(arguments);
        fragTransaction.replace(R.id.holder_slot2, rightFragment, slot2Tag);
        fragTransaction.commitAllowingStateLoss();
    }

    public void onReportSelected(int selectedReport){
        // Set first so the right slot rebuilds as this report after recreation. On tablets the
        // fragment is created before showRightFragment copies the intent extras, so the keys it
        // writes are included.
        reportId = selectedReport;
        if(getResources().getBoolean(R.bool.isTablet)){
            Fragment newFragment = createReportFragment(selectedReport);
            showRightFragment(newFragment);
            showRightHolder();
        }else{
            startActivity(IntentFactory.reportSingleIntent(selectedReport));
        }
    }

    public void showReportWithButton(int whichButtonSelected){

        // Always opens report 13 and passes the button index as "whichButtonSelected", in the
        // arguments on tablets and as an intent extra otherwise.
        reportId = 13;
        if(getResources().getBoolean(R.bool.isTablet)){
            Fragment newFragment = createReportFragment(13);
            Bundle arguments = new Bundle();
            arguments.putInt("whichButtonSelected",whichButtonSelected);
            showRightFragment(newFragment,arguments);
            showRightHolder();

            // Observers are told about report 13. If this bundle reaches update here, it is not an
            // Integer, so this fragment takes no action on it.
            Bundle data=new Bundle();
            data.putInt("flag",1);
            data.putInt("reportType",13);
            reportNotifier.notifyChanged(data);
        }else{
            Intent intent = IntentFactory.reportSingleIntent(13);
            intent.putExtra("whichButtonSelected",whichButtonSelected);
            startActivity(intent);
        }
    }

    public void showRightIfNotShifted(){
        // While shifted, the holders are not switched, so the shifted pair stays on screen.
        if(!reportShifted){
            showRightHolder();
        }
    }

    public void refreshLeftFragment() {
        // Only the list in slot id 0 has refresh; when a report fills slot 1, nothing happens.
        if(slot1Id == 0&& leftFragment!=null){
            ((ReportListFragment)leftFragment).refresh();
        }
    }

    /**
     * Tablets only. When not shifted, the left report is built from the field reportId with
     * arguments, and reportId2 becomes the uid for the app-details side. When already shifted,
     * only the uid shown on the right changes.
     */
    public void showReportWithArgs(int reportId2,Bundle arguments){
        if(getResources().getBoolean(R.bool.isTablet)){
            if(!reportShifted){
                showFragmentWithUidList(createSlotFragment(reportId,arguments),reportId2);
            }else{
                showUidInRightHolder(reportId2);
            }

            showRightHolder();
        }
    }

    public void onComponentSelected(int componentId){
        showComponentDetail(componentId);
        showRightHolder();
    }

    public void finishActivityFromSlot(int slot){
        getActivity().finish();
    }

    /**
     * Shows the uid's details and then, on portrait tablets, makes the right holder the visible
     * one.
     */
    public void showUidAndRight(int uid){
        showUidInRightHolder(uid);
        showRightHolder();
    }

    public void finishActivityFromList(int position){
        getActivity().finish();
    }

    /**
     * Any earlier "dialog" fragment is removed in its own committed transaction, and that removal
     * is put on the back stack. The new AlertDialogFragment is shown under the same tag, so a
     * second call replaces the first dialog rather than stacking on it.
     */
    public void showDialog(int title, int body){
        FragmentTransaction transaction = getSherlockActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getSherlockActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        AlertDialogFragment.newInstance(title, body).show(getSherlockActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Tags are taken from the live fragments so that onCreate looks up the same ones. A slot
        // with no fragment leaves its key absent, and onCreate then uses the default tag. The key
        // names must match onCreate's reads exactly, including "slot1ID" and "slot2ID".
        if(leftFragment!=null){
            outState.putString("slot1Tag",leftFragment.getTag());
        }
        if(rightFragment!=null){
            outState.putString("slot2Tag",rightFragment.getTag());
        }
        outState.putInt("slot1ID",slot1Id);
        outState.putInt("slot2ID",slot2Id);
        outState.putInt("reportID",reportId);
        outState.putBoolean("isReportShifted",reportShifted);
        outState.putBoolean("leftHolderVisible", leftHolderVisible);
        outState.putInt("reportListScrollPosition",reportListScrollPosition);
        outState.putInt("reportListTop",reportListTop);
        outState.putInt("reportsListTabSelected", reportsListTabSelected);
        outState.putInt("reportListCSScrollPosition",reportListCSScrollPosition);
        outState.putInt("reportListCSTop",reportListCSTop);
        outState.putInt("itemSelectedPosition",itemSelectedPosition);
        outState.putInt("crowdSourcedItemSelectedPosition",crowdSourcedItemSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    public void onDataUpdated(){

    }

    /**
     * Returns true when a shift was active, telling the caller that back was consumed. In portrait
     * with only the right holder showing, the first press reveals the left holder and keeps the
     * shift, and a second press restores the defaults; in landscape one press restores them.
     */
    public boolean handleBackPress(){
        boolean isReportShifted = false;
        isReportShifted = reportShifted;
        if(isReportShifted){
            if(!leftHolderVisible){
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    showLeftHolder();
                }else{
                    restoreDefaultFragments();
                    reportShifted=false;
                    showLeftHolder();
                }
            }else{
                restoreDefaultFragments();
                reportShifted=false;
                showLeftHolder();
            }
        }
        return isReportShifted;
    }

    @Override
    public void onDestroy() {
        // Paired with addObserver in onCreate; without it the singleton notifier would keep this
        // fragment and call update after it is destroyed.
        reportNotifier.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Integer payloads act. Anything else fails the cast, has its exception printed and
        // leaves type at -1, which matches no case.
        if(data!=null){
            int type = -1;
            try{
                type = (Integer)data;
            }catch(Exception exc){
                exc.printStackTrace();
            }

            switch(type){
                // 2 asks for the right-hand report to be reloaded
                case 2: reloadRightFragment();

                default:

            }
        }
    }


}
