/*
 * Shows one app, chosen by uid, as a header with icon, name, category and monitoring toggle above
 * a list of ten criteria rows. Lifecycle order sets it up: onAttach takes the host, onCreate reads
 * arguments and saved state, onCreateView inflates the layout, onActivityCreated builds the rows
 * and listeners, and onResume registers the package receiver and calls loadApp. loadApp fills the
 * header and starts a LoadAppRunnable, which runs populateRows on a worker thread and posts back
 * through handler. Edits collect in appChanged and settingsChanged until saveApp writes them.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist2.ApplicationListAndDetailsFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Registers as an Observer of SettingsManager in onCreate and unregisters in onDestroy, so update
 * can reload the shown app while the fragment lives.
 */
public class CarrierAppDetailsFragment extends SherlockFragment implements Observer {

    static String LOG_TAG = "CarrierApplicationDetailsFragment";
    /**
     * Host activity cast in onAttach; the listeners and the package receiver call back into it.
     */
    OverviewCallback host;
    /**
     * Set in onCreate and cleared in onDestroy; loadApp and populateRows return early when it is
     * null, which stops work after destruction.
     */
    Activity activity;
    M2AppMonitorController2 monitor = M2AppMonitorController2.getInstance();
    SettingsManager settingsStore = SettingsManager.getInstance();
    DatabaseHandler appDataHelper;
    PackageManager packageManager;
    View rootView;
    ImageView appIconView;
    Drawable appIconDrawable;
    TextView appNameText;
    TextView categoryText;
    /**
     * Loaded by loadApp, flag states rewritten by populateRows on the worker thread, and written
     * to the database by saveApp.
     */
    FlaggedAppInfo appInfo;
    /**
     * Indexed with monitor.getNotificationType(appInfo.category) to label the category.
     */
    String categoryNames[];
    /**
     * Created when the fragment is constructed, so runnables posted from LoadAppRunnable run on
     * that thread's looper.
     */
    Handler handler = new Handler();
    ToggleButton flaggingToggle;
    /**
     * Built once in onActivityCreated; each row's flag key matches the key bindRows passes to
     * isFlagSet.
     */
    ApplicationCriteriaItem batteryRow, dataRow, memoryRow, cpuRow, crashesRow, permissionsRow, storageRow, notificationRow;
    ApplicationCriteriaItem updateRow, analyticsRow;
    BroadcastReceiver packageReceiver;
    ListView detailListView;
    LinearLayout progressHolder;

    /**
     * Created by the first populateRows call and wraps the same rows list.
     */
    CriteriaAdapter adapter;

    /**
     * Both stay -1 until the first populateRows call copies appInfo.category into each; saveApp
     * writes the app when they differ.
     */
    int initialCategory = -1;
    int loadedCategory = -1;
    int maxRows = 20;

    /**
     * Set when observers must be told of a change; saveApp consumes and clears it.
     */
    boolean settingsChanged = false;
    /**
     * Marks appInfo for writing by saveApp; set by populateRows on a flag state of 1 and by the
     * monitoring toggle.
     */
    boolean appChanged = false;
    /**
     * Remembers a showBackButton call made before the view existed; onActivityCreated then makes
     * the button visible.
     */
    boolean backButtonPending = false;
    /**
     * Guards unregisterReceiver in onDestroy so a receiver that was never registered is not
     * removed.
     */
    boolean receiverRegistered = false;
    /**
     * When true, LoadAppRunnable sleeps before posting the list and then clears it, so the wait
     * happens once.
     */
    boolean delayListView = false;
    /**
     * True when the app was picked automatically on an extra-large screen; populateRows then keeps
     * flag states at 1 but still sets appChanged.
     */
    boolean defaultAppLoaded = false;

    /**
     * 0 means no app was given; on an extra-large screen onActivityCreated replaces it with the
     * top app's uid.
     */
    int uid = 0;
    int screenSize = 0;
    int stepNumber = 0;
    int listScrollPosition = -2;
    int listScrollTop = 0;


    public static int STATE_OFF = 0;
    public static int STATE_ON = 1;
    public static int STATE_PARTIAL = 2;

    /**
     * Empty until the first populateRows, which adds the ten rows once; later loads re-evaluate
     * the same objects.
     */
    public ArrayList<ApplicationCriteriaItem> rows = new ArrayList<ApplicationCriteriaItem>();

    long updateDelayMs = 300;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with a ClassCastException if the activity does not implement
        // OverviewCallback.
        try {
            host = (OverviewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnComponentSelectedListener");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activity = getActivity();
        settingsChanged = false;
        receiverRegistered = false;

        settingsStore.addObserver(this);

        packageManager = activity.getPackageManager();

        // Arguments give the starting values; saved state below overrides them after recreation.
        if (getArguments() != null) {
            screenSize = getArguments().getInt("screenSize", 0);
            uid = getArguments().getInt("uid", 0);
            delayListView = getArguments().getBoolean("canDelayListView", false);
        }

        if (savedInstanceState != null) {
            listScrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
            listScrollTop = savedInstanceState.getInt("listScrollTop", 0);
            stepNumber = savedInstanceState.getInt("stepNumber", 0);
            int newUid = savedInstanceState.getInt("uid", 0);
            // Only a positive saved uid replaces the argument; e.g. argument uid 42 with saved uid
            // 0 keeps 42.
            if (newUid > 0) {
                uid = newUid;
            }
            // onSaveInstanceState always stores false here, so a recreated fragment never waits
            // before showing the list.
            delayListView = savedInstanceState.getBoolean("canDelayListView", false);
            defaultAppLoaded = savedInstanceState.getBoolean("isDefaultAppLoaded", false);
        }

        appDataHelper = DatabaseHandler.getInstance(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Each row takes a label, normal and red icon resources, a type number from 1 to 10 and
        // the flag key used by bindRows.
        batteryRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.battery),
                R.drawable.battery_icon, R.drawable.battery_icon_red,
                1, "bool_battery");
        dataRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.data_usage),
                R.drawable.data_icon, R.drawable.data_icon_red,
                2, "bool_data");
        memoryRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.memory),
                R.drawable.memory_icon, R.drawable.memory_icon_red,
                3, "bool_memory");
        cpuRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.cpu),
                R.drawable.cpu_icon, R.drawable.cpu_icon_red,
                4, "bool_cpu");
        crashesRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.crashes),
                R.drawable.crashes_icon, R.drawable.crashes_icon_red,
                5, "bool_crashes");
        permissionsRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.permissions),
                R.drawable.permissions_icon, R.drawable.permissions_icon_red,
                6, "bool_permissions");
        storageRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.storage_space),
                R.drawable.storage_icon, R.drawable.storage_icon_red,
                7, "bool_storage");
        notificationRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.notification_access),
                R.drawable.notifications_icon, R.drawable.notifications_icon_red,
                8, "bool_notification");
        updateRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.update_frequency),
                R.drawable.updates_icon, R.drawable.updates_icon_red,
                9, "bool_update");

        analyticsRow = new ApplicationCriteriaItem(
                getResources().getString(R.string.analytics),
                R.drawable.analytics_icon, R.drawable.analytics_icon_red,
                10, "bool_analytics");

        // With no uid on an extra-large screen, the database's top app is shown and
        // defaultAppLoaded keeps populateRows from rewriting its flag states.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE && uid == 0) {
            uid = settingsStore.analytics.database.getTopAppUid(2);
            defaultAppLoaded = true;
        }

        // Loads the per-category alert switches that bindRows reads for each row.
        settingsStore.categoryMap.loadNotificationSettings(activity);

        // rootView comes from onCreateView, which runs before onActivityCreated.
        Button manageBtn = (Button)rootView.findViewById(R.id.manageBtn);
        manageBtn.setOnClickListener(new ManageButtonListener(this));

        flaggingToggle = (ToggleButton)rootView.findViewById(R.id.toggleFlagging);
        flaggingToggle.setOnClickListener(new FlaggingToggleListener(this));

        Button backButton = (Button)rootView.findViewById(R.id.details_back_button);
        if (backButtonPending) {
            backButton.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new BackButtonListener(this));

        // Created here but registered in onResume and unregistered in onDestroy.
        packageReceiver = new PackageRemovedReceiver(this);

        detailListView = (ListView) rootView.findViewById(R.id.detailListView);
        detailListView.setClickable(true);
        detailListView.setOnItemClickListener(new DetailItemClickListener(this));
        progressHolder = (LinearLayout)rootView.findViewById(R.id.progress_holder);

        // Needed by loadApp, which onResume calls after this method.
        categoryNames = getResources().getStringArray(R.array.app_categories_small_array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returns no view when there is no container, leaving rootView and the header fields
        // unset.
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.carrier_app_details_layout, container, false);
        this.rootView = rootView;

        appIconView = (ImageView) rootView.findViewById(R.id.imageView1);
        appNameText = (TextView) rootView.findViewById(R.id.applicationNameTextField);
        categoryText = (TextView) rootView.findViewById(R.id.categoryName);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        monitor.monitorHelper.logEvent("appDetails");

        // Hides the list and shows the progress holder until the posted list update arrives; the
        // null checks cover a fragment whose views were not found.
        if (detailListView != null) {
            detailListView.setVisibility(View.GONE);
        }
        if (progressHolder != null) {
            progressHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the current uid; the package receiver sets uid before calling it.
     */
    public void reload() {
        loadApp(uid);
    }

    public void selectApp (int uid, boolean showDetails) {

        // Pending edits of the app now shown are saved before switching, while appInfo still
        // refers to it.
        if (showDetails) {
            defaultAppLoaded = false;
            saveApp();
        }

        // Selecting the app already shown only calls the onNoAction hook.
        if (this.uid == uid) {
            onNoAction();
        } else {
            loadApp(uid);
        }

    }

    /**
     * Empty hook called when selectApp gets the uid already shown.
     */
    public void onNoAction() {

    }

    public void loadApp(int uid) {

        // After onDestroy activity is null, so late observer calls or reloads do nothing.
        if (activity == null) return;
        detailListView.setVisibility(View.GONE);
        progressHolder.setVisibility(View.VISIBLE);
        // uid is stored before the lookup, so a later reload retries the same app even when it was
        // not found.
        this.uid = uid;

        appInfo = settingsStore.analytics.database.getApplicationByUid(uid);

        // If the database has no app for this uid, the list stays hidden and the progress holder
        // stays visible.
        if (appInfo != null) {

            appIconDrawable = null;
            try {
                appIconDrawable = packageManager.getApplicationIcon(appInfo.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            // An app whose icon cannot be found, such as one already uninstalled, closes the
            // activity.
            if (appIconDrawable == null) {
                activity.finish();
            } else {
                // The worker thread is started only when the header views exist, so a fragment
                // without them never loads rows.
                if (appIconView != null && appNameText != null && categoryText != null) {
                    appIconView.setImageDrawable(appIconDrawable);
                    appNameText.setText(appInfo.name);
                    categoryText.setText(categoryNames[monitor.getNotificationType(appInfo.category)].toString());

                    ToggleButton toggle = (ToggleButton)(rootView.findViewById(R.id.toggleFlagging));

                    // Exclude status 0 shows as checked, matching onFlaggingToggled, which writes
                    // 0 when checked and 1 when unchecked.
                    if (settingsStore.analytics.database.getExcludeStatus(appInfo.packageName) == 0) {
                        toggle.setChecked(true);
                    } else {
                        toggle.setChecked(false);
                    }

                    // Rows are evaluated on a new thread; LoadAppRunnable posts the result back
                    // through handler.
                    new Thread(new LoadAppRunnable(this, uid)).start();
                }
            }
        }
    }

    public boolean populateRows(int uid) {

        // Runs on the worker thread started by loadApp and changes the shared appInfo, rows and
        // flags.
        boolean viewingAnalytics = false;

        // Publishes the loaded app to the shared SettingsManager.
        settingsStore.appInfo = appInfo;

        // Each flag state of 1 becomes 2 unless the app was picked by default; either way
        // appChanged is set so saveApp writes it. E.g. batteryFlagState 1 with defaultAppLoaded
        // false becomes 2; with it true it stays 1.
        if (appInfo.batteryFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.batteryFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.dataFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.dataFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.memoryFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.memoryFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.cpuFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.cpuFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.crashFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.crashFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.permissionsFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.permissionsFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.storageFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.storageFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.notificationFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.notificationFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.frequencyFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.frequencyFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.analyticsFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.analyticsFlagState = 2;
            }
            appChanged = true;
        }

        // Only the first load records the category, into both fields, so later loads leave the
        // baseline alone.
        if (initialCategory == -1) {
            initialCategory = appInfo.category;
            loadedCategory = appInfo.category;
        }

        // Refreshes every row's active and enabled state from settings and the database before the
        // rows are evaluated.
        bindRows(uid);

        // First call only: evaluates the ten rows, adds them in fixed order, evaluates them again
        // in the loop and builds the adapter; viewingAnalytics is true only on this path.
        if (rows.size() == 0) {
            batteryRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            dataRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            memoryRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            cpuRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            crashesRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            permissionsRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            storageRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            notificationRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            updateRow.evaluate(appInfo, settingsStore.analytics.getThreshold());
            analyticsRow.evaluate(appInfo, settingsStore.analytics.getThreshold());

            rows.add(batteryRow);
            rows.add(dataRow);
            rows.add(memoryRow);
            rows.add(cpuRow);
            rows.add(crashesRow);
            rows.add(permissionsRow);
            rows.add(storageRow);
            rows.add(notificationRow);
            rows.add(updateRow);
            rows.add(analyticsRow);

            for (int i = 0; i<rows.size(); i++) {
                rows.get(i).evaluate(appInfo, settingsStore.analytics.getThreshold());
            }

            // If the fragment was destroyed meanwhile, no adapter is made and false is returned.
            if (activity == null) return viewingAnalytics;

            adapter = new CriteriaAdapter(this, activity, R.layout.carrier_detail_list_row, rows);
            viewingAnalytics = true;

        } else {
            // Later calls reuse the existing rows and only re-evaluate them against the current
            // threshold.
            for (int i = 0; i<rows.size(); i++) {
                rows.get(i).evaluate(appInfo, settingsStore.analytics.getThreshold());
            }
        }


        // Remove any flagging analysis states
        if (appInfo.batteryFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.batteryFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.dataFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.dataFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.memoryFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.memoryFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.cpuFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.cpuFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.crashFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.crashFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.permissionsFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.permissionsFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.storageFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.storageFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.notificationFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.notificationFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.frequencyFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.frequencyFlagState = 2;
            }
            appChanged = true;
        }
        if (appInfo.analyticsFlagState == 1) {
            if (!defaultAppLoaded) {
                appInfo.analyticsFlagState = 2;
            }
            appChanged = true;
        }

        // True tells LoadAppRunnable that this call built the adapter; false on each later call or
        // when activity was null.
        return viewingAnalytics;
    }

    /**
     * For each of the ten rows, active follows the category alert switch, and enabled is true only
     * when that switch is on and the database flag for this uid and key is set. E.g. batteryAlerts
     * false gives active false and enabled false whatever the database holds.
     */
    public void bindRows(int uid) {

        batteryRow.setActive(settingsStore.categoryMap.batteryAlerts);

        if (settingsStore.categoryMap.batteryAlerts) {
            batteryRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_battery", uid));
        }  else {
            batteryRow.setEnabled(false);
        }
        dataRow.setActive(settingsStore.categoryMap.dataAlerts);
        if (settingsStore.categoryMap.dataAlerts) {
            dataRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_data", uid));
        }  else {
            dataRow.setEnabled(false);
        }
        memoryRow.setActive(settingsStore.categoryMap.memoryAlerts);
        if (settingsStore.categoryMap.memoryAlerts) {
            memoryRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_memory", uid));
        }  else {
            memoryRow.setEnabled(false);
        }
        cpuRow.setActive(settingsStore.categoryMap.cpuAlerts);
        if (settingsStore.categoryMap.cpuAlerts) {
            cpuRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_cpu", uid));
        }  else {
            cpuRow.setEnabled(false);
        }
        crashesRow.setActive(settingsStore.categoryMap.crashAlerts);
        if (settingsStore.categoryMap.crashAlerts) {
            crashesRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_crashes", uid));
        }  else {
            crashesRow.setEnabled(false);
        }
        permissionsRow.setActive(settingsStore.categoryMap.permissionAlerts);
        if (settingsStore.categoryMap.permissionAlerts) {
            permissionsRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_permissions", uid));
        }  else {
            permissionsRow.setEnabled(false);
        }
        storageRow.setActive(settingsStore.categoryMap.storageAlerts);
        if (settingsStore.categoryMap.storageAlerts) {
            storageRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_storage", uid));
        }  else {
            storageRow.setEnabled(false);
        }
        notificationRow.setActive(settingsStore.categoryMap.notificationAlerts);
        if (settingsStore.categoryMap.notificationAlerts) {
            notificationRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_notification", uid));
        }  else {
            notificationRow.setEnabled(false);
        }
        updateRow.setActive(settingsStore.categoryMap.updateAlerts);
        if (settingsStore.categoryMap.updateAlerts) {
            updateRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_update", uid));
        }  else {
            updateRow.setEnabled(false);
        }

        analyticsRow.setActive(settingsStore.categoryMap.analyticsAlerts);
        if (settingsStore.categoryMap.analyticsAlerts) {
            analyticsRow.setEnabled(settingsStore.analytics.database.isFlagSet("bool_analytics", uid));
        }  else {
            analyticsRow.setEnabled(false);
        }
    }

    /**
     * Shows the back button now if the view exists; otherwise onActivityCreated shows it through
     * backButtonPending.
     */
    public void showBackButton() {
        if (rootView != null) {
            Button backButton = (Button)rootView.findViewById(R.id.details_back_button);
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButtonPending = true;
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Opens the system details page for this package; if no activity handles that, falls back to
     * the general list of installed apps.
     */
    public void openAppSettings (View v) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + appInfo.packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    /**
     * Called by FlaggingToggleListener after the click has already flipped the toggle, so
     * isChecked is the new state.
     */
    public void onFlaggingToggled (View v) {

        // v is the toggle itself; View.findViewById returns the view when its own id matches.
        ToggleButton flaggingToggle = (ToggleButton)v.findViewById(R.id.toggleFlagging);

        if (flaggingToggle.isChecked()) {
            monitor.monitorHelper.logEvent("monitorApp", "entryPoint", "appDetails", "appName", appInfo.packageName, "onOff", "true");
            // Checked means monitored: exclude status 0 here, 1 in the other branch.
            settingsStore.analytics.database.setExcludeStatus(appInfo.packageName, 0);
            flaggingToggle.setChecked(true);
            appChanged = true;
        } else {
            monitor.monitorHelper.logEvent("monitorApp", "entryPoint", "appDetails", "appName", appInfo.packageName, "onOff", "false");
            settingsStore.analytics.database.setExcludeStatus(appInfo.packageName, 1);
            flaggingToggle.setChecked(false);
            // Only turning monitoring off sets settingsChanged, so the next saveApp notifies
            // observers again.
            settingsChanged = true;
            appChanged = true;
        }

        // On an extra-large screen the list lives in the parent fragment and is rebuilt to match.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ApplicationListAndDetailsFragment fragment = (ApplicationListAndDetailsFragment)
                    getParentFragment();
            fragment.resetAppList();
        }

        // 1 is the value this fragment's update treats as a reload request.
        settingsStore.notifyChanged(Integer.valueOf(1));
        monitor.updateNotification(false, false);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens for package removals; the package data scheme is needed because those broadcasts
        // carry a package URI.
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.setPriority(999);
        filter.addDataScheme("package");

        activity.registerReceiver(packageReceiver, filter);
        // Recorded so onDestroy knows to unregister.
        receiverRegistered = true;

        // Rebuilds the header and rows each time the fragment comes back to the front.
        loadApp(uid);

        // Reset the list in the parent fragment to match
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ApplicationListAndDetailsFragment fragment = (ApplicationListAndDetailsFragment)
                    getParentFragment();
            fragment.resetAppList();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The home button finishes the activity and returns false; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case android.R.id.home:

                activity.finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

    /**
     * Writes appInfo when the category differs from the first load or appChanged is set, which
     * also sets settingsChanged. E.g. a first load that turned a flag state 1 into 2 leads to
     * updateApplication and then notifyChanged(1).
     */
    public void saveApp() {
        if (initialCategory != loadedCategory || appChanged) {
            Log.d(LOG_TAG, "Saving App");
            settingsStore.analytics.database.updateApplication(appInfo);
            settingsChanged = true;
        }

        // Cleared after notifying, so the next call stays quiet unless something sets it again.
        if (settingsChanged) {
            settingsStore.notifyChanged(Integer.valueOf(1));
            settingsChanged = false;
        }

        // Runs on every call, whether or not anything was saved.
        monitor.updateNotification(false, false);

    }

    @Override
    public void onDestroy() {

        // Saves first, while appInfo and activity are still set.
        saveApp();

        if (receiverRegistered) {
            // A failure while unregistering is only logged, so destruction continues.
            try {
                activity.unregisterReceiver(packageReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error unregistering receiver");
            }
        }

        // Stops SettingsManager notifications before activity is cleared.
        settingsStore.deleteObserver(this);

        // Nulling activity makes loadApp and the worker thread stop early after this point.
        activity = null;

        super.onDestroy();
    }

    @Override
    public void update(Observable arg0, Object arg1) {

        // Only an Integer argument of 1 reloads the current app; null, other values and
        // non-Integer objects, whose failed cast is caught, leave it unchanged. E.g.
        // notifyChanged(Integer.valueOf(1)) leads to loadApp(uid).
        int observableType = -1;
        Log.i("UPDATE_LIST", "list details observable is being called");

        if (arg1 != null) {

            try {
                observableType = (Integer) arg1;
            } catch (Exception e) {
                e.printStackTrace();
                observableType = -1;
            }


            if (observableType == 1) {
                Log.i("UPDATE_LIST", "details page is being updated");
                loadApp(uid);
            }
        }
    }

    /**
     * The message depends on type, compared ignoring case: settings formats
     * component_not_monitored with notificationsMessage, notifications uses a fixed text, and any
     * other type shows only the title and OK button.
     */
    public void showNotificationDialog(String notificationsMessage, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.notifications_off));
        if (type.equalsIgnoreCase("settings")) {
            builder.setMessage(String.format(getResources().getString(R.string.component_not_monitored), notificationsMessage));
        }
        if (type.equalsIgnoreCase("notifications")) {
            builder.setMessage(getResources().getString(R.string.notifications_off_message));
        }
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogClickListener(this));
        builder.show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (detailListView != null) {
            // Stores the first visible row and its pixel offset, 0 when the list has no children,
            // so the list position can be restored.
            outState.putInt("listScrollPosition", detailListView.getFirstVisiblePosition());
            View v = detailListView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            outState.putInt("listScrollTop", top);
        }
        outState.putInt("uid", uid);
        // Always false, so a restored fragment skips LoadAppRunnable's wait.
        outState.putBoolean("canDelayListView", false);
        outState.putInt("stepNumber", stepNumber);
        outState.putBoolean("isDefaultAppLoaded", defaultAppLoaded);
        super.onSaveInstanceState(outState);
    }

}
