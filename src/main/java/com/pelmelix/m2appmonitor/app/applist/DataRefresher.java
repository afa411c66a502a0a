/*
 * Fills the overview screen of CarrierOverviewFragment from the analytics database: the monitored
 * and background counters, a process total and up to two rows of alert-category icons. It runs on
 * the fragment's handler, posted from onResume, setUserVisibleHint and the settings observer, and
 * does nothing unless the page is visible and the fragment is resumed. It reads and writes the
 * fragment's package-private fields directly and copies two counts back into SettingsManager. Only
 * a run that gets past that check clears pendingRefresh.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.Date;

class DataRefresher implements Runnable {
    final CarrierOverviewFragment fragment;

    DataRefresher(CarrierOverviewFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {

        Log.i("CarrierOverviewFragment","updateData - Screen Hidden = " + fragment.screenHidden + ", List Active = " + fragment.listActive);
        // A skipped run leaves pendingRefresh set, so the fragment can replay it later.
        if (!fragment.screenHidden && fragment.listActive) {
            DatabaseHandler.getInstance();

            fragment.backgroundCount = fragment.settings.analytics.getBackgroundAppCount();
            fragment.activeCount = fragment.settings.analytics.database.countApplications();
            fragment.totalCount = fragment.settings.analytics.database.countApplications();
            fragment.notificationCount = fragment.settings.analytics.database.countExcluded();

            // Example: 40 applications with 6 excluded shows 34 as monitored.
            fragment.activeCount = fragment.activeCount - fragment.notificationCount;

            // Copies the counts into the shared settings object.
            fragment.settings.foregroundAppCount = fragment.foregroundCount;
            fragment.settings.activeAppCount = fragment.activeCount;

            Log.d("CarrierOverviewFragment","----Updating Sumary---" + fragment.settings.analytics.getBackgroundAppCount());

            fragment.monitoredText.setText(String.valueOf(fragment.activeCount));
            fragment.backgroundText.setText(String.valueOf(fragment.backgroundCount));

            int maxApps = 0;
            if(fragment.activeCount > maxApps) maxApps = fragment.activeCount;
            if(fragment.backgroundCount > maxApps) maxApps = fragment.backgroundCount;
            if(fragment.totalCount > maxApps) maxApps = fragment.totalCount;
            if(fragment.notificationCount > maxApps) maxApps = fragment.notificationCount;

            Date currentDate = new Date(System.currentTimeMillis());

            // Processes seen during the last 24 hours
            int processCount = fragment.settings.analytics.database.countAppLogsBetween(currentDate.getTime(), currentDate.getTime() - 86400000L);

            // Example: 120 log rows and 34 active apps give 120 × 10 + 34 = 1,234.
            processCount = (processCount * 10) + fragment.activeCount;

            fragment.settings.sortColumn = processCount;


            String numberToDisplay = "";

            // Above 9999 the value is shown in thousands with two decimals, so 12,345 becomes
            // 12.35 inside the units_thousand string; both branches then wrap the number in the
            // 24-hour processes string.
            if (processCount > 9999) {

                numberToDisplay = String.format(fragment.getResources().getString(R.string.units_thousand),( String.format("%.2f", processCount / 1000.0)));
                numberToDisplay = String.format(fragment.getResources().getString(R.string.application_processes_monitored_in_24_hours),numberToDisplay);
            } else {

                numberToDisplay = Integer.toString(processCount);
                numberToDisplay = String.format(fragment.getResources().getString(R.string.application_processes_monitored_in_24_hours),numberToDisplay);
            }

            Log.i("CarrierOverviewFragment","remove Notification List Items");
            // Both rows are cleared on every run so the icons are rebuilt instead of appended.
            fragment.notificationList.removeAllViews();
            fragment.notificationList2.removeAllViews();

            // One count per alert category; a category gets an icon only when its count is
            // positive and its categoryMap flag is on.
            int battery = fragment.settings.analytics.database.countNotifiableApps("battery");
            int cpu = fragment.settings.analytics.database.countNotifiableApps("cpu");
            int data = fragment.settings.analytics.database.countNotifiableApps("data");
            int memory = fragment.settings.analytics.database.countNotifiableApps("memory");
            int storage = fragment.settings.analytics.database.countNotifiableApps("storage");
            int analytics = fragment.settings.analytics.database.countNotifiableApps("analytics");
            int permissions = fragment.settings.analytics.database.countNotifiableApps("permissions");
            int notifications = fragment.settings.analytics.database.countNotifiableApps("notification");
            int crashes = fragment.settings.analytics.database.countNotifiableApps("crashes");
            int updates = fragment.settings.analytics.database.countNotifiableApps("update");

            // Counts the icons added so far; it decides which row an icon goes to and whether the
            // empty-state text is shown.
            int viewCount = 0;

            Log.i("CarrierOverviewFragment","start adding Notification List Items");

            View newView;

            // The first five categories always go to the first row, because at most four icons can
            // come before any of them.
            if(battery > 0 && fragment.settings.categoryMap.batteryAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("battery",battery,R.drawable.battery_gray);
                fragment.notificationList.addView(newView);
            }

            if(cpu > 0 && fragment.settings.categoryMap.cpuAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("cpu",cpu,R.drawable.cpu_gray);
                fragment.notificationList.addView(newView);
            }
            if(data > 0 && fragment.settings.categoryMap.dataAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("data",data,R.drawable.data_gray);
                fragment.notificationList.addView(newView);
            }

            if(memory > 0 && fragment.settings.categoryMap.memoryAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("memory",memory,R.drawable.memory_gray);
                fragment.notificationList.addView(newView);
            }

            if(storage > 0 && fragment.settings.categoryMap.storageAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("storage",storage,R.drawable.storage_gray);
                fragment.notificationList.addView(newView);
            }

            // From here on, icons beyond the fifth go to the second row
            if(analytics > 0 && fragment.settings.categoryMap.analyticsAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("analytics",analytics,R.drawable.analytics_gray);
                // Example: with only battery and storage showing, analytics is the third icon and
                // stays in the first row; with all five earlier categories showing, it is the
                // sixth and moves down.
                if(viewCount > 5){
                    fragment.notificationList2.addView(newView);
                }
                else {
                    fragment.notificationList.addView(newView);
                }
            }
            if(permissions > 0 && fragment.settings.categoryMap.permissionAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("permissions",permissions,R.drawable.permissions_gray);
                if(viewCount > 5){
                    fragment.notificationList2.addView(newView);
                }
                else {
                    fragment.notificationList.addView(newView);
                }
            }

            if(notifications > 0 && fragment.settings.categoryMap.notificationAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("notifications",notifications,R.drawable.notifications_gray);
                if(viewCount > 5){
                    fragment.notificationList2.addView(newView);
                }
                else {
                    fragment.notificationList.addView(newView);
                }
            }

            if(crashes > 0 && fragment.settings.categoryMap.crashAlerts) {
                viewCount++;
                // The label is singular for exactly one crash; both cases use the same icon.
                if ( crashes == 1) {
                    newView = fragment.createNotificationIcon("crash",crashes,R.drawable.crashes_gray);
                }
                else {
                    newView = fragment.createNotificationIcon("crashes",crashes,R.drawable.crashes_gray);
                }

                if(viewCount > 5){
                    fragment.notificationList2.addView(newView);
                }
                else {
                    fragment.notificationList.addView(newView);
                }
            }

            if(updates > 0 && fragment.settings.categoryMap.updateAlerts) {
                viewCount++;
                newView = fragment.createNotificationIcon("updates",updates,R.drawable.updates_gray);
                if(viewCount > 5){
                    fragment.notificationList2.addView(newView);
                }
                else {
                    fragment.notificationList.addView(newView);
                }
            }

            // With no icons, the first row gets a no-notifications text and the
            // active-notification layout is removed from the layout.
            if(viewCount == 0) {
                TextView noNotification = new TextView(fragment.activity);
                noNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                noNotification.setText(fragment.getResources().getString( R.string.no_notifications));

                fragment.notificationList.addView(noNotification);
                fragment.activeNotificationLayout.setVisibility(View.GONE);
            }
            else {
                fragment.activeNotificationLayout.setVisibility(View.VISIBLE);
            }


            // Phones in landscape show only the first row.
            if (fragment.landscape && !fragment.isTablet) {
                fragment.notificationList2.setVisibility(View.GONE);
            }

            Log.d("CarrierOverviewFragment","ViewCount:"+viewCount+", Details:"+battery+","+data+","+cpu+","+memory+","+storage+","+analytics+","+permissions+","+notifications+","+crashes+"," + updates);

            // Cleared last, and only after a run that passed the visibility check.
            fragment.pendingRefresh = false;
        }
    }

}
