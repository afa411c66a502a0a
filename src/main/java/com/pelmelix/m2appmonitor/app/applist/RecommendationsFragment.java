/*
 * Shows one app's recommendation screen: a header with its name, icon and an All Details button,
 * then a row for each alert category that is switched on and that the app's notification settings
 * mark as flagged and unviewed. onCreate resolves the app from a uid argument or from the current
 * app in SettingsManager, onActivityCreated fills the header, and onStart rebuilds the rows,
 * urgent level 1 categories before normal level 2 ones. Showing an urgent row marks that
 * category's flag state on the app record and saves it. Taps go to RecommendationClickListener and
 * AllDetailsClickListener, which use the host's RecommendationActionListener on tablets. From
 * onCreate to onDestroy the fragment observes SettingsManager and finishes its activity when the
 * shown app is reported deleted.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.NotificationItem;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the recommendations for a single app.
 */
public class RecommendationsFragment extends Fragment implements Observer {

    public static String TAG = "RecommendationsFragment";

    /**
     * Shared singleton holding the current app, the category alert switches, the analytics
     * database and the appDeleted flag; it is also the Observable this fragment registers with.
     */
    SettingsManager appModel = SettingsManager.getInstance();

    /**
     * Set in onAttach from the host activity and used by both click listeners on tablets.
     */
    RecommendationActionListener listener;

    M2AppMonitorController2 tracker = M2AppMonitorController2.getInstance();

    DatabaseHandler appManager;

    /**
     * App UID (not package name)
     */
    int uid = 0;
    /**
     * Read from the "from_tablet" argument; together with a non-portrait orientation it hides the
     * All Details button.
     */
    boolean fromTablet = false;

    /**
     * Notification settings of the app with this uid, whose flag, level and unviewed values decide
     * which recommendation rows appear.
     */
    NotificationItem appData;

    /**
     * App record shown in the header; urgent rows change its flag states, and it is then written
     * back to the database.
     */
    FlaggedAppInfo selectedApp;

    /**
     * Inflated in onCreateView and searched for views in onActivityCreated and onStart.
     */
    View rootView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement RecommendationActionListener; otherwise attaching fails
        // with a ClassCastException naming the activity.
        try {
            listener = (RecommendationActionListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString() + " must implement OnRecommendationClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        appManager = DatabaseHandler.getInstance();

        // Without arguments uid stays 0 and fromTablet stays false.
        if (getArguments() != null) {
            uid = getArguments().getInt("uid", 0);
            fromTablet = getArguments().getBoolean("from_tablet");
        }

        // A uid of 0 means no app was passed, so the app already current in the settings singleton
        // is shown; any other uid is looked up and made the current app for the rest of the
        // program.
        if (uid == 0) {
            uid = appModel.appInfo.uid;
            selectedApp = appModel.appInfo;
        } else {
            selectedApp = appModel.analytics.database.getApplicationByUid(uid);

            appModel.appInfo = selectedApp;
        }

        // Loaded with the uid resolved by either branch above.
        appData = appModel.analytics.database.getNotificationSettings(uid);

        // Registration lasts until onDestroy removes it; update receives whatever the singleton
        // broadcasts in between.
        appModel.addObserver(this);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "OnCreateView");

        // With no container the fragment has no UI, so nothing is inflated and rootView stays
        // null.
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.recommendation_header_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns early when detached, before any view lookups.
        if (getActivity() == null)
            return;

        TextView title = (TextView) rootView.findViewById(R.id.applicationNameTextView);
        title.setText(selectedApp.name);

        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        PackageManager pm = getActivity().getPackageManager();
        // If the package cannot be found the icon view keeps its layout default and the rest of
        // the header is still filled.
        try {
            Drawable drawableIcon = pm.getApplicationIcon(selectedApp.packageName);
            icon.setImageDrawable(drawableIcon);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Button detailsButton = (Button)rootView.findViewById(R.id.allDetailsButton);

        // The listener reads selectedApp and listener from this fragment at click time, not now.
        detailsButton.setOnClickListener(new AllDetailsClickListener(this));

        //Hide the "All Details" button when opened from a tablet and not in portrait mode.
        if (fromTablet && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            detailsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LinearLayout componentLayout = (LinearLayout) rootView.findViewById(R.id.recommendation_content_holder);

        // onStart runs again whenever the fragment becomes visible, so old rows are cleared first;
        // without this each return would append a second copy of every row.
        componentLayout.removeAllViews();

        // Urgent rows are added before normal ones, so they appear at the top of the list.
        addUrgentRecommendations(componentLayout);

        addNormalRecommendations(componentLayout);

    }

    /**
     * Used by {@link #onStart()} to add urgency recommendations
     *
     * @param componentLayout View to add the recommendations to. Should be the same object as the one holding
     *                        regular recommendations as well
     */
    private void addUrgentRecommendations(LinearLayout componentLayout) {
        // Rows use fixed category numbers that RecommendationClickListener reads back: battery 1,
        // data 2, memory 3, CPU 4, crashes 5, permissions 6, storage 7, notifications 8, updates
        // 9, analytics 10. A category qualifies here when its switch is on, it is flagged, its
        // level is 1 and it is unviewed.
        boolean updated = false;
        if (appModel.categoryMap.batteryAlerts && appData.isBatteryFlagged() == 1 && appData.getBatteryLevel() == 1 && appData.isBatteryUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.battery_icon_red, R.string.battery, R.string.battery_carrier_recommendation, 1));
            // Showing an urgent row sets the app's matching flag state to 2; updated lets the
            // record be saved once after all categories rather than once per row. Example: with
            // battery and CPU both urgent, two rows are added, two states change and
            // updateApplication runs once.
            selectedApp.batteryFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.dataAlerts && appData.isDataFlagged() == 1 && appData.getDataLevel() == 1 && appData.isDataUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.data_icon_red, R.string.data_usage, R.string.data_carrier_recommendation, 2));
            selectedApp.dataFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.memoryAlerts && appData.isMemoryFlagged() == 1 && appData.getMemoryLevel() == 1 && appData.isMemoryUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.memory_icon_red, R.string.memory, R.string.memory_carrier_recommendation, 3));
            selectedApp.memoryFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.cpuAlerts &&  appData.isCpuFlagged() == 1 && appData.getCpuLevel() == 1 && appData.isCpuUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.cpu_icon_red, R.string.cpu, R.string.cpu_carrier_recommendation, 4));
            selectedApp.cpuFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.crashAlerts && appData.isCrashesFlagged() == 1 && appData.getCrashesLevel() == 1 && appData.isCrashesUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.crashes_icon_red, R.string.crashes, R.string.crashes_carrier_recommendation, 5));
            selectedApp.crashFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.permissionAlerts && appData.isPermissionsFlagged() == 1 && appData.getPermissionsLevel() == 1 && appData.isPermissionsUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.permissions_icon_red, R.string.permissions, R.string.permissions_carrier_recommendation, 6));
            selectedApp.permissionsFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.storageAlerts && appData.isStorageFlagged() == 1 && appData.getStorageLevel() == 1 && appData.isStorageUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.storage_icon_red, R.string.storage_space, R.string.storage_carrier_recommendation, 7));
            selectedApp.storageFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.notificationAlerts && appData.isNotificationsFlagged() == 1 && appData.getNotificationsLevel() == 1 && appData.isNotificationsUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.notifications_icon_red, R.string.notification_access, R.string.notification_carrier_recommendation, 8));
            selectedApp.notificationFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.updateAlerts && appData.isUpdatesFlagged() == 1 && appData.getUpdatesLevel() == 1 && appData.isUpdatesUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.updates_icon_red, R.string.update_frequency, R.string.updates_carrier_recommendation, 9));
            selectedApp.frequencyFlagState = 2;
            updated = true;
        }

        if (appModel.categoryMap.analyticsAlerts && appData.isAnalyticsFlagged() == 1 && appData.getAnalyticsLevel() == 1 && appData.isAnalyticsUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.analytics_icon_red, R.string.analytics, R.string.analytics_carrier_recommendation, 10));
            selectedApp.analyticsFlagState = 2;
            updated = true;
        }

        // When no urgent row was shown, nothing is written to the database.
        if (updated)
            appModel.analytics.database.updateApplication(selectedApp);
    }

    /**
     * Used by {@link #onStart()} to add non-urgency recommendations
     *
     * @param componentLayout View to add the recommendations to. Should be the same object as the one holding
     *                        urgent recommendations as well
     */
    private void addNormalRecommendations(LinearLayout componentLayout) {
        // Same checks as the urgent pass but with level 2, the plain drawables and the same
        // category numbers; these rows change no flag state and write nothing to the database.
        if (appModel.categoryMap.batteryAlerts && appData.isBatteryFlagged() == 1 && appData.getBatteryLevel() == 2 && appData.isBatteryUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.battery_icon, R.string.battery, R.string.battery_carrier_recommendation, 1));
        }

        if (appModel.categoryMap.dataAlerts &&  appData.isDataFlagged() == 1 && appData.getDataLevel() == 2 && appData.isDataUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.data_icon, R.string.data_usage, R.string.data_carrier_recommendation, 2));
        }

        if (appModel.categoryMap.memoryAlerts &&  appData.isMemoryFlagged() == 1 && appData.getMemoryLevel() == 2 && appData.isMemoryUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.memory_icon, R.string.memory, R.string.memory_carrier_recommendation, 3));
        }
        if (appModel.categoryMap.cpuAlerts &&  appData.isCpuFlagged() == 1 && appData.getCpuLevel() == 2 && appData.isCpuUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.cpu_icon, R.string.cpu, R.string.cpu_carrier_recommendation, 4));
        }

        if (appModel.categoryMap.crashAlerts &&  appData.isCrashesFlagged() == 1 && appData.getCrashesLevel() == 2 && appData.isCrashesUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.crashes_icon, R.string.crashes, R.string.crashes_carrier_recommendation, 5));
        }

        if (appModel.categoryMap.permissionAlerts &&  appData.isPermissionsFlagged() == 1 && appData.getPermissionsLevel() == 2 && appData.isPermissionsUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.permissions_icon, R.string.permissions, R.string.permissions_carrier_recommendation, 6));
        }

        if (appModel.categoryMap.storageAlerts &&  appData.isStorageFlagged() == 1 && appData.getStorageLevel() == 2 && appData.isStorageUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.storage_icon, R.string.storage_space, R.string.storage_carrier_recommendation, 7));
        }

        if (appModel.categoryMap.notificationAlerts &&  appData.isNotificationsFlagged() == 1 && appData.getNotificationsLevel() == 2 && appData.isNotificationsUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.notifications_icon, R.string.notification_access, R.string.notification_carrier_recommendation, 8));
        }

        if (appModel.categoryMap.updateAlerts &&  appData.isUpdatesFlagged() == 1 && appData.getUpdatesLevel() == 2 && appData.isUpdatesUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.updates_icon, R.string.update_frequency, R.string.updates_carrier_recommendation, 9));
        }

        if (appModel.categoryMap.analyticsAlerts &&  appData.isAnalyticsFlagged() == 1 && appData.getAnalyticsLevel() == 2 && appData.isAnalyticsUnviewed() == 1) {
            componentLayout.addView(createRecommendationView(R.drawable.analytics_icon, R.string.analytics, R.string.analytics_carrier_recommendation, 10));
        }

    }

    /**
     * Used by {@link #addUrgentRecommendations(android.widget.LinearLayout)} and
     * {@link #addNormalRecommendations(android.widget.LinearLayout)} to make
     * the view in the scroll view.
     *
     * @param icon     Icon resource number
     * @param title    Recommendation title resource number
     * @param summary  Recommendation summary resource number
     * @param position Numerical position of the summary as a number in the componentID text view.
     * @return Fully laid out view. Ready to be added to the parent view and be displayed
     */
    private View createRecommendationView(int icon, int title, int summary, int position) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied; the caller adds the view to the holder.
        View view = getActivity().getLayoutInflater().inflate(R.layout.recommendation_row_layout, null);

        LinearLayout row = (LinearLayout) view.findViewById(R.id.component_content_holder);

        // The click listener sits on the inner content holder, which is the view
        // RecommendationClickListener searches for the componentID text.
        row.setOnClickListener(new RecommendationClickListener(this));

        ImageView iconView = (ImageView) view.findViewById(R.id.componentIcon);
        iconView.setImageDrawable(getResources().getDrawable(icon));

        TextView componentTitle = (TextView) view.findViewById(R.id.componentTitle);
        componentTitle.setText(getResources().getString(title));

        // The category number is stored as text in the row so the shared listener can tell rows
        // apart without per-row state.
        TextView componentID = (TextView)view.findViewById(R.id.componentID);
        componentID.setText(Integer.toString(position));

        TextView recommendationText = (TextView) view.findViewById(R.id.componentRecommendation);
        // Summary strings are parsed as HTML, so markup in the resource is rendered rather than
        // shown literally.
        recommendationText.setText(Html.fromHtml(getResources().getString(summary)));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("RECOMMENDATION", "m2AppMonitorApplicationModel.isAppDeletedRecommendations = "
                + appModel.appDeleted);

        // A set appDeleted flag is cleared before finishing so it is consumed once, even when
        // there is no activity left to finish.
        if (appModel.appDeleted) {
            Log.d("RECOMMENDATION", "app uninstalled");
            appModel.appDeleted = false;

            if (getActivity() != null) {
                Log.d("RECOMMENDATION", "getActivity not null");
                getActivity().finish();
            }

        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");

        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Notifies observers with 1 and then 2 while this fragment is still registered; if these
        // reach its own update, the Integer fails the Bundle cast, flag stays -1 and nothing
        // happens.
        appModel.notifyChanged(Integer.valueOf(1));
        appModel.notifyChanged(Integer.valueOf(2));
        // Pairs with addObserver in onCreate, so the singleton keeps no reference to a destroyed
        // fragment.
        appModel.deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object obj) {
        Log.d(TAG, "list observable is called");
        // Defaults of -1 mean a null or non-Bundle argument, or a Bundle missing the keys, can
        // never trigger the finish below.
        int flag = -1;
        // This local uid shadows the field; the field is compared as this.uid below.
        int uid = -1;

        if (obj != null) {
            try {
                Bundle bundle = (Bundle) obj;
                flag = bundle.getInt("flag", -1);
                uid = bundle.getInt("uid", -1);
            } catch (Exception e) {
                Log.e(TAG, "object is not a bundle");
            }

            // Flag 4: the shown app was deleted
            if (flag == 4 && uid == this.uid) {
                // Example: a Bundle with flag 4 and uid 10123 finishes the host activity only when
                // this fragment was created for uid 10123; any other uid is ignored.
                getActivity().finish();
            }
        }
    }
}
