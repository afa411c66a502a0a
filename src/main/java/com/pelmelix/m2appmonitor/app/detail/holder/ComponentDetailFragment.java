/*
 * Hosts one per-criterion detail screen for the app record held in the shared SettingsManager.
 * onCreate reads the WHICH_COMPONENT argument, picks the matching child fragment, title, icon and
 * flagging availability, and adds the child under fragmentTag. onActivityCreated fills the app
 * header, buttons and notification toggle, and onResume shows the category and registers a
 * package-removed receiver that onDestroy unregisters. The package-private listener classes call
 * back into this fragment's fields and methods, and the toggle writes per-app flags to the
 * database using componentId to index flagKeys.
 */
package com.pelmelix.m2appmonitor.app.detail.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.applist2.ApplicationListAndDetailsFragment;
import com.pelmelix.m2appmonitor.app.component.AnalyticsFragment;
import com.pelmelix.m2appmonitor.app.component.BatteryFragment;
import com.pelmelix.m2appmonitor.app.component.CpuFragment;
import com.pelmelix.m2appmonitor.app.component.CrashesFragment;
import com.pelmelix.m2appmonitor.app.component.DataFragment;
import com.pelmelix.m2appmonitor.app.component.MemoryFragment;
import com.pelmelix.m2appmonitor.app.component.NotificationFragment;
import com.pelmelix.m2appmonitor.app.component.PermissionsFragment;
import com.pelmelix.m2appmonitor.app.component.StorageFragment;
import com.pelmelix.m2appmonitor.app.component.UpdateFrequencyFragment;

/**
 * The Component Details Holding Screen is the wrapper for each of our detail screens.  It holds
 * the Action Bar with the options for navigating into the "Manage" screen and "Back to Application
 * Detail" screen, along with the notification switch.
 * <p/>
 * The content underneath the Action Bar is replaced by each individual component (Battery, Data,
 * etc.) -- this will be done by using a Fragment inside a ViewGroup of the Layout file.
 */
public class ComponentDetailFragment extends Fragment {
    final String logTag = "ComponentDetailsHolderActivity";
    Fragment detailFragment;
    DatabaseHandler componentStore;
    Activity activity;
    M2AppMonitorController2 analytics = M2AppMonitorController2.getInstance();
    FlaggedAppInfo appRecord;
    BroadcastReceiver packageRemovedReceiver;
    /**
     * Both stay -1 until the first onResume sets them from the app's category; toggleFlagging
     * indexes categoryNames with selectedCriteriaIndex, so it relies on that resume having run.
     */
    int criteriaIndex = -1;
    int selectedCriteriaIndex = -1;
    String[] categoryNames;
    TextView categoryNameView;
    /**
     * Taken from the WHICH_COMPONENT argument; 1 to 10 select a child screen and 0 selects none.
     */
    int componentId = 0;
    View rootView;
    /**
     * Database flag column names in componentId order: componentId n uses flagKeys[n - 1], so
     * update frequency (9) maps to index 8, bool_update, and analytics (10) to index 9,
     * bool_analytics.
     */
    final String[] flagKeys = {"bool_battery", "bool_data", "bool_memory",
            "bool_cpu", "bool_crashes", "bool_permissions", "bool_storage", "bool_notification",
            "bool_update", "bool_analytics"};
    /**
     * Set once onResume has registered packageRemovedReceiver, so onDestroy unregisters only a
     * receiver that was registered; unregistering one that was not throws
     * IllegalArgumentException.
     */
    boolean resumed = false;
    int uid;
    String fragmentTag = "componentFragment";
    /**
     * Comes back true from a saved state, telling onCreate the child was already added and is
     * restored by the child FragmentManager.
     */
    boolean fragmentAdded = false;
    /**
     * Copied from the category map for the chosen component; when false the toggle cannot be
     * switched on and the not-monitored dialog appears instead.
     */
    boolean flaggingAvailable = false;
    DetailsHolderListener detailsListener;
    /**
     * From the NOTIFICATIONS_VALUE argument, true when that key is absent; with no arguments at
     * all it stays false, and false forces the toggle off whatever the per-app flag says.
     */
    boolean notificationsEnabled;
    SettingsManager dataManager = SettingsManager.getInstance();
    /**
     * Restored from saved state and named in the not-monitored dialog.
     */
    String componentTitle = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DetailsHolderListener; any other host fails here
            // with a ClassCastException before the fragment is created.
            detailsListener = (DetailsHolderListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnBackButtonClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        componentStore = DatabaseHandler.getInstance();

        resumed = false;

        if (getArguments() != null) {
            componentId = getArguments().getInt("WHICH_COMPONENT");
            notificationsEnabled = getArguments().getBoolean("NOTIFICATIONS_VALUE", true);

            if (notificationsEnabled)
                Log.d("TOGGLE_FLAGGING", "ON");
            if (!notificationsEnabled)
                Log.d("TOGGLE_FLAGGING", "OFF");

        }

        appRecord = dataManager.appInfo;

        // With no record, tablets load the top app from the database (also as the shared record the
        // child screen reads) and phones finish the activity.
        if (appRecord == null) {
            if(getResources().getBoolean(R.bool.isTablet)) {
                uid = dataManager.analytics.database.getTopAppUid(1);
                appRecord = dataManager.appInfo = dataManager.analytics.database.getApplicationByUid(uid);
            }
            else {
                activity.finish();
                // Returning here leaves appRecord null, which is why onActivityCreated and
                // onResume check it before touching the record.
                return;
            }
        }
        // From here appRecord is non-null: either the shared record or, on tablets, the top app
        // just loaded.
        uid = appRecord.uid;
        packageRemovedReceiver = new PackageRemovedReceiver(this);
        // On a restore the saved values win; a missing tag falls back to the default one, and
        // flaggingAvailable and componentTitle come back so the toggle behaves as before without
        // rerunning the switch.
        if (savedInstanceState != null) {
            fragmentTag = savedInstanceState
                    .getString("componentFragmentTag");
            if (fragmentTag == null) {
                fragmentTag = "componentFragment";
            }
            fragmentAdded = savedInstanceState
                    .getBoolean("isFragmentAdded");
            flaggingAvailable = savedInstanceState.getBoolean("flaggingAvailable");
            componentTitle = savedInstanceState.getString("componentTitle");
        } else {
            fragmentTag = "componentFragment";
            fragmentAdded = false;
        }
        // The child is created only on a first creation; after a restore the child FragmentManager
        // brings back the old one, detailFragment stays null and the action bar is not set here.
        if (!fragmentAdded) {
            FragmentManager fm = this.getChildFragmentManager();
            // A child already registered under the tag is reused rather than adding a duplicate.
            detailFragment = fm.findFragmentByTag(fragmentTag);
            if (detailFragment == null) {

                String title = "";

                // Add to ActionBar the title for Details
                int icon = 1;

                // Each case sets the child screen, the action bar title (name plus the details
                // suffix), componentTitle for the dialog and flaggingAvailable from the matching
                // category-map entry. Case 0 adds nothing and any other id finishes the activity;
                // in both detailFragment stays null, so no transaction runs.
                switch (componentId) {
                    case 0:
                        break;
                    case 1:
                        detailFragment = new BatteryFragment();
                        title = getResources().getString(R.string.battery) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.battery);
                        flaggingAvailable = dataManager.categoryMap.batteryAlerts;
                        icon = R.drawable.battery_white;
                        break;
                    case 2:
                        detailFragment = new DataFragment();
                        title = getResources().getString(R.string.data_usage) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.data_usage);
                        flaggingAvailable = dataManager.categoryMap.dataAlerts;
                        icon = R.drawable.data_white;
                        break;
                    case 3:
                        detailFragment = new MemoryFragment();
                        title = getResources().getString(R.string.memory) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.memory);
                        flaggingAvailable = dataManager.categoryMap.memoryAlerts;
                        icon = R.drawable.memory_white;
                        break;
                    case 4:
                        detailFragment = new CpuFragment();
                        title = getResources().getString(R.string.cpu) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.cpu);
                        flaggingAvailable = dataManager.categoryMap.cpuAlerts;
                        icon = R.drawable.cpu_white;
                        break;
                    case 5:
                        detailFragment = new CrashesFragment();
                        title = getResources().getString(R.string.crashes) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.crashes);
                        flaggingAvailable = dataManager.categoryMap.crashAlerts;
                        icon = R.drawable.crashes_white;
                        break;
                    case 6:
                        detailFragment = new PermissionsFragment();
                        title = getResources().getString(R.string.permissions) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.permissions);
                        flaggingAvailable = dataManager.categoryMap.permissionAlerts;
                        icon = R.drawable.permissions_white;
                        break;
                    case 7:
                        detailFragment = new StorageFragment();
                        title = getResources().getString(R.string.storage_space) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.storage_space);
                        flaggingAvailable = dataManager.categoryMap.storageAlerts;
                        icon = R.drawable.storage_white;
                        break;
                    case 8:
                        detailFragment = new NotificationFragment();
                        title = getResources().getString(R.string.notification_access) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.notification_access);
                        flaggingAvailable = dataManager.categoryMap.notificationAlerts;
                        icon = R.drawable.notifications_white;
                        break;
                    case 9:
                        detailFragment = new UpdateFrequencyFragment();
                        title = getResources().getString(R.string.update_frequency) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.update_frequency);
                        flaggingAvailable = dataManager.categoryMap.updateAlerts;
                        icon = R.drawable.updates_white;
                        break;
                    case 10:
                        detailFragment = new AnalyticsFragment();
                        title = getResources().getString(R.string.analytics) + " " + getResources().getString(R.string.details);
                        componentTitle = getResources().getString(R.string.analytics);
                        flaggingAvailable = dataManager.categoryMap.analyticsAlerts;
                        icon = R.drawable.analytics_white;
                        break;
                    default:
                        Log.e(logTag, "Identifier not sent to detail screen selector");
                        activity.finish();
                        break;
                }

                // Only when refreshInterval is below 3 does this fragment set the action bar icon
                // and title; the same condition hides the return-to-details button in
                // onActivityCreated.
                if (dataManager.refreshInterval < 3) {
                    ((SherlockFragmentActivity) activity)
                            .getSupportActionBar()
                            .setIcon(icon);

                    ((SherlockFragmentActivity) activity)
                            .getSupportActionBar()
                            .setTitle(title);

                    ((SherlockFragmentActivity) activity)
                            .getSupportActionBar()
                            .setDisplayShowTitleEnabled(true);
                }
                // Added under fragmentTag so findFragmentByTag finds it on a later creation
                // instead of adding a second copy.
                if (detailFragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.component_fragment_holder, detailFragment,
                            fragmentTag);
                    ft.commit();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }

        View root = inflater.inflate(R.layout.component_details_fragment_holder_layout, container, false);
        // Kept so onActivityCreated can look up the header views; categoryNameView is filled in
        // onResume.
        rootView = root;
        categoryNameView = (TextView) root.findViewById(R.id.categoryName);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (appRecord == null) {
            return;
        }

        // Application-wide PackageManager, used here only to fetch the app's icon.
        PackageManager pm = M2AppMonitorApplication.instance.getPackageManager();

        // Get the Application Icon, Name, and Category views
        ImageView appIconImg = (ImageView) rootView.findViewById(R.id.detail_app_icon);
        TextView appNameView = (TextView) rootView.findViewById(R.id.applicationNameTextField);
        Button returnToDetail = (Button) rootView.findViewById(R.id.returnToDetailsBtn);

        // Below 3 the return button is hidden; otherwise it opens the app details screen for this
        // uid through the host listener.
        if (dataManager.refreshInterval < 3)
            returnToDetail.setVisibility(TextView.GONE);
        else
            returnToDetail.setOnClickListener(new OpenAppDetailsListener(this));

        // Indexed by the notification type of the app's category in onResume and by
        // selectedCriteriaIndex in toggleFlagging.
        categoryNames = getResources().getStringArray(
                R.array.app_categories_small_array);

        appNameView.setText(appRecord.name);

        // If the package is no longer installed the icon lookup throws and the image view keeps
        // what the layout gave it.
        try {
            Drawable d = pm.getApplicationIcon(appRecord.packageName);
            appIconImg.setImageDrawable(d);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button manageAppBtn = (Button) rootView.findViewById(R.id.manageBtn);
        manageAppBtn.setOnClickListener(new ManageAppClickListener(this));

        ToggleButton toggleFlag = (ToggleButton) rootView
                .findViewById(R.id.toggleFlagging);
        toggleFlag.setOnClickListener(new FlaggingToggleListener(this));

        if (!notificationsEnabled) { //This is irrespective of app settings, or SM settings... turn off altogether.
            toggleFlag.setChecked(false);
        } else {
            // flaggingAvailable is tested first, so with componentId 0, which never sets it true,
            // flagKeys is not indexed with -1; the toggle is checked only when the component is
            // monitored and the app's flag is set in the database.
            if (flaggingAvailable
                    && dataManager.analytics.database
                    .isFlagSet(
                            flagKeys[componentId - 1],
                            appRecord.uid)) {
                toggleFlag.setChecked(true);
            } else {
                toggleFlag.setChecked(false);
            }
        }
    }

    /**
     * reason selects the message, compared ignoring case: settings formats component into the
     * not-monitored text, notifications uses the generic message, and any other value leaves a
     * dialog with only title and button.
     */
    public void showNotificationsOffDialog(String component, String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources()
                .getString(R.string.notifications_off));

        if (reason.equalsIgnoreCase("settings"))
            builder.setMessage(String.format(getResources().getString(R.string.component_not_monitored), component));
        if (reason.equalsIgnoreCase("notifications"))
            builder.setMessage(getResources().getString(R.string.notifications_off_message));

        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new NotificationsOffDialogListener(this));
        builder.show();
    }

    /**
     * Tries the system details page for this package first; if no activity handles that action it
     * falls back to the general manage-applications list, which opens without a package.
     */
    public void openAppSettings(View view) {
        Intent intent = null;

        try {
            intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri
                    .parse("package:" + appRecord.packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(
                    android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    public void toggleFlagging(View view) {

        // view is the clicked toggle; findViewById matches the view's own id and returns it.
        ToggleButton toggleFlag = (ToggleButton) view
                .findViewById(R.id.toggleFlagging);
        if(toggleFlag != null)
            if (!flaggingAvailable) {
                showNotificationsOffDialog(componentTitle, "settings");
                toggleFlag.setChecked(false);
            } else {
                Log.d("ComponentDetailsHolderActivity", "Flag Criteria:"
                        + toggleFlag.isChecked() + ", Which Component:"
                        + componentId);
                boolean flagCriteria = false;
                // ToggleButton flips its state before calling the click listener, so isChecked
                // here is the new state the user asked for; the event records it with the category
                // from selectedCriteriaIndex.
                if (toggleFlag.isChecked()) {
                    analytics.monitorHelper.logEvent(
                            "notificationSwitch_criteria",
                            "entryPoint", "criteriaDetails",
                            "criteria",
                            categoryNames[selectedCriteriaIndex],
                            "onOff", "true");
                    toggleFlag.setChecked(true);
                    flagCriteria = true;
                } else {
                    analytics.monitorHelper.logEvent(
                            "notificationSwitch_criteria",
                            "entryPoint", "criteriaDetails",
                            "criteria",
                            categoryNames[selectedCriteriaIndex],
                            "onOff", "false");
                    toggleFlag.setChecked(false);
                    flagCriteria = false;
                }

                // Persists the choice as 1 or 0 in the column for this component and the current
                // uid, for example componentId 3 writes bool_memory.
                dataManager
                        .analytics.database.updateApplicationField(
                                flagKeys[componentId - 1],
                                flagCriteria ? 1 : 0,
                                appRecord.uid);
                // With refreshInterval 4 the parent fragment is cast to
                // ApplicationListAndDetailsFragment and its list reset, so that parent must host
                // this fragment in that case.
                if(dataManager.refreshInterval == 4) {
                    ((ApplicationListAndDetailsFragment) getParentFragment()).resetAppList();
                }

                // These calls come after the database write, so any reading they cause happens
                // once the new flag is stored.
                analytics.updateNotification(false, false);

                dataManager.notifyChanged(Integer.valueOf(1));
            }
    }

    @Override
    public void onStart() {
        analytics.monitorHelper.logEvent(
                "criteriaDetails");
        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (appRecord == null) {
            return;
        }

        // The app's category maps through getNotificationType to an index into categoryNames,
        // which onActivityCreated loaded.
        categoryNameView.setText(categoryNames[analytics
                .getNotificationType(appRecord.category)]
                .toString());

        // Only the first resume sets the criteria indexes; later resumes keep them.
        if (criteriaIndex == -1) {
            criteriaIndex = analytics
                    .getNotificationType(appRecord.category);
            selectedCriteriaIndex = analytics
                    .getNotificationType(appRecord.category);
        }

        // Matches removals of any package: the package scheme is needed because these broadcasts
        // carry a package: URI, and a filter without a data scheme would not match them; the
        // receiver checks the uid itself.
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.setPriority(999);
        packageIntentFilter.addDataScheme("package");

        // Registered on every resume; resumed marks that onDestroy must unregister it.
        this.activity.registerReceiver(packageRemovedReceiver,
                packageIntentFilter);

        resumed = true;

    }

    @Override
    public void onDestroy() {
        if(resumed) {
            this.activity.unregisterReceiver(packageRemovedReceiver);
            resumed = false;
        }
        // Dropped only after the unregister, which needs it.
        this.activity = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outInstanceState) {

        // Always saved as true, so a recreated instance skips creating a child and lets the child
        // FragmentManager restore it; the tag key is not written, so onCreate falls back to the
        // default tag.
        outInstanceState.putBoolean("isFragmentAdded", true);
        outInstanceState.putBoolean("flaggingAvailable", flaggingAvailable);
        outInstanceState.putString("componentTitle", componentTitle);

        if (detailFragment != null) {
        }

        super.onSaveInstanceState(outInstanceState);
    }
}
