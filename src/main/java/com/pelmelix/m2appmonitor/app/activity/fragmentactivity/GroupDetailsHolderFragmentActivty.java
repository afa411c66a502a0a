/*
 * Holds one group or rule fragment, chosen by the launch intent's "whichFragment" number. It also
 * acts as the listener when those fragments ask for another screen: on phones it starts a new
 * instance of itself with a different number, while on tablets the add-member and member-selected
 * requests open nothing. The fragment is created in onStart rather than onCreate, after a lookup
 * by the saved tag, so a restored or already-added fragment is not added twice. When the user
 * opted in to analytics, onStart and onStop open and close a Flurry session around the visible
 * period.
 */
package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.group.AddGroupMemberFragment;
import com.pelmelix.m2appmonitor.app.group.EditGroupMemberFragment;
import com.pelmelix.m2appmonitor.app.group.GroupActionListener;
import com.pelmelix.m2appmonitor.app.group.GroupClickedListener;
import com.pelmelix.m2appmonitor.app.group.GroupMemberInfoFragment;
import com.pelmelix.m2appmonitor.app.group.NewDeviceRequestedListener;
import com.pelmelix.m2appmonitor.app.group.ViewAndEditGroupFragment;
import com.pelmelix.m2appmonitor.app.reports.ChoiceDialogCallbacks;
import com.pelmelix.m2appmonitor.app.reports.CreateRuleFragment;
import com.pelmelix.m2appmonitor.app.reports.OnRuleClickedListener;
import com.pelmelix.m2appmonitor.app.reports.PositionCallback;
import com.pelmelix.m2appmonitor.app.reports.RuleChoiceDialogCallbacks;
import com.pelmelix.m2appmonitor.app.reports.RulesTabsFragment;
import com.pelmelix.m2appmonitor.app.reports.UpdateRuleFragment;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import java.util.ArrayList;

public class GroupDetailsHolderFragmentActivty extends SherlockFragmentActivity implements
        NewDeviceRequestedListener, GroupClickedListener, GroupActionListener,
        PositionCallback, OnRuleClickedListener, ChoiceDialogCallbacks, RuleChoiceDialogCallbacks {

    private M2AppMonitorController2 appPreferences = M2AppMonitorController2.getInstance();
    private SettingsManager appConfig = SettingsManager.getInstance();

    String fragmentTag = "fragment1";
    Fragment currentFragment;

    /**
     * Index passed to createFragment, read from the intent; it is 0 when the extra is absent,
     * which selects ViewAndEditGroupFragment.
     */
    int whichFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.reports_holder_layout);

        if (getIntent() != null) {
            whichFragment = getIntent().getIntExtra("whichFragment", 0);
        }

        // Keeps the tag saved by onSaveInstanceState, defaulting to "fragment1" when there is
        // none.
        if (savedInstanceState != null) {
            fragmentTag = savedInstanceState.getString("fragmentTag");

            if (fragmentTag == null)
                fragmentTag = "fragment1";

        } else
            fragmentTag = "fragment1";
    }

    @Override
    public void onStart() {

        // The Flurry session starts only under the opt-in flag, and onStop ends it under the same
        // flag, so starts and ends pair up as long as the flag does not change in between.
        if (appConfig.categoryMap.flurryOptIn) {
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogEvents(true);

            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        }

        // onStart runs each time the screen becomes visible, so this lookup is what stops the
        // fragment being added again on later starts; only a miss calls showFragment.
        currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (currentFragment == null) {
            showFragment();
        }

        super.onStart();
    }

    // Creates the requested fragment and adds it to the holder
    public void showFragment() {
        // An index outside 0 to 6 gives null, and nothing is added.
        currentFragment = createFragment(whichFragment);
        if (currentFragment != null)
            addFragment(currentFragment);
    }

    /**
     * Creates the fragment for the given position, or null for an unknown one.
     *
     * @param whichFragment position of the fragment to create
     * @return the new fragment, or null
     */
    public Fragment createFragment(int whichFragment) {

        Fragment tempFragment = null;

        // Mapping: 0 view/edit group, 1 add member, 2 member info, 3 edit member, 4 rule tabs, 5
        // create rule, 6 update rule; for example, onRuleClicked's 6 yields UpdateRuleFragment.
        switch (whichFragment) {

            case 0:
                tempFragment = new ViewAndEditGroupFragment();
                break;

            case 1:
                tempFragment = new AddGroupMemberFragment();
                break;

            case 2:
                tempFragment = new GroupMemberInfoFragment();
                break;

            case 3:
                tempFragment = new EditGroupMemberFragment();
                break;
                
            case 4:
                tempFragment = new RulesTabsFragment();
                break;

            case 5:
                tempFragment = new CreateRuleFragment();
                break;

            case 6:
                tempFragment = new UpdateRuleFragment();
                break;
        }

        return tempFragment;
    }

    /**
     * Adds the given fragment to the holder, passing on the intent's extras.
     * 
     * @param frag fragment to add
     */
    public void addFragment(Fragment frag) {

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = supportFragmentManager.beginTransaction();

        // Set the input for the fragment
        frag.setArguments(getIntent().getExtras());

        // Every fragment goes into holder_slot1 under the current fragmentTag, the tag
        // onSaveInstanceState later stores.
        ft.add(R.id.holder_slot1, frag, fragmentTag);

        // commitAllowingStateLoss goes ahead even after the state has been saved, where commit
        // would throw IllegalStateException, at the cost of the change not being part of that
        // saved state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStop() {

        if (appConfig.categoryMap.flurryOptIn) {
            FlurryAgent.onEndSession(this);
        }

        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The action bar always shows the compose icon and the view-and-edit-group title,
        // whichever fragment is held.
        getSupportActionBar().setIcon(R.drawable.ic_compose);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_and_edit_group));
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Unlike the other holders, home here finishes and returns true; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            outState.putString("fragmentTag", currentFragment.getTag());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPositionChosen(int position) {
        // The notices tab lists these; the empty list's placeholder row opens nothing.
        ArrayList notices = ReportDataManager.getInstance().getApps();
        // Example: with three notices, positions 0 to 2 open a dialog for that item's priority,
        // and position 3 opens nothing.
        if (position < notices.size())
            startActivity(IntentFactory.dialogIntent(((ReportItem) notices.get(position)).getPriority()));
    }

    @Override
    public void onAddDeviceClicked() {

        // Phones get a new holder on fragment 1 (add member); tablets stay on this screen.
        if (getResources().getBoolean(R.bool.isTablet)) {

            // Do not start a new activity

        } else {

            // Open up a new activity

            Intent in = new Intent(this, GroupDetailsHolderFragmentActivty.class);
            Bundle bundle = new Bundle();
            bundle.putInt("whichFragment", 1);
            in.putExtras(bundle);
            startActivity(in);

        }

    }

    @Override
    public void onMemberSelected() {

        // Phones get a new holder on fragment 2 (member info); tablets stay on this screen.
        if (getResources().getBoolean(R.bool.isTablet)) {

            // Do not start a new activity

        } else {

            // Open up a new activity

            Intent in = new Intent(this, GroupDetailsHolderFragmentActivty.class);
            Bundle bundle = new Bundle();
            bundle.putInt("whichFragment", 2);
            in.putExtras(bundle);
            startActivity(in);

        }
    }

    @Override
    public void onRuleClicked(int category) {

        getResources().getBoolean(R.bool.isTablet);

        // Opens a new holder on fragment 6, UpdateRuleFragment, on phones and tablets alike.
        Intent in = new Intent(this, GroupDetailsHolderFragmentActivty.class);
        in.putExtra("whichFragment", 6);
        startActivity(in);
    }

}
