package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appmonitor.R;

/**
 * The home screen: tab pages in a ViewPager under a tab indicator. Started by the splash screen
 * and by notifications (IntentFactory); it is singleTop.
 */
public class HomeScreenFragmentActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_layout);
    }
}
