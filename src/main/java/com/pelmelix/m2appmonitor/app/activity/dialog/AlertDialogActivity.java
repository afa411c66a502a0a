/*
 * Shows recommendation text for one monitored component, picked by the component name the
 * launching intent passes in "WHICH_COMPONENT". onCreate fixes the orientation from the shared
 * settings and puts the name in the title view. It then compares the name with ten localized
 * component names and fills the content view with the matching HTML recommendations. The up button
 * in the action bar closes the screen.
 */
package com.pelmelix.m2appmonitor.app.activity.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

public class AlertDialogActivity extends SherlockActivity {

    final String logTag = "AlertDialogActivity";

    /**
     * Shared settings singleton; only refreshInterval is read from it here, to choose the
     * orientation.
     */
    private SettingsManager appConfig = SettingsManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Values below 3 lock portrait and anything else locks landscape: refreshInterval 2 gives
        // portrait, while 3 or 7 gives landscape.
        if (appConfig.refreshInterval < 3) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent myIntent = getIntent();
        // The caller must send the name as the exact text of one of the string resources compared
        // below, in the current locale, or no branch sets the content view.
        String str = myIntent.getStringExtra("WHICH_COMPONENT");

        // The layout must be set before findViewById, which otherwise finds no views.
        setContentView(R.layout.alert_dialog_screen);

        TextView title = (TextView) findViewById(R.id.page_title);
        TextView alert_content = (TextView) findViewById(R.id.page_content);

        title.setText(str);

        // str is dereferenced here, so the extra has to be present; a missing one would throw a
        // NullPointerException.
        Log.d("TAG", "Component:" + str + ", String:" + str.toString());

        Resources res = getResources();

        // These are independent ifs rather than else-if, so every comparison runs; if two resource
        // names were equal, the later branch's text would win. Html.fromHtml turns the resource
        // markup into styled text.
        if (str.toString().equals(getResources().getString(R.string.analytics))) {

            alert_content.setText(Html.fromHtml(res.getString(R.string.analytics_recommendations_red)));
            Log.d("TAG", "Got In:" + str.toString());

        }

        if (str.toString().equals(getResources().getString(R.string.battery))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.battery_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.cpu))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.cpu_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.crashes))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.crashes_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.data_usage))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.data_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.memory))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.memory_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.permissions))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.permissions_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.storage_space))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.storage_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.notification_access))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.notification_recommendations_red)));
        }

        if (str.toString().equals(getResources().getString(R.string.update_frequency))) {
            alert_content.setText(Html.fromHtml(res.getString(R.string.updates_recommendations_red)));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home finishes the screen and reports false; every other item goes to the superclass.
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

}
