package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appmonitor.R;

/**
 * Holder for the recommendations of one app, chosen by the "uid" extra; the recommendations
 * fragment goes into fragment_container.
 */
public class RecommendationsActivityHolder extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendations_holder_layout);
    }
}
