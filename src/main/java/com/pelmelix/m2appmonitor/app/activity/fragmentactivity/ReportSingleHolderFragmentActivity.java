package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.listeners.ItemCallback;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.report.carrier.BatteryReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportContactsFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportDataFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportDataFragment2;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierReportWifiVsMobileFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierRuntimeReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CarrierTopResourceUsersFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CrowdReportFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.CrowdSourcedReportDataUsageFragment;
import com.pelmelix.m2appmonitor.app.report.carrier.TrendingAppsFragment;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

/**
 * Phone holder for one report, chosen by the "whichFragment" extra (the report index of
 * ReportsHolderFragment); the report fragment goes into fragment_container. It answers the
 * callbacks its reports cast it to: an app tapped opens its details, the info item shows the
 * report's info, a pie slice opens the data report on that button.
 */
public class ReportSingleHolderFragmentActivity extends SherlockFragmentActivity implements ListCallback, ItemCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_single_holder_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the FragmentManager brings the report back itself.
        if (savedInstanceState == null) {
            Fragment report = createReportFragment(getIntent().getIntExtra("whichFragment", 6));
            if (report != null) {
                report.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, report).commit();
            }
        }
    }

    /**
     * The report index map of ReportsHolderFragment.createReportFragment; a report's parameter
     * goes into the intent extras that become its arguments.
     */
    Fragment createReportFragment(int reportIndex) {
        Intent intent = getIntent();
        switch (reportIndex) {
            case 0: return new CarrierReportDataFragment2();
            case 1: return new BatteryReportFragment();
            case 2: return new CarrierRuntimeReportFragment();
            case 3: return new CarrierReportContactsFragment();
            case 4: intent.putExtra("resource_selected", 7);
                return new CarrierReportFragment();
            case 5: return new CarrierReportWifiVsMobileFragment();
            case 6: intent.putExtra("resource_selected", 0);
                return new CarrierTopResourceUsersFragment();
            case 7:
            case 9: intent.putExtra("selectedReport", reportIndex);
                return new CrowdSourcedReportDataUsageFragment();
            case 10:
            case 11:
            case 12: intent.putExtra("selectedReport", reportIndex);
                return new CrowdReportFragment();
            case 13: return new CarrierReportDataFragment();
            case 14: intent.putExtra("resource_selected", 1);
                return new CarrierTopResourceUsersFragment();
            case 15: intent.putExtra("resource_selected", 2);
                return new CarrierTopResourceUsersFragment();
            case 16: intent.putExtra("resource_selected", 3);
                return new CarrierReportFragment();
            case 17: intent.putExtra("resource_selected", 4);
                return new CarrierReportFragment();
            case 18: intent.putExtra("resource_selected", 5);
                return new CarrierReportFragment();
            case 19: intent.putExtra("resource_selected", 6);
                return new CarrierReportFragment();
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: intent.putExtra("selectedReport", reportIndex);
                return new TrendingAppsFragment();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** An app picked in the report: its details. */
    @Override
    public void onStateRestored(int uid, Bundle scroll) {
        startActivity(IntentFactory.applicationDetailsIntent(uid));
    }

    /** The report's info: its title and message. */
    @Override
    public void onScrollPositionChanged(int title, int message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** A pie slice: the data report with that button selected. */
    @Override
    public void onItemSelected(int whichButtonSelected) {
        Intent intent = IntentFactory.reportSingleIntent(13);
        intent.putExtra("whichButtonSelected", whichButtonSelected);
        startActivity(intent);
    }
}
