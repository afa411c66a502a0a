/*
 * Runs a settings screen whose pager pages report edits through onStatesChanged (checkboxes) and
 * onCountsChanged (sliders). The activity only buffers these edits in fields, relabels the done
 * button and keeps them across recreation in the instance-state Bundle. Nothing is saved until
 * skipIntro runs. It first writes the checkbox choices to the database and the SettingsManager
 * singleton, cancels or refreshes notifications and logs an event, then writes the slider values.
 * A changed flagging sensitivity hands off to SettingsLoadRunnable on a worker thread; every other
 * path finishes at once.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist.SummaryListener;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.adapter.pager.SettingsPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Every OnGestureListener callback returns false or does nothing, so touches forwarded by
 * onTouchEvent reach the detector but trigger no action.
 */
public class SettingsActivity extends SherlockFragmentActivity implements GestureDetector.OnGestureListener, SummaryListener{

    SettingsPagerAdapter pagerAdapter;
    ViewPager viewPager;

    PageIndicator pageIndicator;
    Button doneButton;
    /**
     * Each flag flips on every tap of its checkbox and is reset in onStart; these two flags only
     * decide the done button's label.
     */
    boolean dataCollectionToggled;
    boolean notificationBarToggled;
    /**
     * Set only by onStatesChanged; skipIntro saves the checkbox values only when this is true.
     */
    boolean checkBoxChanged;
    boolean dataCollectionEnabled;
    boolean notificationBarEnabled;
    boolean analyticsEnabled;
    boolean includeAppsEnabled;
    boolean globalStatsEnabled;
    /**
     * Set only by onCountsChanged; it gates the slider branch of skipIntro.
     */
    boolean seekBarChanged;

    /**
     * Pending slider values. They start from the stored settings and are written back only if they
     * differ from them.
     */
    int notificationFrequency;
    int flaggingSensitivity;

    protected GestureDetector gestureDetector;
    private boolean active = true;
    /**
     * Shared singleton; SplashScreenActivity observes the same instance.
     */
    SettingsManager monitorState = SettingsManager.getInstance();
    private M2AppMonitorController2 monitorController = M2AppMonitorController2.getInstance();
    /**
     * Cleared by showSavingProgress so that a back press cannot close the screen while the worker
     * thread is saving.
     */
    boolean backPressEnabled = true;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        gestureDetector = new GestureDetector(this, this);

        setContentView(R.layout.themed_circles);

        //Add skip (done) button
        doneButton = (Button)findViewById(R.id.intro_skip_btn);
        // Starts as "done"; a change from either page callback relabels it to "save changes".
        doneButton.setText(getResources().getString(R.string.done));

        // Reset first so that a fresh start with no saved state has no pending edits.
        checkBoxChanged = false;
        dataCollectionEnabled = false;
        notificationBarEnabled = false;
        analyticsEnabled = false;
        includeAppsEnabled = false;
        globalStatsEnabled = false;
        seekBarChanged = false;

        // Set the active values for the sliders
        notificationFrequency = monitorState.categoryMap.notificationLevel;
        flaggingSensitivity = monitorState.analytics.getMonitorSettings().sensitivityMultiplier;

        //Setup pager and adapter
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        //Setup circle indicator
        pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        ((CirclePageIndicator)pageIndicator).setSnap(true);
        ((CirclePageIndicator)pageIndicator).setOnPageChangeListener(new SettingsPageChangeListener(this));

        // Keys match those written in onSaveInstanceState; a missing int key falls back to the
        // stored settings.
        if (savedInstanceState != null) {
            checkBoxChanged = savedInstanceState.getBoolean("isCheckBoxChanged", checkBoxChanged);
            dataCollectionEnabled = savedInstanceState.getBoolean("bool_data_collection", dataCollectionEnabled);
            notificationBarEnabled = savedInstanceState.getBoolean("bool_notification_bar", notificationBarEnabled);
            analyticsEnabled = savedInstanceState.getBoolean("bool_flurry", analyticsEnabled);
            includeAppsEnabled = savedInstanceState.getBoolean("bool_include_apps", includeAppsEnabled);
            globalStatsEnabled = savedInstanceState.getBoolean("bool_global_stats", globalStatsEnabled);
            seekBarChanged = savedInstanceState.getBoolean("isSeekBarChanged", seekBarChanged);
            notificationFrequency = savedInstanceState.getInt("notificationFrequency", monitorState.categoryMap.notificationLevel);
            flaggingSensitivity = savedInstanceState.getInt("flaggingSensitivity", monitorState.analytics.getMonitorSettings().sensitivityMultiplier);

            // The button label is not part of the saved state, so it is set again from the
            // restored flags.
            if (checkBoxChanged || seekBarChanged) {
                doneButton.setText(getResources().getString(R.string.saveChanges));
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStart() {

        // The session opened here is closed in onStop, which keeps starts and ends paired.
        monitorController.monitorHelper.startSession(this);
        monitorController.monitorHelper.logEvent("settingsPage");
        // Because these are reset here, the label toggles count taps only since the screen last
        // became visible.
        dataCollectionToggled = false;
        notificationBarToggled = false;

        super.onStart();
    }

    @Override
    protected void onStop() {
        monitorController.monitorHelper.endSession(this);
        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    // Shows whether the monitoring service is running
    public void serviceStatusBtn(View v) {

        // The lookup searches only v and its children, so the handler must receive a view that is,
        // or contains, statusBtn.
        Button serviceStatusBtn = (Button)v.findViewById(R.id.statusBtn);

        boolean active = false;

        //Get list of Running Services to find our Monitoring Service
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services;
        // Integer.MAX_VALUE asks for every running service. The match is by exact class name.
        services = manager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(AppInsightService.class.getName()))
                active = true;
        }

        if (active)
            serviceStatusBtn.setText(getResources().getString(R.string.service_running));
        else
            serviceStatusBtn.setText(getResources().getString(R.string.service_stopped));

    }


    public void toggleServiceBtn(View v) {

        // Switches monitoring to the opposite of its current state
        monitorController.setMonitoringEnabled(!monitorState.analytics.getMonitorSettings().monitoringEnabled);
    }

    public void transmitDataBtn(View v) {

    }

    public void sendToServerButtonClicked(View v) {

        monitorController.monitorHelper.logEvent("sendDeviceName");

        // Only the analytics event and the device-info refresh run in this handler.
        monitorState.analytics.refreshDeviceInfo();
    }

    public void emailBtn(View emailButton)
    {
        emailApplicationTable();
    }

    /**
     * Writes every application row from the database to PersonData/Log.csv on external storage,
     * then offers the file to any app that accepts ACTION_SEND. It returns without sending if
     * storage is not writable or the file cannot be opened.
     */
    public void emailApplicationTable() {

        File file = null;
        // The return value is not used; the call comes before the database reads below.
        DatabaseHandler.getInstance(this);
        File root = Environment.getExternalStorageDirectory();
        if (root.canWrite())
        {
            File dir = new File (root.getAbsolutePath()+"/PersonData");
            // mkdirs returns false when the folder already exists; the result is ignored and the
            // file is opened anyway.
            dir.mkdirs();
            file = new File(dir, "Log.csv");
            FileOutputStream out = null;
            try {
                // FileOutputStream truncates an existing Log.csv, so each export replaces the
                // previous one.
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            try
            {
                // 28 quoted column names; every row below must write its 28 values in this same
                // order.
                String finishString = "\"id\",\"uid\",\"name\",\"package_name\",\"apk_size\",\"install_date\",\"last_update\",\"total_updates\",\"battery\",\"cpu\",\"memory\",\"data\",\"last_crash_date\",\"crash_count\",\"total_crash_count\",\"battery_count\",\"cpu_count\",\"memory_count\",\"data_count\",\"exclude\",\"flag_status\",\"flag_message\",\"permissions\",\"total_score\",\"permission_weight\",\"notification_score\",\"analytics\",\"duration\"\n";
                out.write(finishString.getBytes());
                List<FlaggedAppInfo> listOfApps = (List<FlaggedAppInfo>) monitorState.analytics.database.getApplications("install_date");
                for (FlaggedAppInfo app: listOfApps)
                {
                    String rowString = "\""+app.uid+"\",";
                    rowString+="\""+app.uid+"\",";
                    rowString+="\""+app.name+"\",";
                    rowString+="\""+app.packageName+"\",";
                    rowString+="\""+app.apkSize+"\",";
                    rowString+="\""+app.installDate+"\",";
                    rowString+="\""+app.lastUpdate+"\",";
                    rowString+="\""+app.totalUpdates+"\",";
                    rowString+="\""+app.battery+"\",";
                    rowString+="\""+app.cpu+"\",";
                    rowString+="\""+app.memory+"\",";
                    rowString+="\""+app.data+"\",";
                    rowString+="\""+app.lastCrashDate+"\",";
                    rowString+="\""+app.crashCount+"\",";
                    rowString+="\""+app.totalCrashCount+"\",";
                    rowString+="\""+app.batteryFlagCount+"\",";
                    rowString+="\""+app.cpuFlagCount+"\",";
                    rowString+="\""+app.memoryFlagCount+"\",";
                    rowString+="\""+app.dataFlagCount+"\",";
                    // One extra database lookup per app, keyed by package name, fills the exclude
                    // column.
                    rowString+="\""+monitorState.analytics.database.getExcludeStatus(app.packageName)+"\",";
                    rowString+="\""+app.flagStatus+"\",";
                    rowString+="\""+app.flagMessage+"\",";
                    rowString+="\""+app.permissions+"\",";
                    rowString+="\""+app.totalScore+"\",";
                    rowString+="\""+app.permissionWeight+"\",";
                    rowString+="\""+app.notificationScore+"\",";
                    rowString+="\""+app.analyticProviders+"\",";
                    // The last column ends the row with a newline instead of a comma.
                    rowString+="\""+app.totalTime+"\"\n";
                    out.write(rowString.getBytes());
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // file stays null only when external storage was not writable.
        if (file == null) {
            return;
        }

        Uri uri = Uri.fromFile(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Application Table");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent .setType("text/html");
        startActivity(emailIntent);
    }

    public void logBtn(View v)
    {
        try {
            // Any failure of the export is printed and not rethrown.
            AppMonitorController.requireInstance().exportLogCsv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap flips the label flag and copies the checkbox state. checkBoxChanged is not set
     * here, so this value is saved only if onStatesChanged also runs before skipIntro.
     */
    public void dataCollectionBtn(View v) {
        dataCollectionToggled = !dataCollectionToggled;

        if (dataCollectionToggled) {
            doneButton.setText(getResources().getString(R.string.save_and_exit));
        } else {
            doneButton.setText(getResources().getString(R.string.done));
        }

        // Read from the window's view tree, so the checkbox must be attached when it is tapped.
        dataCollectionEnabled = ((CheckBox)findViewById(R.id.dataCollectionCheckBox)).isChecked();
    }

    /**
     * Same pattern as dataCollectionBtn, applied to the notification bar checkbox.
     */
    public void notificationBarBtn(View v) {
        notificationBarToggled = !notificationBarToggled;

        if (notificationBarToggled) {
            doneButton.setText(getResources().getString(R.string.save_and_exit));
        } else {
            doneButton.setText(getResources().getString(R.string.done));
        }

        notificationBarEnabled = ((CheckBox)findViewById(R.id.notificationBarCheckBox)).isChecked();
    }

    // Saves the changed settings and closes the activity
    public void skipIntro(View v) {

        if (checkBoxChanged) {
            // Same database setup call as in the export, here with the application context.
            DatabaseHandler.getInstance(M2AppMonitorApplication.instance);
            // Saves both choices against the current device type in a single call.
            monitorState.analytics.database.updateDeviceCollect(monitorState.analytics.getUserSettings().deviceType, dataCollectionEnabled, notificationBarEnabled);

            // Mirrors the saved choices as 1/0 into the in-memory user settings, because the
            // notification branch below reads notificationBar.
            monitorState.analytics.getUserSettings().notificationBar = notificationBarEnabled ? 1 : 0;
            monitorState.analytics.getUserSettings().collectData = dataCollectionEnabled ? 1 : 0;

            // Save the status of the checkboxes
            monitorState.categoryMap.flurryOptIn = analyticsEnabled;
            monitorState.categoryMap.saveNotificationSettings(this);

            monitorState.analytics.getMonitorSettings().manufacturerAppsIncluded = includeAppsEnabled;
            monitorState.analytics.getMonitorSettings().globalStatsEnabled = globalStatsEnabled;
            monitorState.analytics.getMonitorSettings().save(this);

            // Disabling stops a running collector; enabling does not start one here.
            if(!globalStatsEnabled && monitorState.analytics.getGlobalStatsCollector() != null)
                monitorState.analytics.getGlobalStatsCollector().stop();

            // Reads the value mirrored above. At 0 it cancels all notifications this app has
            // posted and then disables them; any other value refreshes the status notification and
            // re-enables them.
            if (monitorState.analytics.getUserSettings().notificationBar == 0) {
                ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                monitorState.analytics.disableNotifications();
            } else {
                monitorController.updateNotification(false, false);
                monitorState.analytics.enableNotifications();
            }

            // Passes code 2 to SettingsManager; SplashScreenActivity's update acts only on 12 and
            // 13.
            monitorState.notifyChanged (2);

            if (monitorState.analytics.getUserSettings().collectData == 0) {
            }

            // Parallel arrays of five entries each: name i pairs with value i, so both arrays must
            // keep the same order.
            String[] param_name = new String[] {"changedSendData",
                    "changedShowNotifications",
                    "changedEnableAnalytics",
                    "changedIncludeManufacturerApps",
                    "changedMonitorGlobalDeviceStats"};

            String[] param_values = new String[] {dataCollectionEnabled ? "True" : "False",
                    notificationBarEnabled ? "True" : "False",
                    analyticsEnabled ? "True" : "False",
                    includeAppsEnabled ? "True" : "False",
                    globalStatsEnabled ? "True" : "False"};

            monitorController.monitorHelper.logEvent("saveSettings", param_name, param_values);

        } else {
            // With no checkbox edits only a close event is logged; the slider branch below still
            // runs.
            monitorController.monitorHelper.logEvent("closeSettings");
        }

        // Independent of the checkbox branch; with no slider edits the screen closes right away.
        if (seekBarChanged) {
            // Saves the notification frequency
            if (monitorState.categoryMap.notificationLevel != notificationFrequency) {
                // Only a real change is saved and logged; moving the slider back to its stored
                // value writes nothing.
                monitorState.categoryMap.notificationLevel = notificationFrequency;
                monitorController.monitorHelper.logEvent("changedNotificationsFrequency", "frequency", Integer.toString(notificationFrequency));
                monitorState.categoryMap.saveNotificationSettings(this);
            }

            // Saves the flagging sensitivity
            if (monitorState.analytics.getMonitorSettings().sensitivityMultiplier != flaggingSensitivity) {
                monitorState.analytics.getMonitorSettings().sensitivityMultiplier = flaggingSensitivity;
                monitorController.monitorHelper.logEvent("changedFlaggingSensitivity", "sensitivity", Integer.toString(flaggingSensitivity));
                monitorState.analytics.getMonitorSettings().save(this);

                showSavingProgress();
            } else {
                finish();
            }
        } else {
            finish();
        }


    }

    /**
     * Swaps the settings layout for the progress view and starts SettingsLoadRunnable on a new
     * thread with this activity; this method itself does not call finish.
     */
    private void showSavingProgress() {

        backPressEnabled = false;

        LinearLayout progressHolder = ((LinearLayout)findViewById(R.id.progress_holder));
        progressHolder.setVisibility(View.VISIBLE);

        RelativeLayout holder = ((RelativeLayout)findViewById(R.id.settings_holder));
        holder.setVisibility(View.GONE);

        Thread dbThread = new Thread(new SettingsLoadRunnable(this));
        dbThread.start();
    }

    @Override
    public void onBackPressed() {

        // While a save is running, back presses are ignored.
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Returning false from onDown makes the detector ignore the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Pages report all five checkbox states together, so each call overwrites every pending value.
     */
    @Override
    public void onStatesChanged(boolean dataCollection, boolean notificationBar, boolean analytics, boolean includeApps, boolean globalStats) {

        checkBoxChanged = true;
        dataCollectionEnabled = dataCollection;
        notificationBarEnabled = notificationBar;
        analyticsEnabled = analytics;
        includeAppsEnabled = includeApps;
        globalStatsEnabled = globalStats;

        doneButton.setText(getResources().getString(R.string.saveChanges));
    }

    /**
     * Keys and types must match the reads in onCreate; otherwise the restored values fall back to
     * their defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean("isCheckBoxChanged", checkBoxChanged);
        outState.putBoolean("bool_data_collection", dataCollectionEnabled);
        outState.putBoolean("bool_notification_bar", notificationBarEnabled);
        outState.putBoolean("bool_flurry", analyticsEnabled);
        outState.putBoolean("bool_include_apps", includeAppsEnabled);
        outState.putBoolean("bool_global_stats", globalStatsEnabled);
        outState.putBoolean("isSeekBarChanged", seekBarChanged);
        outState.putInt("notificationFrequency", notificationFrequency);
        outState.putInt("flaggingSensitivity", flaggingSensitivity);
    }

    /**
     * Pages report both slider values together; seekBarChanged stays true once set.
     */
    @Override
    public void onCountsChanged(int notifications, int flagging) {

        seekBarChanged = true;
        notificationFrequency = notifications;
        flaggingSensitivity = flagging;

        doneButton.setText(getResources().getString(R.string.saveChanges));
    }
}
