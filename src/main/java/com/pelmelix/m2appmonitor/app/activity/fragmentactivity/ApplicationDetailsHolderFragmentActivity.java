/*
 * Hosts the details screen of one installed app, whose uid arrives in the "uid" extra. onCreate
 * first confirms that the database holds a record for that uid, then picks the details fragment
 * type from SettingsManager.displayMode; with no record the activity finishes at once. The
 * fragment's tag is saved with the instance state, so a recreated activity reuses the fragment the
 * FragmentManager restored instead of adding another. The detail callbacks open follow-up screens,
 * close this one, or set the shared appDeleted flag.
 */
package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.applist.AppDetailsFragment;
import com.pelmelix.m2appmonitor.app.applist.CarrierAppDetailsFragment;
import com.pelmelix.m2appmonitor.app.applist.DetailsCallbacks;
import com.pelmelix.m2appmonitor.app.applist.OverviewCallback;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

public class ApplicationDetailsHolderFragmentActivity extends SherlockFragmentActivity implements
        OverviewCallback, DetailsCallbacks {

    /**
     * Its monitorHelper is told when this activity starts and stops.
     */
    private M2AppMonitorController2 appPreferences = M2AppMonitorController2
            .getInstance();
    private SettingsManager appConfig = SettingsManager.getInstance();

    String fragmentTag = "fragment1";
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.fragment_holder_layout);


        // 0 is used when the intent has no uid; the lookup below then decides whether the screen
        // stays open.
        int uid = 0;

        if (getIntent() != null) {
            uid = getIntent().getIntExtra("uid", 0);
        }

        // Restores the tag saved in onSaveInstanceState, falling back to "fragment1" on a first
        // launch or when no tag was stored.
        if (savedInstanceState != null) {
            fragmentTag = savedInstanceState.getString("fragmentTag");

            if (fragmentTag == null)
                fragmentTag = "fragment1";

        } else
            fragmentTag = "fragment1";

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        currentFragment = supportFragmentManager.findFragmentByTag(fragmentTag);
        // Null on a first launch; after recreation, the restored fragment is found here and
        // nothing new is added.
        if (currentFragment == null) {

            //Seeing if there is a record for the current uid
            DatabaseHandler.getInstance(this);
            // DatabaseHandler.getInstance is called first with its result discarded; the record
            // check then goes through the settings' analytics database.
            if (appConfig.analytics.database.getApplicationByUid(uid) != null) {
                FragmentTransaction ft = supportFragmentManager
                        .beginTransaction();

                // Modes 2 and 3 show AppDetailsFragment and mode 1 shows
                // CarrierAppDetailsFragment, each given the intent's extras as arguments; any
                // other mode adds nothing and commits an empty transaction.
                if (SettingsManager.displayMode == 2) {
                    currentFragment = new AppDetailsFragment();
                    currentFragment.setArguments(getIntent().getExtras());
                    ft.add(R.id.fragment_container, currentFragment, fragmentTag);
                } else if (SettingsManager.displayMode == 1) {
                    currentFragment = new CarrierAppDetailsFragment();
                    currentFragment.setArguments(getIntent().getExtras());
                    ft.add(R.id.fragment_container, currentFragment, fragmentTag);
                } else if (SettingsManager.displayMode == 3) {
                    currentFragment = new AppDetailsFragment();
                    currentFragment.setArguments(getIntent().getExtras());
                    ft.add(R.id.fragment_container, currentFragment, fragmentTag);
                }

                ft.commit();
            } else {
                // There is no record for the uid, so the screen closes without showing anything.
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        // activityStart runs before super.onStart and activityStop before super.onStop, so the
        // helper's start and stop calls stay paired.
        appPreferences.monitorHelper.activityStart(this);
        super.onStart();

    }

    @Override
    public void onStop() {
        appPreferences.monitorHelper.activityStop(this);
        super.onStop();

    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and returns false; other items go to the superclass.
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = false;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * A criterion row tapped in this pane (large screens) opens its details screen, as phones do.
     */
    @Override
    public void onDetailSelected(int uid) {
        startActivity(IntentFactory.componentDetailsIntent(uid));
    }

    /**
     * The details' back button: this screen goes back to the one below it.
     */
    @Override
    public void onUpdate() {
        finish();
    }

    /**
     * The carrier details call this with the uid of the shown app when that app was removed,
     * then close; a recommendations screen below reads appDeleted and closes too.
     */
    @Override
    public void onPageSelected(int page) {
        appConfig.appDeleted = true;
    }

    @Override
    public void onPageChanged(int page) {
    }

    /**
     * The family details call this when the shown app was removed, then close.
     */
    @Override
    public void onPackageRemoved(int uid) {
        appConfig.appDeleted = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            // Saves the shown fragment's tag so onCreate can find it again; with no fragment,
            // nothing is stored and onCreate falls back to "fragment1".
            outState.putString("fragmentTag", currentFragment.getTag());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Public View-parameter signature, as a layout android:onClick handler needs; it closes the
     * screen.
     */
    public void goBack(View v) {
        finish();
    }
}
