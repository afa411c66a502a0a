package com.pelmelix.m2appmonitor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelmelix.m2appmonitor.R;

/**
 * Shown instead of the intro when the first scan reports that storage is too low (message 106).
 * It only tells the user and closes through closeBtn.
 */
public class NoStorageSpaceWarningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_storage_space_layout);
    }

    /**
     * Bound by android:onClick in no_storage_space_layout, so it stays public with one View
     * parameter.
     */
    public void closeBtn(View v) {
        finish();
    }
}
