/*
 * Holds one app-wide controller object that connects startup, alarms and the status-bar
 * notification to the shared SettingsManager state. Construction loads category and tutorial
 * settings, registers the SDK update relay, loads the report summary, may start monitoring and
 * then sets repeating alarms for ServerNotificationsService and NotificationsCreatorService. Alert
 * counts go from the database through updateNotification into createNotification, which builds a
 * custom RemoteViews notification, writes every count back into appState and posts it under id 1.
 * showBackgroundAppsNotification also posts under id 1, so each replaces the other. Screen size,
 * the screen size bucket and the report summary are cached on appState, not on this object.
 */
package com.pelmelix.m2appmonitor.app.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.RemoteViews;

import com.pelmelix.settings.SettingsHelper;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.pelmelix.m2appmonitor.app.service.NotificationsCreatorService;
import com.pelmelix.m2appmonitor.app.service.datatransmit.ServerNotificationsService;

import java.util.Calendar;
import java.util.Random;

public class M2AppMonitorController2 {

    /**
     * Filled in by initialize() and used there to ask which package installed this app.
     */
    PackageManager packageManager;
    DatabaseHandler dataManager;
    /**
     * Name of the SharedPreferences file that holds reportReadyTime, read by scheduleReportReady
     * and written by resetReportReadyTime.
     */
    private final String preferencesName;

    private SettingsManager appState;
    public SettingsHelper monitorHelper;
    private Context context;
    /**
     * Set only by getInstance, after the constructor returns; the constructor checks it to refuse
     * a second object.
     */
    private static M2AppMonitorController2 instance;

    /**
     * Builds the controller on first call from the Application object. If construction throws, the
     * exception is printed, the field stays null and null is returned, so the next call tries to
     * build it again.
     */
    public static M2AppMonitorController2 getInstance() {
        if (instance == null) {
            try {
                instance = new M2AppMonitorController2( M2AppMonitorApplication.instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Runs the full startup (initialize, then updateScreenLayout), so creating the object also
     * registers a receiver and sets alarms. It throws when getInstance has already stored an
     * object, which keeps a second controller from registering another receiver and rescheduling.
     */
    public M2AppMonitorController2(Context context2) throws Exception {
        preferencesName = "ReportsSettings";
        dataManager = DatabaseHandler.getInstance();
        appState = SettingsManager.getInstance();
        if (instance != null) {
            throw new Exception("Only one instance of M2AppMonitorController is allowed.");
        }
        context = context2;
        monitorHelper = new SettingsHelper();
        initialize();
        updateScreenLayout();
    }

    /**
     * The steps run in order: the category flags must be loaded before anything reads them, and
     * the summary is loaded before the alarms are set. Each call registers a new SdkUpdateReceiver
     * and resets all five alarms, so calling it again adds another receiver.
     */
    public void initialize() {
        appState.categoryMap.loadNotificationSettings(this.context);
        appState.categoryMap.loadTutorialProgress(this.context);
        packageManager = this.context.getPackageManager();
        // The SDK's update codes reach the screens only through this relay.
        context.registerReceiver(new SdkUpdateReceiver(), new IntentFilter(SdkUpdateReceiver.ACTION));
        refreshSummary();

        // Monitoring is started only when it is not already running and the user settings ask for
        // automatic start.
        if (!appState.analytics.isMonitoring() && appState.analytics.isMonitoringAutomatic()) {
            startMonitoring();
        }
        // com.android.vending is the Google Play Store installer package; Play installs turn
        // autoRefresh off, and any other installer, including none, turns it on.
        if ("com.android.vending".equals(packageManager.getInstallerPackageName("com.pelmelix.m2appmonitor")))
            appState.autoRefresh = false;
        else
            appState.autoRefresh = true;

        scheduleServerNotifications();
        scheduleDailyNotification();
        scheduleWeeklyNotification();
        scheduleMonthlyNotification();
        scheduleReportReady();

    }

    private void scheduleServerNotifications() {
        Intent serviceIntent = new Intent(context, ServerNotificationsService.class);
        // Request code 0 with no flags returns the existing PendingIntent for this service intent
        // if there is one, and setRepeating with a matching PendingIntent replaces the earlier
        // alarm instead of adding another.
        PendingIntent pintent = PendingIntent.getService(context, 0, serviceIntent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //random time of day; the calendar is not used for the alarm below
        Calendar calendar = Calendar.getInstance();
        Random rand = new Random();
        int hour = rand.nextInt(22) + 1;
        int minute = rand.nextInt(58) + 1;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY + 1);

        //setting start to 10 min in the future, and repeat every 4 hrs
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 60 * 1000, 4 * 60 * 60 * 1000, pintent);
    }

    /**
     * Maps the configuration's screen-size bucket to a number in appState.refreshInterval: xlarge
     * 4, large 3, normal 2, small 1. An undefined size gets 0. For example, a large tablet masks
     * to SCREENLAYOUT_SIZE_LARGE and stores 3.
     */
    public void updateScreenLayout() {
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            appState.refreshInterval = 4;
        else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE)
            appState.refreshInterval = 3;
        else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            appState.refreshInterval = 2;
        else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL)
            appState.refreshInterval = 1;
        else
            appState.refreshInterval = 0;
    }

    public void startMonitoring() {
        appState.analytics.startMonitoring();
    }

    public void stopMonitoring() {
        appState.analytics.stopMonitoring();
    }

    public void setMonitoringEnabled(boolean enabled) {
        appState.analytics.setMonitoringEnabled(enabled);
    }

    /**
     * Sets the enabled flag on the shared SettingsManager; nothing else here reads that flag.
     */
    public void enableRedFlags() {
        appState.setEnabled(true);
    }

    /**
     * Does nothing unless the notification bar setting is 1. Otherwise it rebuilds the
     * notification with clearRed set, which makes the icon grey and stamps lastRedClearedTime.
     */
    public void clearRedFlags() {
        if (appState.analytics.getUserSettings().notificationBar == 1) {
            Log.d("M2AppMonitorController", "Clear Red FLags - step 1");
            updateNotification(false, true);
        }
    }

    //Maps an alert type value to its notification group
    public int getNotificationType(int typeValue) {
        // Any value not matched below, including negatives and values above 29, falls through to
        // group 9. For example, 25 is in 23..28 and gives 4, 21 gives 5, and 30 gives 9.
        int type = 1;

        if (typeValue == 0)
            type = 0;
        else if (typeValue == 2)
            type = 1;
        else if (typeValue == 15)
            type = 2;
        else if (typeValue == 7 || typeValue == 8 || typeValue == 29)
            type = 3;
        else if (typeValue >= 23 && typeValue <= 28)
            type = 4;
        else if (typeValue == 4 || typeValue == 6 || typeValue == 21)
            type = 5;
        else if (typeValue == 1 || typeValue == 5 || typeValue == 9 || typeValue == 10 || typeValue == 11 || typeValue == 14 || typeValue == 18)
            type = 6;
        else if (typeValue == 17)
            type = 7;
        else if (typeValue == 3 || typeValue == 12 || typeValue == 13 || typeValue == 16 || typeValue == 19 || typeValue == 20 || typeValue == 22)
            type = 8;
        else
            type = 9;

        return type;
    }


    /**
     * Builds the custom notification only when the notification bar setting is 1, and posts it
     * only while AppInsightService is running. Inside the first check, the fourteen counts are
     * stored into appState whether or not anything is posted. The last four counts get no icons,
     * but they still turn the icon red through the total.
     */
    public void createNotification(boolean forcedRed, boolean clearRed,
                                   int appPerf, int batteryPerf,
                                   int cpuuse, int crashFeat, int connect,
                                   int memuse, int overlay, int proNotify,
                                   int spaceuse, int update, int accessMalwareAlert,
                                   int alertFeatures, int specificProAlert1, int specificProAlert2) {
        Log.d("M2AppMonitorController", "Alert Notification, Clear Red - " +  String.valueOf(clearRed));
        Log.d("M2AppMonitorController", "Creating Notification---------------------------------------------------");

        if (appState.analytics.getUserSettings().notificationBar == 1) {

            // The NotificationManager, package name and layout resources come from the Application
            // object, while string lookups use the stored context.
            NotificationManager mNotificationManager = (NotificationManager)M2AppMonitorApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationIcon = R.drawable.ekg_grey;
            boolean isAlert = false;
            RemoteViews mView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_layout);
            mView.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
            mView.setTextViewText(R.id.notification_title, M2AppMonitorApplication.instance.getResources().getString(R.string.app_name));
            // Clears any child views inherited from the layout, so the header added next is always
            // the first child.
            mView.removeAllViews(R.id.notification_content);

            //Header line shown in the notification content
            RemoteViews mSpecialView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_text);
            mSpecialView.setTextViewText(R.id.notification_text, context.getResources().getString(R.string.alerts_title));
            mView.addView(R.id.notification_content, mSpecialView);
            Intent notInt = null;

            // displayMode 1 hides the attention title completely. Any other mode shows either the
            // attention count, which also turns the icon red, or the plain alerts title.
            if (SettingsManager.displayMode != 1) {
                if (appState.analytics.getAttentionCount() > 0) {
                    mView.setTextViewText(R.id.flagtitle, String.valueOf(appState.analytics.getAttentionCount()) + " " + context.getResources().getString(R.string.need_attention));
                    notificationIcon = R.drawable.ekg__red;

                } else
                    mView.setTextViewText(R.id.flagtitle, " " + context.getResources().getString(R.string.alerts_title));
            } else {
                mView.setTextViewText(R.id.flagtitle, "");
                mView.setViewVisibility(R.id.flagtitle, View.GONE);
            }

            // remPar counts alert categories with a nonzero count, not alerts. It decides the tap
            // target, how many icons fit (four) and whether the "..." marker is added.
            int remPar = 0;
            // The first four categories (battery, CPU, data, memory) have no cap: each adds an
            // icon when its count is above zero and its category is enabled. When the category is
            // disabled they do not add to remPar.
            if (batteryPerf > 0 && appState.categoryMap.batteryAlerts) {
                RemoteViews mNotificationView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mNotificationView.setImageViewResource(R.id.icon_image, R.drawable.battery_red);
                mNotificationView.setTextViewText(R.id.icon_text, Integer.toString(batteryPerf));
                mView.addView(R.id.notification_content, mNotificationView);
                remPar++;
                isAlert = true;
            }
            if (cpuuse > 0 && appState.categoryMap.cpuAlerts) {

                RemoteViews mPerfView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mPerfView.setImageViewResource(R.id.icon_image, R.drawable.cpu_red);

                mPerfView.setTextViewText(R.id.icon_text, Integer.toString(cpuuse));
                mView.addView(R.id.notification_content, mPerfView);
                remPar++;
                isAlert = true;


            }


            if (connect > 0 && appState.categoryMap.dataAlerts) {


                RemoteViews mConnectView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mConnectView.setImageViewResource(R.id.icon_image, R.drawable.data_red);
                mConnectView.setTextViewText(R.id.icon_text, Integer.toString(connect));
                mView.addView(R.id.notification_content, mConnectView);
                remPar++;
                isAlert = true;

            }

            if (memuse > 0 && appState.categoryMap.memoryAlerts) {


                RemoteViews mMemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mMemView.setImageViewResource(R.id.icon_image, R.drawable.memory_red);
                mMemView.setTextViewText(R.id.icon_text, Integer.toString(memuse));
                mView.addView(R.id.notification_content, mMemView);
                remPar++;

                isAlert = true;
            }


            // From here on, a category adds an icon only while fewer than four have been counted.
            // A nonzero count that is skipped, whether by the cap or because its category is off,
            // still adds to remPar. For example, battery 2, CPU 1, data 3, memory 1 gives remPar
            // 4, so storage 5 is not drawn, remPar becomes 5 and "..." is added below.
            if (spaceuse > 0 && appState.categoryMap.storageAlerts && remPar < 4) {


                RemoteViews mSystemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mSystemView.setImageViewResource(R.id.icon_image, R.drawable.storage_red);
                mSystemView.setTextViewText(R.id.icon_text, Integer.toString(spaceuse));
                mView.addView(R.id.notification_content, mSystemView);
                remPar++;

                isAlert = true;
            } else if (spaceuse > 0)
                remPar++;
            if (appPerf > 0 && appState.categoryMap.analyticsAlerts && remPar < 4) {


                RemoteViews mSystemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mSystemView.setImageViewResource(R.id.icon_image, R.drawable.analytics_red);
                mSystemView.setTextViewText(R.id.icon_text, Integer.toString(appPerf));
                mView.addView(R.id.notification_content, mSystemView);
                remPar++;

                isAlert = true;
            } else if (appPerf > 0)
                remPar++;
            if (proNotify > 0 && appState.categoryMap.permissionAlerts && remPar < 4) {


                RemoteViews mSystemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mSystemView.setImageViewResource(R.id.icon_image, R.drawable.permissions_red);
                mSystemView.setTextViewText(R.id.icon_text, Integer.toString(proNotify));
                mView.addView(R.id.notification_content, mSystemView);
                remPar++;

                isAlert = true;
            } else if (proNotify > 0)
                remPar++;

            if (overlay > 0 && appState.categoryMap.notificationAlerts && remPar < 4) {

                RemoteViews mSystemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mSystemView.setImageViewResource(R.id.icon_image, R.drawable.notifications_red);
                mSystemView.setTextViewText(R.id.icon_text, Integer.toString(overlay));
                mView.addView(R.id.notification_content, mSystemView);
                remPar++;

                isAlert = true;
            } else if (overlay > 0)
                remPar++;


            if (crashFeat > 0 && appState.categoryMap.crashAlerts && remPar < 4) {


                RemoteViews mSystemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mSystemView.setImageViewResource(R.id.icon_image, R.drawable.crashes_red);
                mSystemView.setTextViewText(R.id.icon_text, Integer.toString(crashFeat));
                mView.addView(R.id.notification_content, mSystemView);
                remPar++;

                isAlert = true;

            } else if (crashFeat > 0)
                remPar++;

            if (update > 0 && appState.categoryMap.updateAlerts && remPar < 4) {


                RemoteViews mSystemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_icon);

                mSystemView.setImageViewResource(R.id.icon_image, R.drawable.updates_red);
                mSystemView.setTextViewText(R.id.icon_text, Integer.toString(update));
                mView.addView(R.id.notification_content, mSystemView);
                remPar++;
                isAlert = true;
            } else if (update > 0)
                remPar++;
            // Any nonzero counted category opens the notification tab; otherwise tapping uses the
            // return intent. The background-apps branch below may override this.
            if (remPar > 0) {
                notInt = IntentFactory.notificationTabIntent();
            } else {
                notInt = IntentFactory.notificationReturnIntent();
            }
            // No icon was drawn, which can happen even when remPar is above zero, for example when
            // all nonzero categories are disabled. The notification then shows the background app
            // count and opens the background-apps screen instead.
            if (!isAlert) {

                appState.alertIconsShown = false;

                RemoteViews mCountView;
                // mCountView is the same object as mSpecialView, so the empty text is set on the
                // header view that was already added.
                mCountView = mSpecialView;
                RemoteViews mMemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_text);
                mCountView.setTextViewText(R.id.notification_text, "");
                mMemView.setTextViewText(R.id.notification_text, String.format(context.getResources().getString(R.string.count_background_apps), appState.analytics.getBackgroundAppCount()));
                mView.addView(R.id.notification_content, mMemView);
                notInt = IntentFactory.backgroundAppsNotificationIntent();

            } else
                appState.alertIconsShown = true;
            if (remPar > 4) {

                RemoteViews mMoreView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_text);

                mMoreView.setTextViewText(R.id.notification_text, "...");
                mView.addView(R.id.notification_content, mMoreView);
            }

            // Sums all fourteen counts, including those with no icon, so any nonzero count turns
            // the icon red even when every category is disabled.
            int totalNotificationCount = (appPerf + batteryPerf + cpuuse + crashFeat + connect + memuse +
                    overlay + proNotify + spaceuse + update + accessMalwareAlert +
                    alertFeatures + specificProAlert1 + specificProAlert2
            );
            Log.d("M2AppMonitorController", "NOTIFICATION: totalNotificationCount " +  String.valueOf(totalNotificationCount));
            if (totalNotificationCount > 0) {
                Log.d("M2AppMonitorController", "NOTIFICATION: turned icon red");
                notificationIcon = R.drawable.ekg__red;
            }
            appState.analyticsAlertCount = appPerf;
            appState.batteryAlertCount = batteryPerf;
            appState.cpuAlertCount = cpuuse;
            appState.crashesAlertCount = crashFeat;
            appState.dataAlertCount = connect;
            appState.memoryAlertCount = memuse;
            appState.notificationAlertCount = overlay;
            appState.permissionsAlertCount = proNotify;
            appState.storageAlertCount = spaceuse;
            appState.updateAlertCount = update;
            appState.accessMalwareAlertCount = accessMalwareAlert;
            appState.featureAlertCount = alertFeatures;
            appState.proAlertCount = specificProAlert1;
            appState.secondProAlertCount = specificProAlert2;


            // The icon is decided in this order: attention count, then total, then clearRed forces
            // grey, then forcedRed forces red. With both flags true the icon ends up red, but
            // lastRedClearedTime is still updated.
            if (clearRed) {
                Log.d("M2AppMonitorController", "NOTIFICATION: clear red");
                notificationIcon = R.drawable.ekg_grey;
                appState.lastRedClearedTime = System.currentTimeMillis();
            }


            if (forcedRed) {
                Log.d("M2AppMonitorController", "NOTIFICATION: forced red");
                notificationIcon = R.drawable.ekg__red;
            }

            if (AppInsightService.isRunning()) {


                Notification n = new NotificationCompat.Builder(M2AppMonitorApplication.instance)
                        .setContentTitle(M2AppMonitorApplication.instance.getResources().getString(R.string.app_name))

                        .setContentText("")
                        .setSmallIcon(notificationIcon)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(M2AppMonitorApplication.instance, 0, notInt, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContent(mView).build();

                // Plain assignment replaces every flag the builder set, including the auto-cancel
                // flag, so the notification is marked ongoing only.
                n.flags = Notification.FLAG_ONGOING_EVENT;
                n.contentView = mView;
                // Id 1 is shared with showNotification callers such as
                // showBackgroundAppsNotification, so each post replaces the previous status
                // notification.
                mNotificationManager.notify(1, n);



            }

        }
    }

    /**
     * Builds the same outer layout as createNotification but with an empty title and only the
     * background app count line, then posts it under id 1 through showNotification, which applies
     * the notification bar check.
     */
    public void showBackgroundAppsNotification() {
        RemoteViews mView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_layout);
        mView.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
        mView.setTextViewText(R.id.notification_title, M2AppMonitorApplication.instance.getResources().getString(R.string.app_name));
        mView.setTextViewText(R.id.flagtitle, "");
        mView.removeAllViews(R.id.notification_content);

        RemoteViews mMemView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.notification_text);
        mMemView.setTextViewText(R.id.notification_text, String.format(context.getResources().getString(R.string.count_background_apps), appState.analytics.getBackgroundAppCount()));
        mView.addView(R.id.notification_content, mMemView);
        Intent intent = IntentFactory.backgroundAppsNotificationIntent();
        showNotification(mView, intent, 1);
    }

    /**
     * Each push gets notification id 99900 + id and PendingIntent request code id, so different
     * ids neither replace each other nor share a tap intent. For example, id 5 posts as 99905 and
     * opens the dialog intent for 5.
     */
    public void pushNotification(int id, String name, String message) {
        Log.d("M2AppMonitorController", "Push Notification" + name);
        NotificationManager mPushManager = (NotificationManager)
                M2AppMonitorApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = IntentFactory.dialogIntent(id);
        int image = R.drawable.ekg_grey;
        Notification n = new NotificationCompat.Builder(M2AppMonitorApplication.instance)
                .setContentTitle(name)
                .setContentText("This is the Content Text")
                .setSmallIcon(image)
                .setTicker(message)
                .setContentIntent(PendingIntent.getActivity(M2AppMonitorApplication.instance, id, intent,
                        0)).build();

        // Unlike createNotification, this ORs the flag in, so anything the builder already set is
        // kept.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        mPushManager.notify(99900 + id, n);

    }

    /**
     * Reads one count per category from the database, using 0 for any category turned off in
     * categoryMap, and passes them to createNotification by position. The local names differ from
     * the parameters they fill: appPerf holds the "battery" count and becomes batteryPerf, battery
     * holds "cpu" and becomes cpuuse, cpu holds "data" and becomes connect, overlay holds
     * "analytics" and becomes appPerf, and notifications becomes overlay. Each count is gated by
     * the same category flag that createNotification checks for it.
     */
    public void updateNotification(boolean forcedRed, boolean clearRed) {
        DatabaseHandler.getInstance(M2AppMonitorApplication.instance);
        Log.d("M2AppMonitorController", "Updating Notification");
        int appPerf = appState.categoryMap.batteryAlerts ? appState.analytics.database.countNotifiableApps("battery") : 0;
        int battery = appState.categoryMap.cpuAlerts ? appState.analytics.database.countNotifiableApps("cpu") : 0;
        int cpu = appState.categoryMap.dataAlerts ? appState.analytics.database.countNotifiableApps("data") : 0;
        int memory = appState.categoryMap.memoryAlerts ? appState.analytics.database.countNotifiableApps("memory") : 0;
        int crashes = appState.categoryMap.crashAlerts ? appState.analytics.database.countNotifiableApps("crashes") : 0;
        int overlay = appState.categoryMap.analyticsAlerts ? appState.analytics.database.countNotifiableApps("analytics") : 0;
        int permissions = appState.categoryMap.permissionAlerts ? appState.analytics.database.countNotifiableApps("permissions") : 0;
        int notifications = appState.categoryMap.notificationAlerts ? appState.analytics.database.countNotifiableApps("notification") : 0;
        int spaceuse = appState.categoryMap.storageAlerts ? appState.analytics.database.countNotifiableApps("storage") : 0;
        int update = appState.categoryMap.updateAlerts ? appState.analytics.database.countNotifiableApps("update") : 0;
        // These four are always 0 here, so the red-icon total comes only from the ten database
        // counts.
        int specificToProAppPermissionAlert = 0;
        int typeOfFeatureAlert = 0;
        int typeOfProSpecificAlert = 0;
        int typeOfProSpecificAlert2 = 0;
        createNotification(forcedRed, clearRed, overlay, appPerf, battery, crashes, cpu, memory,
                notifications, permissions, spaceuse, update, specificToProAppPermissionAlert, typeOfFeatureAlert,
                typeOfProSpecificAlert, typeOfProSpecificAlert2);

    }

    /**
     * Returns the size cached on appState when both its dimensions are nonzero; otherwise it
     * measures the default display, using getSize from API 13 and the older getWidth/getHeight
     * calls below that.
     */
    @SuppressLint("NewApi")
    public Point getScreenSize(Activity activity) {
        Point size;
        if (appState.screenSize.x != 0 && appState.screenSize.y != 0)
            return appState.screenSize;
        Display display = activity.getWindowManager().getDefaultDisplay();
        size = new Point();
        if (Build.VERSION.SDK_INT >= 13)
            display.getSize(size);
        else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        //cache the size in landscape order for tablets and portrait order for phones
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            if (size.y > size.x) {
                appState.screenSize.y = size.x;
                appState.screenSize.x = size.y;
            } else {
                appState.screenSize.x = size.x;
                appState.screenSize.y = size.y;
            }
        } else {

            if (size.y < size.x) {

                appState.screenSize.y = size.x;
                appState.screenSize.x = size.y;
            } else {
                appState.screenSize.x = size.x;
                appState.screenSize.y = size.y;
            }
        }

        return size;
    }


    /**
     * reportReadyTime works as a small state field. 0 (never stored) means schedule one day ahead
     * and save that time; a positive value re-arms the same saved time on every startup; a
     * negative value, as written by resetReportReadyTime, means no alarm. If the saved time is
     * already past, AlarmManager.set fires the alarm right away.
     */
    private void scheduleReportReady() {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);

        long reportReadyTime = preferences.getLong("reportReadyTime", 0);

        if (reportReadyTime >= 0) {

            if (reportReadyTime == 0) {
                // 86400000 ms is 24 hours from the first startup that finds no stored value.
                reportReadyTime = System.currentTimeMillis() + 86400000L;
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putLong("reportReadyTime", reportReadyTime);
                prefsEditor.commit();
            }

            Intent intent = new Intent(context, NotificationsCreatorService.class);
            intent.setAction("DAILY_NOTIFICATION");
            // check_frequency tells the service which schedule fired: 1001 daily, 1002 weekly,
            // 1003 monthly, 1004 report ready. Extras do not tell PendingIntents apart, so this
            // one-shot has its own request code and leaves the daily alarm (same action) in place.
            intent.putExtra("check_frequency", 1004);


            // FLAG_UPDATE_CURRENT keeps the extras current on the existing PendingIntent, and
            // set() with the same PendingIntent replaces any earlier report-ready alarm instead of
            // stacking them.
            PendingIntent pintent = PendingIntent.getService(context, 1004, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarm.set(AlarmManager.RTC_WAKEUP, reportReadyTime, pintent);
        }
    }

    /**
     * Writing -1 stops scheduleReportReady from arming the alarm on later startups; an alarm that
     * is already set is not cancelled here.
     */
    public void resetReportReadyTime() {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putLong("reportReadyTime", -1);
        prefsEditor.commit();
    }

    private void scheduleDailyNotification() {
        Intent dailyIntent = new Intent(context, NotificationsCreatorService.class);
        dailyIntent.setAction("DAILY_NOTIFICATION");
        dailyIntent.putExtra("check_frequency", 1001);
        // Request code 0 is also used by the weekly and monthly alarms, but their actions differ,
        // so each gets its own PendingIntent and alarm.
        PendingIntent dailyPintent = PendingIntent.getService(context, 0, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager dailyAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        //daily start at 1PM, tomorrow if already past
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);

        // For example, at 14:30 the calendar reads 13:00 today, which is already past, so the
        // first alarm is 13:00 tomorrow; at 09:00 it stays at 13:00 today.
        if (now > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        //repeat every day
        dailyAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, dailyPintent);


    }

    private void scheduleWeeklyNotification() {
        // Uses the Application object instead of the stored context; both point to the same
        // package, so the PendingIntent matches on component and action.
        Intent weeklyIntent = new Intent(M2AppMonitorApplication.instance, NotificationsCreatorService.class);


        weeklyIntent.setAction("WEEKLY_NOTIFICATION");
        weeklyIntent.putExtra("check_frequency", 1002);

        PendingIntent weeklyPintent = PendingIntent.getService(M2AppMonitorApplication.instance, 0, weeklyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager weeklyAlarm = (AlarmManager) M2AppMonitorApplication.instance.getSystemService(Context.ALARM_SERVICE);


        //weekly start on Friday 12PM, next week if already past
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();


        // Calendar moves to the Friday inside the current week, whose first day depends on the
        // locale, so that Friday may already be past. The check below then adds 7 days.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);

        if (now > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        //repeat every week
        weeklyAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24 * 7, weeklyPintent);


    }

    private void scheduleMonthlyNotification() {
        Intent monthlyIntent = new Intent(context, NotificationsCreatorService.class);

        monthlyIntent.setAction("MONTHLY_NOTIFICATION");

        monthlyIntent.putExtra("check_frequency", 1003);

        PendingIntent monthlyPintent = PendingIntent.getService(context, 0, monthlyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager monthlyAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        //monthly start on the 1st, 12:50PM, next month if already past
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 50);
        calendar.set(Calendar.SECOND, 00);

        // For example, on the 15th the 1st of this month is past, so the first alarm is the 1st of
        // next month at 12:50.
        if (now > calendar.getTimeInMillis()) {
            calendar.add(Calendar.MONTH, 1);
        }

        //repeat roughly every month
        monthlyAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 2628000000L, monthlyPintent);

    }

    /**
     * Posts mView under the given id with a grey icon, only when the notification bar setting is
     * 1. Passing id 1 replaces the notification built by createNotification.
     */
    public void showNotification(RemoteViews mView, Intent notInt, int id) {
        if (appState.analytics.getUserSettings().notificationBar == 1) {
            NotificationManager mNotificationManager = (NotificationManager)M2AppMonitorApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationIcon = R.drawable.ekg_grey;
            Notification n = new NotificationCompat.Builder(M2AppMonitorApplication.instance)
                    .setContentTitle(M2AppMonitorApplication.instance.getResources().getString(R.string.app_name))
                    .setContentText("")
                    .setSmallIcon(notificationIcon)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(M2AppMonitorApplication.instance, 0, notInt, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setContent(mView).build();
            n.contentView = mView;
            mNotificationManager.notify(id, n);
        }
    }

    public ComponentSlots getSummary() {
        // Loaded lazily and cached in appState.componentSlots. If getReportData returns null, the load is
        // retried on the next call.
        if (appState.componentSlots == null) {
            appState.componentSlots = dataManager.getReportData();
        }
        return appState.componentSlots;
    }

    /**
     * Always reloads from the database and replaces the cache, even with null, which makes the
     * next getSummary call try again. initialize calls this to load the summary at startup.
     */
    public ComponentSlots refreshSummary() {
        appState.componentSlots = dataManager.getReportData();

        return appState.componentSlots;
    }


}
