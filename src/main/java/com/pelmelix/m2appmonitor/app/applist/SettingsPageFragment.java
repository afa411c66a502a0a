/*
 * One fragment class serves several settings pages and picks its behavior from layoutId: options,
 * notification categories, dashboard, request code entry and opt-out pages. onActivityCreated
 * fills the chosen page's widgets from the shared SettingsManager singleton and wires listeners
 * that each hold this fragment and reach back into its fields and helpers. Edits leave in three
 * ways: some listeners write straight into shared settings, saveOptions and applySeekBars hand
 * values to the activity through SummaryListener, and savePrefs writes notification categories on
 * pause. update reacts to the observed singletons between onCreate and onDestroy.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmelix.common.dialog.AlertDialogFragment;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.Observable;
import java.util.Observer;

/***
 * This Fragment represents the different pages that can be seen in the Settings menu.
 */
public final class SettingsPageFragment extends Fragment implements Observer {
    /**
     * Shared singletons; listeners in this package read and change these package-private fields
     * directly.
     */
    SettingsManager monitorState = SettingsManager.getInstance();
    M2AppMonitorController2 tracker = M2AppMonitorController2.getInstance();
    private ReportDataManager preferences = ReportDataManager.getInstance();
    /**
     * Layout resource for this page; every lifecycle method branches on it, and it is saved under
     * TestFragment:Content so a recreated fragment shows the same page.
     */
    public int layoutId;
    View rootView = null;
    private AppMonitorModel sdkSettings = AppMonitorModel.getInstance();
    private String unknownValue = "???";

    /**
     * Static and shared by all instances: the latest dashboard page to build its view sets it, and
     * DeviceNameWatcher reads it.
     */
    static EditText deviceNameField;
    EditText requestCodeField;

    Button sendButton;

    /**
     * Set in onAttach only when the activity implements SummaryListener; saveOptions and
     * applySeekBars need it to be non-null.
     */
    SummaryListener listener;

    /**
     * Both bars range 0 to 2 and exist only on the options page, so applySeekBars is only usable
     * after that page is built.
     */
    SeekBar sensitivitySeekBar;
    SeekBar frequencySeekBar;

    /**
     * Both flags are reset each time the options page is built; saveOptions sets changesSaved.
     */
    boolean changesSaved;
    boolean optionsDirty;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (SummaryListener) activity;
        } catch (Exception e) {
            // Activity does not implement SummaryListener; listener stays null
        }
    }

    /**
     * layoutId goes into a field rather than arguments, so onSaveInstanceState and onCreate carry
     * it across recreation through the bundle.
     */
    public static SettingsPageFragment newInstance(int layoutID) {
        SettingsPageFragment fragment = new SettingsPageFragment();
        fragment.layoutId = layoutID;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers stay registered for the fragment's whole life, until onDestroy removes them.
        monitorState.addObserver(this);
        preferences.addObserver(this);
        // A system-recreated fragment comes from the no-argument constructor with layoutId 0, so
        // the saved value must replace it here before onCreateView inflates.
        if (savedInstanceState != null && savedInstanceState.containsKey("TestFragment:Content")){
            layoutId = savedInstanceState.getInt("TestFragment:Content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("Page", "Create View - "+layoutId);
        // rootView is kept because saveOptions, update and the request code page search it rather
        // than the whole activity.
        rootView = inflater.inflate(layoutId, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The options page: widgets are looked up in the activity view tree, which holds this view
        // by now.
        if (layoutId == R.layout.settings_options) {
            optionsDirty = false;
            changesSaved = false;
            CheckBox collectDataCheck;
            CheckBox receiveNotificationsCheck;
            CheckBox flurryCheck;
            CheckBox includeAppsCheck;
            CheckBox globalStatsCheck;

            receiveNotificationsCheck = (CheckBox) getActivity().findViewById(R.id.notificationBarCheckBox);
            collectDataCheck = (CheckBox) getActivity().findViewById(R.id.dataCollectionCheckBox);
            flurryCheck = (CheckBox) getActivity().findViewById(R.id.flurryCheckBox);
            includeAppsCheck = (CheckBox) getActivity().findViewById(R.id.includeAppsCheckBox);
            globalStatsCheck = (CheckBox) getActivity().findViewById(R.id.globalStatsCheckBox);
            frequencySeekBar = (SeekBar) getActivity().findViewById(R.id.notificationFrequencySeekBar);
            // Progress is set before the listener is attached, so restoring the stored level does
            // not reach FrequencySeekBarListener.
            frequencySeekBar.setMax(2);
            frequencySeekBar.setProgress(monitorState.categoryMap.notificationLevel);
            frequencySeekBar.setOnSeekBarChangeListener(new FrequencySeekBarListener(this));

            sensitivitySeekBar = (SeekBar) getActivity().findViewById(R.id.flaggingSensitivitySeekBar);
            sensitivitySeekBar.setMax(2);
            // SeekBar clamps the stored multiplier into 0 to 2 when it is outside that range.
            sensitivitySeekBar.setProgress(monitorState.analytics.getMonitorSettings().sensitivityMultiplier);
            sensitivitySeekBar.setOnSeekBarChangeListener(new SensitivitySeekBarListener(this));


            // Checkboxes are only ever set to true here; a value other than 1 or true leaves the
            // state the layout inflated.
            if (monitorState.analytics.getUserSettings().notificationBar == 1) {
                receiveNotificationsCheck.setChecked(true);
            }
            if (monitorState.analytics.getUserSettings().collectData == 1) {
                collectDataCheck.setChecked(true);
            }
            if (monitorState.categoryMap.flurryOptIn) {
                flurryCheck.setChecked(true);
            }
            if (monitorState.analytics.getMonitorSettings().manufacturerAppsIncluded) {
                includeAppsCheck.setChecked(true);
            }
            if (monitorState.analytics.getMonitorSettings().globalStatsEnabled) {
                globalStatsCheck.setChecked(true);
            }


            // Each checkbox click goes to its own listener, built with this fragment so it can
            // reach this fragment's fields and methods.
            receiveNotificationsCheck.setOnClickListener(new HelpClickListener(this));
            collectDataCheck.setOnClickListener(new RetryClickListener(this));
            flurryCheck.setOnClickListener(new CancelClickListener(this));
            includeAppsCheck.setOnClickListener(new ConfirmClickListener(this));
            globalStatsCheck.setOnClickListener(new DismissClickListener(this));



            // Info buttons: the info listeners such as FlurryInfoClickListener log a
            // viewInfo_settings event and call showInfoDialog with a title and HTML string pair.
            ImageButton sendDataInfoBtn = (ImageButton) getActivity().findViewById(R.id.sendDataInfoBtn);
            sendDataInfoBtn.setOnClickListener(new SendDataClickListener(this));

            ImageButton dataCollectionInfoBtn = (ImageButton) getActivity().findViewById(R.id.notificationsInfoBtn);
            dataCollectionInfoBtn.setOnClickListener(new ShowNotificationsClickListener(this));

            ImageButton flurryInfoBtn = (ImageButton) getActivity().findViewById(R.id.flurryInfoBtn);
            flurryInfoBtn.setOnClickListener(new FlurryInfoClickListener(this));

            ImageButton includeAppsInfoBtn = (ImageButton) getActivity().findViewById(R.id.includeAppsInfoBtn);
            includeAppsInfoBtn.setOnClickListener(new IncludeAppsInfoClickListener(this));

            ImageButton globalStatsInfoBtn = (ImageButton) getActivity().findViewById(R.id.globalStatsInfoBtn);
            globalStatsInfoBtn.setOnClickListener(new GlobalStatsInfoClickListener(this));

            ImageButton frequencyInfoBtn = (ImageButton) getActivity().findViewById(R.id.notificationsFrequencyInfoBtn);
            frequencyInfoBtn.setOnClickListener(new NotificationFrequencyInfoClickListener(this));

            ImageButton sensitivityInfoBtn = (ImageButton) getActivity().findViewById(R.id.flaggingSensitivityInfoBtn);
            sensitivityInfoBtn.setOnClickListener(new FlaggingSensitivityInfoClickListener(this));

            ImageButton monitorAppsInfoBtn = (ImageButton) getActivity().findViewById(R.id.monitorAppsInfoBtn);
            monitorAppsInfoBtn.setOnClickListener(new MonitorAppsInfoClickListener(this));

            ImageButton tutorialInfoBtn = (ImageButton) getActivity().findViewById(R.id.tutorialInfoBtn);
            tutorialInfoBtn.setOnClickListener(new TutorialInfoClickListener(this));

            // The toggle's checked state is not set here; onResume runs afterwards and
            // refreshMonitorButtons sets it from monitoringEnabled.
            ToggleButton monitorToggle = (ToggleButton) getActivity().findViewById(R.id.toggleMonitor);
            monitorToggle.setOnClickListener(new MonitorToggleClickListener(this));

            Button resetTutorial = (Button) getActivity().findViewById(R.id.resetTutorial);
            resetTutorial.setOnClickListener(new ResetTipsClickListener(this));
        }

        // Each category checkbox mirrors one boolean in categoryMap; savePrefs writes them back
        // when this page pauses.
        if (layoutId == R.layout.settings_notifications) {
            CheckBox analyticsCheck = (CheckBox) getActivity().findViewById(R.id.analyticsNotificationCheckBox);
            CheckBox batteryCheck = (CheckBox) getActivity().findViewById(R.id.batteryNotificationCheckBox);
            CheckBox cpuCheck = (CheckBox) getActivity().findViewById(R.id.cpuNotificationCheckBox);
            CheckBox crashCheck = (CheckBox) getActivity().findViewById(R.id.crashNotificationCheckBox);
            CheckBox dataCheck = (CheckBox) getActivity().findViewById(R.id.dataNotificationCheckBox);
            CheckBox memoryCheck = (CheckBox) getActivity().findViewById(R.id.memoryNotificationCheckBox);
            CheckBox notificationCheck = (CheckBox) getActivity().findViewById(R.id.notificationNotificationCheckBox);
            CheckBox permissionsCheck = (CheckBox) getActivity().findViewById(R.id.permissionsNotificationCheckBox);
            CheckBox storageCheck = (CheckBox) getActivity().findViewById(R.id.storageNotificationCheckBox);
            CheckBox updatesCheck = (CheckBox) getActivity().findViewById(R.id.updatesNotificationCheckBox);

            analyticsCheck.setChecked(monitorState.categoryMap.analyticsAlerts);
            batteryCheck.setChecked(monitorState.categoryMap.batteryAlerts);
            cpuCheck.setChecked(monitorState.categoryMap.cpuAlerts);
            crashCheck.setChecked(monitorState.categoryMap.crashAlerts);
            dataCheck.setChecked(monitorState.categoryMap.dataAlerts);
            memoryCheck.setChecked(monitorState.categoryMap.memoryAlerts);
            notificationCheck.setChecked(monitorState.categoryMap.notificationAlerts);
            permissionsCheck.setChecked(monitorState.categoryMap.permissionAlerts);
            storageCheck.setChecked(monitorState.categoryMap.storageAlerts);
            updatesCheck.setChecked(monitorState.categoryMap.updateAlerts);
        }

        if (layoutId == R.layout.settings_dashboard) {
            TextView monitorId =
                    (TextView) getActivity().findViewById(R.id.monitorid);

            // The monitorid view is filled from the user settings' manufacturer field.
            monitorId.setText(
                    monitorState.analytics.getUserSettings().manufacturer);

            EditText deviceName = (EditText) getActivity().findViewById(R.id.device_name);
            EditText companyID = (EditText) getActivity().findViewById(R.id.company_id);

            // The company ID is shown as decimal text, for example 42 becomes "42".
            companyID.setText(Integer.toString(sdkSettings.loadCompanyId()));
            deviceName.setText(monitorState.analytics.getMonitorSettings().deviceName);
            // The static is set and the watcher added only after setText above, so filling the
            // field does not write back into the settings, and DeviceNameWatcher finds the field
            // on the first edit.
            deviceNameField = deviceName;
            deviceName.addTextChangedListener(new DeviceNameWatcher(this));

            ImageButton monitorIDInfoBtn = (ImageButton) getActivity().findViewById(R.id.monitorIDInfoBtn);
            monitorIDInfoBtn.setOnClickListener(new MonitorIdInfoClickListener(this));

            ImageButton companyIDInfoBtn = (ImageButton) getActivity().findViewById(R.id.companyIDInfoBtn);
            companyIDInfoBtn.setOnClickListener(new CompanyIdInfoClickListener(this));

            ImageButton deviceNameInfoBtn = (ImageButton) getActivity().findViewById(R.id.deviceNameInfoBtn);
            deviceNameInfoBtn.setOnClickListener(new DeviceNameInfoClickListener(this));

            if (SettingsManager.displayMode == 1) {

            }

        }
        // Unlike the other pages, this one finds its widgets in rootView.
        if (layoutId == R.layout.enter_request_code_layout) {
            requestCodeField = (EditText) rootView.findViewById(R.id.request_code_text_view);
            requestCodeField.addTextChangedListener(new RequestCodeWatcher(this));

            sendButton = (Button) rootView.findViewById(R.id.sendRequestCodeButton);
            sendButton.setOnClickListener(new RequestSendClickListener(this));

            // The send button is only enabled for a code of 10 characters
            if (requestCodeField.getText().toString().length() == 10){
                setSendEnabled(true);
            } else {
                setSendEnabled(false);
            }
        }
    }

    /**
     * The null check lets callers use this on any page; nothing happens unless the request code
     * page has set sendButton.
     */
    public void setSendEnabled(boolean boo){
        if (sendButton != null){
            sendButton.setEnabled(boo);
        }
    }


    /**
     * Reads the five options checkboxes from rootView and passes their states to the activity with
     * collectData first and receiveNotifications second, unlike the lookup order. Needs the
     * options page in rootView and a non-null listener.
     */
    public void saveOptions(){
        CheckBox collectDataCheck;
        CheckBox receiveNotificationsCheck;
        CheckBox flurryCheck;
        CheckBox includeAppsCheck;
        CheckBox globalStatsCheck;

        receiveNotificationsCheck = (CheckBox) rootView.findViewById(R.id.notificationBarCheckBox);
        collectDataCheck = (CheckBox) rootView.findViewById(R.id.dataCollectionCheckBox);
        flurryCheck = (CheckBox) rootView.findViewById(R.id.flurryCheckBox);
        includeAppsCheck = (CheckBox) rootView.findViewById(R.id.includeAppsCheckBox);
        globalStatsCheck = (CheckBox) rootView.findViewById(R.id.globalStatsCheckBox);

        listener.onStatesChanged(collectDataCheck.isChecked(),receiveNotificationsCheck.isChecked(),flurryCheck.isChecked(),
                includeAppsCheck.isChecked(),globalStatsCheck.isChecked());

        // Marks that the current options page has been handed to the activity; it is cleared again
        // when the page is rebuilt.
        changesSaved = true;
    }

    public void applySeekBars(){
        // Frequency comes before sensitivity, each as a progress value from 0 to 2.
        listener.onCountsChanged(frequencySeekBar.getProgress(),sensitivitySeekBar.getProgress());
    }

    /**
     * Any fragment tagged dialog is removed in a transaction added to the back stack, so Back
     * reverses the removal. The commit allows state loss, so it does not throw after the activity
     * has saved its state. A new AlertDialogFragment is then shown under the same tag.
     */
    public void showInfoDialog(int titleId, int infoId){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        DialogFragment newFragment = AlertDialogFragment.newInstance(titleId, infoId);
        newFragment.show(getFragmentManager(), "dialog");

    }

    /**
     * Opt-out pages reread their checkbox state from the flagging config each time they return to
     * the foreground. settings_opt_out_data_collection_and_notification_bar matches both
     * conditions, so both of its checkboxes are refreshed.
     */
    @Override
    public void onResume() {

        if (layoutId == R.layout.settings_opt_out_data_collection || layoutId== R.layout.settings_opt_out_data_collection_and_notification_bar ) {
            DatabaseHandler.getInstance(getActivity());

            FlaggingConfig flaggingConfig = monitorState.analytics.getUserSettings();
            CheckBox collectDataCheck = (CheckBox) getActivity().findViewById(R.id.dataCollectionCheckBox);

            // A flagLevelFactor of 0 clears the box; any other value, negative ones included,
            // checks it.
            if (flaggingConfig.flagLevelFactor == 0) {
                collectDataCheck.setChecked(false);
            } else {
                collectDataCheck.setChecked(true);
            }
        }

        if (layoutId == R.layout.settings_opt_out_notification_bar || layoutId==R.layout.settings_opt_out_data_collection_and_notification_bar ){
            DatabaseHandler.getInstance(getActivity());
            FlaggingConfig flaggingConfig = monitorState.analytics.getUserSettings();
            CheckBox receiveNotificationsCheck = (CheckBox) getActivity().findViewById(R.id.notificationBarCheckBox);


            // A lastState of 0 clears the box; any other value checks it.
            if (flaggingConfig.lastState == 0) {
                receiveNotificationsCheck.setChecked(false);
            } else {
                receiveNotificationsCheck.setChecked(true);
            }

        }

        // Runs on every page; refreshMonitorButtons looks the controls up by id and skips any the
        // current layout lacks.
        refreshMonitorButtons();

        super.onResume();
    }

    @Override
    public boolean getUserVisibleHint (){
        return super.getUserVisibleHint();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Only the notifications page saves on pause, so leaving that page by any route commits
        // its category checkboxes.
        if (layoutId == R.layout.settings_notifications) {
            savePrefs();
        }
    }

    /**
     * Stored under the same key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TestFragment:Content",layoutId);
    }

    /**
     * Compares each checkbox with its stored categoryMap flag, logs component_changed for each
     * difference, logs one summary event, then overwrites all ten flags and saves them. The
     * comparison must come before the assignment, or no difference would be seen. Example: battery
     * stored true with its box now unchecked logs component_changed battery false and then
     * checkbox_changed yes.
     */
    public void savePrefs(){
        Log.d("SettingsPageFragment", "Set Prefs");
        CheckBox analyticsCheck = (CheckBox) getActivity().findViewById(R.id.analyticsNotificationCheckBox);
        CheckBox batteryCheck = (CheckBox) getActivity().findViewById(R.id.batteryNotificationCheckBox);
        CheckBox cpuCheck = (CheckBox) getActivity().findViewById(R.id.cpuNotificationCheckBox);
        CheckBox crashCheck = (CheckBox) getActivity().findViewById(R.id.crashNotificationCheckBox);
        CheckBox dataCheck = (CheckBox) getActivity().findViewById(R.id.dataNotificationCheckBox);
        CheckBox memoryCheck = (CheckBox) getActivity().findViewById(R.id.memoryNotificationCheckBox);
        CheckBox notificationCheck = (CheckBox) getActivity().findViewById(R.id.notificationNotificationCheckBox);
        CheckBox permissionsCheck = (CheckBox) getActivity().findViewById(R.id.permissionsNotificationCheckBox);
        CheckBox storageCheck = (CheckBox) getActivity().findViewById(R.id.storageNotificationCheckBox);
        CheckBox updatesCheck = (CheckBox) getActivity().findViewById(R.id.updatesNotificationCheckBox);

        // These are looked up across the whole activity; deviceName is null when no view with that
        // id is present, and the copy below is then skipped.
        EditText deviceName = (EditText) getActivity().findViewById(R.id.device_name);
        EditText companyID = (EditText) getActivity().findViewById(R.id.company_id);


        boolean hasChanged = false;

        if (monitorState.categoryMap.analyticsAlerts != analyticsCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed", "analytics", analyticsCheck.isChecked() + "");
        }
        if (monitorState.categoryMap.batteryAlerts != batteryCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","battery",batteryCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.cpuAlerts != cpuCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","cpu",cpuCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.crashAlerts != crashCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","crashes",crashCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.dataAlerts != dataCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","data_usage",dataCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.memoryAlerts != memoryCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","memory",memoryCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.notificationAlerts != notificationCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","notifications",notificationCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.permissionAlerts != permissionsCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","permissions",permissionsCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.storageAlerts != storageCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","storage",storageCheck.isChecked()+"");
        }
        if (monitorState.categoryMap.updateAlerts != updatesCheck.isChecked()) {
            hasChanged = true;
            tracker.monitorHelper.logEvent("component_changed","updates",updatesCheck.isChecked()+"");
        }




        // The summary event is logged on every save, yes when at least one category differed and
        // no otherwise.
        if (hasChanged) {
            tracker.monitorHelper.logEvent("component_settings", "checkbox_changed", "yes");
        } else {
            tracker.monitorHelper.logEvent("component_settings", "checkbox_changed", "no");
        }
        monitorState.categoryMap.analyticsAlerts = analyticsCheck.isChecked();
        monitorState.categoryMap.batteryAlerts = batteryCheck.isChecked();
        monitorState.categoryMap.cpuAlerts = cpuCheck.isChecked();
        monitorState.categoryMap.crashAlerts = crashCheck.isChecked();
        monitorState.categoryMap.dataAlerts = dataCheck.isChecked();
        monitorState.categoryMap.memoryAlerts = memoryCheck.isChecked();
        monitorState.categoryMap.notificationAlerts = notificationCheck.isChecked();
        monitorState.categoryMap.permissionAlerts = permissionsCheck.isChecked();
        monitorState.categoryMap.storageAlerts = storageCheck.isChecked();
        monitorState.categoryMap.updateAlerts = updatesCheck.isChecked();


        if (deviceName != null) {

            monitorState.analytics.getMonitorSettings().deviceName = deviceName.getText().toString() + "";
        }




        // Persists the updated flags, with the activity as context.
        monitorState.categoryMap.saveNotificationSettings(getActivity());


    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate, so the singletons stop calling this fragment
        // after it is destroyed.
        monitorState.deleteObserver(SettingsPageFragment.this);
        preferences.deleteObserver(SettingsPageFragment.this);
        super.onDestroy();
    }

    /**
     * Sets the button text and the toggle's checked state from monitoringEnabled; either control
     * may be missing from the current page, and nothing runs while the fragment is detached.
     */
    final void refreshMonitorButtons() {

        if (getActivity() != null) {
            Button toggleMonitor = (Button) getActivity().findViewById(R.id.toggleServiceButton);
            if (toggleMonitor != null) {
                if (monitorState.analytics.getMonitorSettings().monitoringEnabled) {
                    toggleMonitor.setText(getResources().getString(R.string.turn_off_monitor));
                } else {
                    toggleMonitor.setText(getResources().getString(R.string.turn_on_monitor));
                }
            }

            ToggleButton toggleMonitor2 = (ToggleButton) getActivity().findViewById(R.id.toggleMonitor);
            if (toggleMonitor2 != null) {
                boolean state = monitorState.analytics.getMonitorSettings().monitoringEnabled;
                toggleMonitor2.setChecked(state);
            }

        }
    }


    @Override
    public void update(Observable observable, Object data) {
        // number stays -1 for null data, and also when the cast fails and is logged; -1 falls
        // through to the reload path.
        int number = -1;
        try {
            if (data != null) {
                number = (Integer) data;
            }
        } catch (Exception e) {
            Log.e("SettingsPageFragment","object in update method not an int");
        }

        // 3: join request succeeded, 4: join request failed
        if (number == 3 && layoutId == R.layout.enter_request_code_layout){

            // Success hides the progress holder, shows the status area with the success text and
            // clears the code; return skips the reload.
            final LinearLayout progressBar = ((LinearLayout)rootView.findViewById(R.id.progress_bar_holder));
            progressBar.setVisibility(View.GONE);
            final LinearLayout status_holder = ((LinearLayout)rootView.findViewById(R.id.accept_request_holder));
            status_holder.setVisibility(View.VISIBLE);
            TextView statusText = ((TextView)rootView.findViewById(R.id.request_status_text_view));
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.join_successful));
            requestCodeField.setText("");
            return;
        } else if (number == 4 && layoutId == R.layout.enter_request_code_layout){

            // Failure takes the same steps with the failure text, but leaves the entered code in
            // place.
            final LinearLayout progressBar = ((LinearLayout)rootView.findViewById(R.id.progress_bar_holder));
            progressBar.setVisibility(View.GONE);
            final LinearLayout status_holder = ((LinearLayout)rootView.findViewById(R.id.accept_request_holder));
            status_holder.setVisibility(View.VISIBLE);
            TextView statusText = ((TextView)rootView.findViewById(R.id.request_status_text_view));
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.join_failed));


            return;
        }

        // Other values, and 3 or 4 on other pages, reload through ReloadRunnable on the UI thread,
        // because Observable calls update on whichever thread notified.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ReloadRunnable(this));
        }
    }
}
