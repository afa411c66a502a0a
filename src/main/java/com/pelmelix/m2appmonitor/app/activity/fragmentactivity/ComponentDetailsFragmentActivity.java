/*
 * Hosts a single ComponentDetailFragment, handing it the launching intent's extras as arguments.
 * The fragment's tag is stored in the saved state, so a recreated activity finds the restored
 * fragment rather than adding a second one. The fragment reports back through
 * DetailsHolderListener, which either swaps this screen for the app's details or closes it.
 */
package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.detail.holder.ComponentDetailFragment;
import com.pelmelix.m2appmonitor.app.detail.holder.DetailsHolderListener;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

public class ComponentDetailsFragmentActivity extends SherlockFragmentActivity implements DetailsHolderListener {

    final String logTag = "ComponentDetailsFragmentActivity";

    SettingsManager appConfig = SettingsManager.getInstance();

    String fragmentTag = "fragment1";
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.component_details_holder_layout);

        // A missing bundle or tag leaves the default "fragment1", the tag the fragment is added
        // under below.
        if (savedInstanceState != null) {
            fragmentTag = savedInstanceState.getString("fragmentTag");

            if (fragmentTag == null)
                fragmentTag = "fragment1";

        } else
            fragmentTag = "fragment1";


        currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        // A new fragment is created and added to component_fragment_holder only when none was
        // restored under the tag; otherwise the restored one is kept.
        if (currentFragment == null) {

            currentFragment = new ComponentDetailFragment();
            // Arguments are set before the transaction adds the fragment, which is when Android
            // allows them to be set.
            currentFragment.setArguments(getIntent().getExtras());

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            ft.add(R.id.component_fragment_holder, currentFragment, fragmentTag);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home finishes and returns false; other items fall through to the superclass.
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
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void openAppDetails(int uid) {
        // "Back to details": shows the app's details screen in place of this one.
        startActivity(IntentFactory.applicationDetailsIntent(uid));
        // Calling finish after startActivity removes this screen from the back stack, so going
        // back from the app details skips it.
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current fragment's tag for the lookup in onCreate.
        if (currentFragment != null) {
            outState.putString("fragmentTag", currentFragment.getTag());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUidChanged(int uid) {
        // The app shown here was removed, so this screen has nothing left to show.
        finish();
    }
}
