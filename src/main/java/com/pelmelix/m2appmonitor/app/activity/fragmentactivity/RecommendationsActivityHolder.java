package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist.RecommendationActionListener;
import com.pelmelix.m2appmonitor.app.applist.RecommendationsFragment;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

/**
 * Holder for the recommendations of one app, chosen by the "uid" extra; the recommendations
 * fragment goes into fragment_container.
 */
public class RecommendationsActivityHolder extends SherlockFragmentActivity implements RecommendationActionListener {

    String fragmentTag = "fragment1";
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendations_holder_layout);

        // After recreation the fragment manager restores the fragment itself.
        currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (currentFragment == null) {
            currentFragment = new RecommendationsFragment();
            // The fragment reads the "uid" extra as its argument.
            currentFragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, currentFragment, fragmentTag);
            ft.commit();
        }
    }

    /**
     * A criterion row (1..10) opens that criterion's details screen.
     */
    @Override
    public void showRecommendation(int recommendationID) {
        startActivity(IntentFactory.componentDetailsIntent(recommendationID)
                .putExtra("NOTIFICATIONS_VALUE", true));
    }

    /**
     * "All details" opens the app's details screen.
     */
    @Override
    public void showAppDetails(int uid) {
        startActivity(IntentFactory.applicationDetailsIntent(uid));
    }
}
