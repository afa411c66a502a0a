package com.pelmelix.m2appinsight.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.entities.AppSortKey;
import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appinsight.sdk.i.AppVersion;
import com.pelmelix.m2appinsight.sdk.i.BatteryRate;
import com.pelmelix.m2appinsight.sdk.i.DailyTotals;
import com.pelmelix.m2appinsight.sdk.i.DormantAppLog;
import com.pelmelix.m2appinsight.sdk.i.MobileInfo;
import com.pelmelix.m2appinsight.sdk.i.NotificationItem;
import com.pelmelix.m2appinsight.sdk.i.PermissionInfo;
import com.pelmelix.m2appinsight.sdk.i.TimedValue;
import com.pelmelix.m2appinsight.sdk.i.WifiInfo;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Extends SQLiteOpenHelper, so Android calls onCreate when the database file is new and onUpgrade
 * when its stored version is below DATABASE_VERSION. It implements Observer and registers with the
 * shared model in its constructor, but its update method does nothing.
 */
public class DatabaseHandler extends SQLiteOpenHelper implements Observer {

    private static final String TAG = "DatabaseHandler";

    /**
     * Primary key column of every table except the permissions table, which is keyed by the
     * permission name.
     */
    private static final String ID = "id";

    /**
     * File name SQLiteOpenHelper opens in the app's database directory; getDatabasePath and
     * getDatabaseSize report on this file.
     */
    private static final String DATABASE_NAME = "appMonitor";
    /**
     * Schema version given to SQLiteOpenHelper. onUpgrade has steps for stored versions below 25,
     * 27, 36 and 37, so raising this number needs a matching step there and, for any new column,
     * the same change in onCreate.
     */
    private static final int DATABASE_VERSION = 37;

    // Table Names
    private static final String APPLICATION_TABLE = "applications_tbl";
    /**
     * Main per-app usage log: insertAppLog and aggregateDormantLogs write it, trimAppLogs
     * summarizes and prunes it, and the range, rate and transmit queries read it.
     */
    private static final String APPLOG_TABLE = "applog_tbl";
    private static final String PERMISSIONS_TABLE = "permisions_tbl";
    private static final String DEVICESTATS_TABLE = "devicestats_tbl";
    /**
     * Summary rows that trimAppLogs writes for each uid and name; the battery average methods join
     * it back to the live logs.
     */
    private static final String APPLOG_HISTORY_TABLE = "apploghistory_tbl";
    /**
     * Staging table for dormant-app readings; takeDormantAppLogs empties it each time it reads it.
     */
    private static final String DORMANTAPP_LOG_TABLE = "dormantapplog_tbl";
    /**
     * One-row device table seeded in onCreate, read by getDeviceInfo and changed by
     * updateDeviceInfo and updateDeviceCollect.
     */
    private static final String DEVICE_TABLE = "deviceinfo_tbl";
    private static final String BATTERY_TABLE = "battery_tbl";
    private static final String MOBILE_INFO_TABLE = "mobile_info_tbl";
    private static final String MOBILE_SIGNAL_INFO_TABLE = "mobile_signal_info_tbl";
    private static final String WIFI_INFO_TABLE = "wifi_info_tbl";

    // Applications Table - column names
    private static final String UID = "uid";
    /**
     * Same string as APP_NAME, just as UID matches APP_UID, so application and log tables share
     * the name and uid column names; the joins on name and the log filters written with UID rely
     * on this.
     */
    private static final String NAME = "name";
    private static final String PACKAGE_NAME = "package_name";
    private static final String APK_SIZE = "apk_size";
    private static final String INSTALL_DATE = "install_date";
    private static final String LAST_UPDATE = "last_update";
    private static final String TOTAL_UPDATES = "total_updates";
    private static final String BATTERY = "battery";
    private static final String BACK_BATTERY = "back_battery";
    private static final String CPU = "cpu";
    private static final String BACK_CPU = "back_cpu";
    private static final String MEMORY = "memory";
    private static final String BACK_MEMORY = "back_memory";
    private static final String DATA = "data";
    private static final String BACK_DATA = "back_data";
    private static final String LAST_CRASH_DATE = "last_crash_date";
    private static final String CRASH_COUNT = "crash_count";
    /**
     * The four *_COUNT columns are written from FlaggedAppInfo's updateCount, warningCount,
     * errorCount and notificationCount and read back into the same fields. That pairing lives in
     * insertApplication, updateApplication and readApplications together, so all three must change
     * at once.
     */
    private static final String BATTERY_COUNT = "battery_count";
    private static final String CPU_COUNT = "cpu_count";
    private static final String MEMORY_COUNT = "memory_count";
    private static final String DATA_COUNT = "data_count";
    private static final String TOTAL_CRASH_COUNT = "total_crash_count";
    /**
     * Set to 1 for an excluded app; the list and count queries treat 0 or NULL as included.
     * insertApplication and updateApplication write FlaggedAppInfo.flaggedCount into it.
     */
    private static final String EXCLUDE = "exclude";
    private static final String FLAG_STATUS = "flag_status";
    private static final String FLAG_MESSAGE = "flag_message";
    private static final String PERMISSIONS = "permissions";
    private static final String TOTAL_SCORE = "total_score";
    private static final String PERMISSION_WEIGHT = "permission_weight";
    private static final String NOTIFICATION_SCORE = "notification_score";
    private static final String ANALYTICS = "analytics";
    private static final String AD_NETWORKS = "ad_networks";
    private static final String TOTAL_TIME = "total_time";
    private static final String VERSION_NAME = "version_name";
    private static final String APP_CATEGORY = "app_category";
    private static final String UPDATE_FREQUENCY = "update_frequency";

    /**
     * Spelled front_runtime in applications_tbl, unlike FRONT_RUN_TIME (front_run_time) in the log
     * tables; both are live column names, so the constants cannot be swapped.
     */
    private static final String FRONT_RUNTIME = "front_runtime";
    private static final String CODE_SIZE = "code_size";
    private static final String DATA_SIZE = "data_size";
    private static final String CACHE_SIZE = "cache_size";
    private static final String OTHER_SIZE = "other_size";
    private static final String LAST_TIME_USED = "last_time_used";

    /**
     * Per-component switches, default 1; countNotifiableApps and getNotifyingApps count an app for
     * a component only when its bool_ column is 1.
     */
    private static final String BOOL_BATTERY = "bool_battery";
    private static final String BOOL_CPU = "bool_cpu";
    private static final String BOOL_DATA = "bool_data";
    private static final String BOOL_MEMORY = "bool_memory";
    private static final String BOOL_STORAGE = "bool_storage";
    private static final String BOOL_ANALYTICS = "bool_analytics";
    private static final String BOOL_PERMISSIONS = "bool_permissions";
    private static final String BOOL_NOTIFICATION = "bool_notification";
    private static final String BOOL_CRASHES = "bool_crashes";
    private static final String BOOL_UPDATE = "bool_update";

    /**
     * Per-component notify states, default 0. countNotifiableApps needs exactly 1,
     * getNotifyingApps compares them with a given level, and resetNotifyFlags lowers values above
     * 1 back to 1.
     */
    private static final String CAN_NOTIFY_BATTERY = "can_notify_battery";
    private static final String CAN_NOTIFY_CPU = "can_notify_cpu";
    private static final String CAN_NOTIFY_DATA = "can_notify_data";
    private static final String CAN_NOTIFY_MEMORY = "can_notify_memory";
    private static final String CAN_NOTIFY_STORAGE = "can_notify_storage";
    private static final String CAN_NOTIFY_ANALYTICS = "can_notify_analytics";
    private static final String CAN_NOTIFY_PERMISSIONS = "can_notify_permissions";
    private static final String CAN_NOTIFY_NOTIFICATION = "can_notify_notification";
    private static final String CAN_NOTIFY_CRASHES = "can_notify_crashes";
    private static final String CAN_NOTIFY_UPDATE = "can_notify_update";

    /**
     * Per-component flags stored as 1 or 0 from FlaggedAppInfo booleans. countFlagByComponent
     * builds the column name as component + "_flag", so callers must pass these exact prefixes,
     * including the plural crashes, permissions and notifications.
     */
    private static final String BATTERY_FLAG = "battery_flag";
    private static final String MEMORY_FLAG = "memory_flag";
    private static final String DATA_FLAG = "data_flag";
    private static final String CPU_FLAG = "cpu_flag";
    private static final String STORAGE_FLAG = "storage_flag";
    private static final String PERMISSIONS_FLAG = "permissions_flag";
    private static final String CRASHES_FLAG = "crashes_flag";
    /**
     * Plural, unlike bool_notification and can_notify_notification, which is why
     * countNotifiableApps maps the component "notification" to notifications_flag.
     */
    private static final String NOTIFICATIONS_FLAG = "notifications_flag";
    private static final String ANALYTICS_FLAG = "analytics_flag";
    private static final String UPDATE_FLAG = "update_flag";

    /**
     * resource_score orders getTopResourceApps; app_type feeds the manufacturer-apps filter, which
     * keeps rows with app_type != 3 or == 2.
     */
    private static final String RESOURCE_SCORE = "resource_score";
    private static final String BACK_RESOURCE_SCORE = "back_resource_score";
    private static final String APP_TYPE = "app_type";

    /**
     * These two columns hold FlaggedAppInfo.flagReasons and secondaryReasons, whatever their names
     * suggest.
     */
    private static final String PACKAGE_NAME_LIST = "package_name_list";
    private static final String APP_LABEL_LIST = "app_label_list";
    private static final String M2_APP_CATEGORY = "m2_category";
    /**
     * Defaults to -1 in onCreate; getAppLogsForTransmit also reports -1 when a log has no matching
     * application row.
     */
    private static final String APPLICATION_VERSION_ID = "application_version_id";

    // Device Info Table - column names
    private static final String MONTHLY_ALLOWANCE = "monthly_allowance";
    private static final String ESTIMATED_DATA_USAGE = "estimated_data_usage";
    private static final String BILLING_START_DATE = "billing_start_date";
    private static final String PAY_PERIOD_DURATION = "pay_period_duration";
    private static final String MAX_MEMORY = "max_memory";
    private static final String NUM_CORES = "num_cores";
    private static final String DEVICE_TYPE = "device_type";
    private static final String DEVICE_ID = "device_id";
    private static final String COLLECT_DATA = "collect_data";
    private static final String NOTIFICATION_BAR = "notification_bar";

    // Device Stats Table - column names
    private static final String BATTERY_DRAINED = "battery_drained";
    private static final String BATTERY_COLLECT_DURATION = "battery_collect_duration";
    private static final String AVG_CPU = "avg_cpu";
    private static final String CPU_COUNTER = "cpu_counter";
    private static final String AVG_MEMORY = "avg_memory";
    private static final String MEMORY_COUNTER = "memory_counter";
    private static final String DATA_TOTAL = "data_total";
    private static final String DATA_WIFI = "data_wifi";
    private static final String DATA_MOBILE = "data_mobile";
    private static final String DURATION = "duration";

    // AppLog Table - column names
    private static final String LOG_DATE = "log_date";
    private static final String LOG_TIME = "log_time";
    /**
     * Log-table aliases with the same strings as the application column names; getRecords and
     * getUsageEntries compare caller keys against them and build column names from them.
     */
    private static final String APP_NAME = "name";
    private static final String APP_UID = "uid";
    private static final String APP_BATTERY = "battery";
    private static final String APP_BACK_BATTERY = "back_battery";
    private static final String APP_CPU = "cpu";
    private static final String APP_BACK_CPU = "back_cpu";
    private static final String APP_MEMORY = "memory";
    private static final String APP_DATA = "data";
    private static final String APP_CRASH_COUNT = "crash_count";
    private static final String APP_FLAGABLE = "flagable";
    private static final String FLAG_VARIANCES = "flag_variances";
    private static final String CRASH_DESCRIPTION = "crash_description";
    private static final String RUN_TIME = "run_time";
    /**
     * front_run_time in the log tables; background run time is derived as run_time minus this
     * column in getUsageEntries.
     */
    private static final String FRONT_RUN_TIME = "front_run_time";
    private static final String SCREEN_STATUS = "screen_status";
    private static final String MOBILE_DATA = "mobile_data";
    private static final String WIFI_DATA = "wifi_data";

    // AppLog History Table - column names
    private static final String LOG_START_DATE = "log_start_date";
    private static final String LOG_END_DATE = "log_end_date";
    private static final String LINE_COUNT = "line_count";
    private static final String AVE_BATTERY = "ave_battery";
    private static final String AVE_BACK_BATTERY = "ave_back_battery";
    private static final String AVE_CPU = "ave_cpu";
    private static final String AVE_BACK_CPU = "ave_back_cpu";
    private static final String AVE_DATA = "ave_data";
    private static final String AVE_BACK_MEMORY = "ave_back_memory";
    private static final String AVE_BACK_DATA = "ave_back_data";
    private static final String AVE_WIFI_DATA = "ave_wifi_data";
    private static final String AVE_MOBILE_DATA = "ave_mobile_data";

    // DormantAppLog Table - column names
    private static final String AVE_MEMORY = "ave_memory";

    // Battery Table - column names
    private static final String CHARGE_READING = "charge_reading";
    /**
     * A reading of 0 makes 1/reading NULL in SQLite, so the AVG in getAverageRate skips such rows.
     */
    private static final String DRAIN_READING = "drain_reading";
    private static final String TIME_IN_SECONDS = "time_in_seconds";
    /**
     * getAverageRate treats rows with 0 as charge readings and rows with 1 as drain readings.
     */
    private static final String CHARGING_OR_DRAINING = "charging_or_draining";
    private static final String BATTERY_PERCENTAGE = "battery_percentage";

    // Universal Column Name
    private static final String DATETIME = "date_time";
    /**
     * 0 or NULL marks a row as not yet sent, and the mark methods set it to 1. New log rows leave
     * it NULL; battery rows default to 0.
     */
    private static final String TRANSMITTED = "transmitted";

    // Mobile Info Table - column names
    private static final String TIME_STAMP = "time_stamp";
    /**
     * insertMobileInfo leaves these id and location columns NULL when the reading holds -1.
     */
    private static final String BASE_STATION_ID = "base_station_id";
    private static final String BASE_STATION_LONG = "base_station_long";
    private static final String BASE_STATION_LAT = "base_station_lat";
    private static final String CID = "cid";
    private static final String LAC = "lac";
    private static final String NETWORK_ID = "network_id";
    private static final String SYSTEM_ID = "system_id";
    private static final String PHONE_TYPE = "phone_type";
    private static final String NETWORK_TYPE = "network_type";

    // Mobile Signal Info Table - column names
    private static final String CDMA_DBM = "cdma_dbm";
    private static final String CDMA_ASU_LEVEL = "cdma_asu_level";
    private static final String CDMA_ECIO = "cdma_ecio";

    private static final String EVDO_DBM = "evdo_dbm";
    private static final String EVDO_ASU_LEVEL = "evdo_asu_level";
    private static final String EVDO_ECIO = "evdo_ecio";

    private static final String GSM_DBM = "gsm_dbm";
    private static final String GSM_ASU_LEVEL = "gsm_asu_level";

    private static final String TDSCDMA_DBM = "tdscdma_dbm";
    private static final String TDSCDMA_ASU_LEVEL = "tdscdma_asu_level";

    private static final String LTE_DBM = "lte_dbm";
    private static final String LTE_ASU_LEVEL = "lte_asu_level";
    private static final String LTE_RSRP = "lte_rsrp";
    private static final String LTE_RSRQ = "lte_rsrq";

    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";

    // Wifi Info Table - column names
    private static final String SSID = "ssid";
    private static final String IP_ADDRESS = "ip_address";
    private static final String CONNECTION_SPEED = "connection_speed";
    private static final String CONNECTED_WIFI_BAND_FREQUENCY = "connected_wifi_band_frequency";
    private static final String SIGNAL_STRENGTH_DBM = "signal_strength_dbm";

    /**
     * Context the singleton was built with; onUpgrade passes it to settings.applyDefaults.
     */
    protected Context context;
    /**
     * Shared SDK model: its settings choose the app_type filter, its pendingItems field caches the
     * permission list for countDangerousPermissions, and this handler registers as its observer.
     */
    protected AppMonitorModel sdkState = AppMonitorModel.getInstance();
    /**
     * Assigned only in onUpgrade from the stats collector; onCreate writes its current value into
     * the device row.
     */
    private String deviceId = "";

    /**
     * Static connection caches shared by every caller. openWritable and openReadable fill them on
     * first use, and nothing else in this class assigns them.
     */
    private static SQLiteDatabase writableDatabase;
    private static SQLiteDatabase readableDatabase;

    /**
     * Built in the static initializer, so AppMonitorController.getContext() must already return a
     * usable context when this class is first loaded.
     */
    private static DatabaseHandler instance = new DatabaseHandler(AppMonitorController.getContext());

    // Permissions table - permission, description, long_description, flaglevel
    private String[][] permissionTable =
            {

            {"ACCESS_CHECKIN_PROPERTIES","Allows read/write access to the \"properties\"" +
            " table in the checkin database, to change values that get uploaded.","","1"},
            {"ACCESS_COARSE_LOCATION","Allows an application to access coarse (e.g., " +
            "Cell-ID, WiFi) location","","2"},{"ACCESS_FINE_LOCATION","Allows an " +
            "application to access fine (e.g., GPS) location","","4"},{"ACCESS_LOCATION_EXTRA_COMMANDS","Allows " +
            "an application to access extra location provider commands","","2"},{"ACCESS_MOCK_LOCATION","Allows an " +
            "application to create mock location providers for testing","","0"},{"ACCESS_NETWORK_STATE","Allows " +
            "applications to access information about networks","","0"},{"ACCESS_SURFACE_FLINGER","Allows an " +
            "application to use SurfaceFlinger's low level features","","0"},{"ACCESS_WIFI_STATE","Allows " +
            "applications to access information about Wi-Fi networks","","0"},{"ACCOUNT_MANAGER","Allows " +
            "applications to call into AccountAuthenticators.","","5"},{"ADD_VOICEMAIL",
            "Allows an application to add voicemails into the system.","",
            "5"},{"AUTHENTICATE_ACCOUNTS","Allows an application to act as an " +
            "AccountAuthenticator for the AccountManager","","5"},{"BATTERY_STATS","Allows an " +
            "application to collect battery statistics","","0"},{"BIND_ACCESSIBILITY_SERVICE","Must " +
            "be required by an AccessibilityService, to ensure that only the system can bind to " +
            "it.","","0"},{"BIND_APPWIDGET","Allows an application to tell the AppWidget service which" +
            " application can access AppWidget's data.","","0"},{"BIND_DEVICE_ADMIN","Must be required" +
            " by device administration receiver, to ensure that only the system can interact with " +
            "it.","","0"},{"BIND_INPUT_METHOD","Must be required by an InputMethodService, to ensure " +
            "that only the system can bind to it.","","0"},{"BIND_REMOTEVIEWS","Must be " +
            "required by a RemoteViewsService, to ensure that only the system can bind to " +
            "it.","","0"},{"BIND_TEXT_SERVICE","Must be required by a TextService (e.g.","","0"},{"BIND_VPN_SERVICE",
            "Must be required by an VpnService, to ensure that only the system can bind to it.",
            "","0"},{"BIND_WALLPAPER","Must be required by a WallpaperService, to ensure that only" +
            " the system can bind to it.","","0"},{"BLUETOOTH","Allows applications to connect to " +
            "paired bluetooth devices","","3"},{"BLUETOOTH_ADMIN","Allows applications to " +
            "discover and pair bluetooth devices","","4"},{"BRICK","Required to be able to disable" +
            " the device (very dangerous!).","","5"},{"BROADCAST_PACKAGE_REMOVED","Allows an " +
            "application to broadcast a notification that an application package has been " +
            "removed.","","0"},{"BROADCAST_SMS","Allows an application to broadcast an SMS receipt " +
            "notification","","0"},{"BROADCAST_STICKY","Allows an application to broadcast sticky " +
            "intents.","","0"},{"BROADCAST_WAP_PUSH","Allows an application to broadcast a WAP PUSH " +
            "receipt notification","","0"},{"CALL_PHONE","Allows an application to " +
            "initiate a phone call without going through the Dialer user interface for the " +
            "user to confirm the call being placed.","","5"},{"CALL_PRIVILEGED","Allows an application " +
            "to call any phone number, including emergency numbers, without going through the Dialer " +
            "user interface for the user to confirm the call being placed.","","5"},{"CAMERA","Required" +
            " to be able to access the camera device.","","0"},{"CHANGE_COMPONENT_ENABLED_STATE","Allows an " +
            "application to change whether an application component (other than its own) is enabled or " +
            "not.","","0"},{"CHANGE_CONFIGURATION","Allows an application to modify the current configuration, " +
            "such as locale.","","0"},{"CHANGE_NETWORK_STATE","Allows applications to change network " +
            "connectivity state","","0"},{"CHANGE_WIFI_MULTICAST_STATE","Allows applications to enter " +
            "Wi-Fi Multicast mode","","0"},{"CHANGE_WIFI_STATE","Allows applications to change Wi-Fi " +
            "connectivity state","","0"},{"CLEAR_APP_CACHE","Allows an application to clear the caches " +
            "of all installed applications on the device.","","5"},{"CLEAR_APP_USER_DATA",
            "Allows an application to clear user data","","5"},{"CONTROL_LOCATION_UPDATES",
            "Allows enabling/disabling location update notifications from the radio.","","0"},{"DELETE_CACHE_FILES",
            "Allows an application to delete cache files.","","0"},{"DELETE_PACKAGES",
            "Allows an application to delete packages.","","0"},{"DEVICE_POWER",
            "Allows low-level access to power management","","0"},{"DIAGNOSTIC",
            "Allows applications to RW to diagnostic resources.","","0"},{"DISABLE_KEYGUARD",
            "Allows applications to disable the keyguard","","1"},{"DUMP","Allows an " +
            "application to retrieve state dump information from system services.","","0"},{"EXPAND_STATUS_BAR",
            "Allows an application to expand or collapse the status bar.","","0"},{"FACTORY_TEST","Run" +
            " as a manufacturer test application, running as the root user.","","0"},{"FLASHLIGHT",
            "Allows access to the flashlight","","0"},{"FORCE_BACK","Allows an application to force a BACK " +
            "operation on whatever is the top activity.","","0"},{"GET_ACCOUNTS","Allows access to the list " +
            "of accounts in the Accounts Service","","3"},{"GET_PACKAGE_SIZE",
            "Allows an application to find out the space used by any package.","","0"},{"GET_TASKS",
            "Allows an application to get information about the currently or recently running tasks.","","0"},{"GLOBAL_SEARCH",
            "This permission can be used on content providers to allow " +
            "the global search system to access their data.","","0"},{"HARDWARE_TEST",
            "Allows access to hardware peripherals.","","0"},{"INJECT_EVENTS","Allows an " +
            "application to inject user events (keys, touch, trackball) into the " +
            "event stream and deliver them to ANY window.","","0"},{"INSTALL_LOCATION_PROVIDER",
            "Allows an application to install a location provider into the Location Manager","","5"},
            {"INSTALL_PACKAGES","Allows an application to install packages.","","5"},
            {"INTERNAL_SYSTEM_WINDOW","Allows an application to open windows that are for " +
            "use by parts of the system user interface.","",
            "0"},{"INTERNET","Allows applications to open network sockets.","","4"},
            {"KILL_BACKGROUND_PROCESSES","Allows an application to call killBackgroundProcesses(String).",
            "","0"},{"MANAGE_ACCOUNTS","Allows an application to manage the list of accounts in the " +
            "AccountManager","","4"},{"MANAGE_APP_TOKENS",
            "Allows an application to manage (create, destroy, Z-order) application tokens in the " +
            "window manager.","","0"},{"MASTER_CLEAR",
            "","","0"},{"MODIFY_AUDIO_SETTINGS",
            "Allows an application to modify global audio settings","","0"},{"MODIFY_PHONE_STATE",
            "Allows modification of the telephony state - power on, mmi, etc.","","0"},{"MOUNT_FORMAT_FILESYSTEMS",
            "Allows formatting file systems for removable storage.","","0"},{"MOUNT_UNMOUNT_FILESYSTEMS",
            "Allows mounting and unmounting file systems for removable storage.","","0"},{"NFC",
            "Allows applications to perform I/O operations over NFC","","0"},{"PERSISTENT_ACTIVITY",
            " This constant is deprecated. This functionality will be removed in the future; please " +
            "do not use. Allow an application to make its activities persistent.","","0"},{"PROCESS_OUTGOING_CALLS",
            "Allows an application to monitor, modify, or abort outgoing calls.","","4"},{"READ_CALENDAR",
            "Allows an application to read the user's calendar data.","","3"},{"READ_CALL_LOG",
            "Allows an application to read the user's call log.","","0"},{"READ_CONTACTS",
            "Allows an application to read the user's contacts data.","","3"},{"READ_EXTERNAL_STORAGE",
            "Allows an application to read from external storage","","0"},{"READ_FRAME_BUFFER",
            "Allows an application to take screen shots and more generally get access to the frame buffer data","","0"},
            {"READ_HISTORY_BOOKMARKS","Allows an application to read (but not write) the user's " +
            "browsing history and bookmarks.","","0"},{"READ_INPUT_STATE",
            " This constant is deprecated. The API that used this permission has been removed.","","0"},{"READ_LOGS",
            "Allows an application to read the low-level system log files.","","0"},{"READ_PHONE_STATE",
            "Allows read only access to phone state.","","0"},{"READ_PROFILE",
            "Allows an application to read the user's personal profile data.","","0"},{"READ_SMS",
            "Allows an application to read SMS messages.","","0"},{"READ_SOCIAL_STREAM",
            "Allows an application to read from the user's social stream.","","0"},{"READ_SYNC_SETTINGS",
            "Allows applications to read the sync settings","","0"},{"READ_SYNC_STATS",
            "Allows applications to read the sync stats","","0"},{"READ_USER_DICTIONARY",
            "Allows an application to read the user dictionary.","","0"},{"REBOOT",
            "Required to be able to reboot the device.","","0"},{"RECEIVE_BOOT_COMPLETED",
            "Allows an application to receive the ACTION_BOOT_COMPLETED that is broadcast after " +
            "the system finishes booting.","","0"},{"RECEIVE_MMS",
            "Allows an application to monitor incoming MMS messages, to record or perform " +
            "processing on them.","","0"},{"RECEIVE_SMS",
            "Allows an application to monitor incoming SMS messages, to record or perform " +
            "processing on them.","","0"},{"RECEIVE_WAP_PUSH","Allows an application to monitor " +
            "incoming WAP push messages.","","0"},{"RECORD_AUDIO",
            "Allows an application to record audio","","0"},{"REORDER_TASKS",
            "Allows an application to change the Z-order of tasks","","0"},{"RESTART_PACKAGES",
            " This constant is deprecated. The restartPackage(String) API is no longer supported.","","0"},
            {"SEND_SMS",
            "Allows an application to send SMS messages.","","0"},{"SET_ACTIVITY_WATCHER",
            "Allows an application to watch and control how activities are started globally " +
            "in the system.","","0"},{"SET_ALARM",
            "Allows an application to broadcast an Intent to set an alarm for the user.",
            "","0"},{"SET_ALWAYS_FINISH",
            "Allows an application to control whether activities are immediately finished when " +
            "put in the background.","","0"},{"SET_ANIMATION_SCALE",
            "Modify the global animation scaling factor.","","0"},{"SET_DEBUG_APP",
            "Configure an application for debugging.","","0"},{"SET_ORIENTATION",
            "Allows low-level access to setting the orientation (actually rotation) of the screen.",
            "","0"},{"SET_POINTER_SPEED",
            "Allows low-level access to setting the pointer speed.","","0"},{"SET_PREFERRED_APPLICATIONS",
            " This constant is deprecated. No longer useful, see addPackageToPreferred(String) for details.","","0"},
            {"SET_PROCESS_LIMIT",
            "Allows an application to set the maximum number of (not needed) application " +
            "processes that can be running.","","0"},{"SET_TIME",
            "Allows applications to set the system time","","0"},{"SET_TIME_ZONE",
            "Allows applications to set the system time zone","","0"},{"SET_WALLPAPER",
            "Allows applications to set the wallpaper","","0"},{"SET_WALLPAPER_HINTS",
            "Allows applications to set the wallpaper hints","","0"},{"SIGNAL_PERSISTENT_PROCESSES",
            "Allow an application to request that a signal be sent to all persistent processes",
            "","0"},{"STATUS_BAR",
            "Allows an application to open, close, or disable the status bar and its icons.",
            "","0"},{"SUBSCRIBED_FEEDS_READ",
            "Allows an application to allow access the subscribed feeds ContentProvider.","","0"},
            {"SUBSCRIBED_FEEDS_WRITE",
            "","","0"},{"SYSTEM_ALERT_WINDOW","Allows an " +
            "application to open windows using the type TYPE_SYSTEM_ALERT, " +
            "shown on top of all other applications.","","0"},
            {"UPDATE_DEVICE_STATS","Allows an application to update device statistics.","","0"},
            {"USE_CREDENTIALS","Allows an application to request authtokens from the AccountManager",
            "","0"},{"USE_SIP","Allows an application to use SIP service","","0"},
            {"VIBRATE","Allows access to the vibrator","","0"},{"WAKE_LOCK",
            "Allows using PowerManager WakeLocks to keep processor from sleeping or screen from dimming",
            "","0"},{"WRITE_APN_SETTINGS",
            "Allows applications to write the apn settings","","0"},{"WRITE_CALENDAR",
            "Allows an application to write (but not read) the user's calendar data.",
            "","4"},{"WRITE_CALL_LOG",
            "Allows an application to write (but not read) the user's contacts data.",
            "","5"},{"WRITE_CONTACTS",
            "Allows an application to write (but not read) the user's contacts data.",
            "", "5"},{"WRITE_EXTERNAL_STORAGE",
                    "Allows an application to write to external storage","", "0"},{"WRITE_GSERVICES",
            "Allows an application to modify the Google service map.",
            "","0"},{"WRITE_HISTORY_BOOKMARKS",
            "Allows an application to write (but not read) the user's browsing history and bookmarks.",
            "","5"},{"WRITE_PROFILE","Allows an application to write " +
            "(but not read) the user's personal profile data.",
            "","5"},{"WRITE_SECURE_SETTINGS",
            "Allows an application to read or write the secure system settings.",
            "","5"},{"WRITE_SETTINGS",
            "Allows an application to read or write the system settings.",
            "","5"},{"WRITE_SMS",
            "Allows an application to write SMS messages.",
            "","5"},{"WRITE_SOCIAL_STREAM",
            "Allows an application to write "
            + "(but not read) the user's social stream data.",
            "","5"},{"WRITE_SYNC_SETTINGS","Allows applications to write the sync settings",
            "","0"},{"WRITE_USER_DICTIONARY",
            "Allows an application to write to the user dictionary.",
            "","0"},{"INSTALL_SHORTCUT","Allows an application to install a shortcut on a phone's home screen.",
            "","4"},{"NOTIFICATION","Allows an application to send notifications to a phone's notification tray.",
            "","4"},


    };

    public static synchronized DatabaseHandler getInstance(Context ctx) {
        // the context is not used; the singleton is created with the SDK context
        return getInstance();
    }

    /**
     * Every public method works on this one object, and its monitor serializes them.
     */
    public static synchronized DatabaseHandler getInstance() {
        return instance;
    }

    /**
     * Protected, so code outside the package and subclasses goes through the static instance.
     * SQLiteOpenHelper opens nothing in its constructor; the file is opened on the first
     * openWritable or openReadable call.
     */
    protected DatabaseHandler(Context ctx) {
        // database handler is a singleton which ensures the database connection
        // is also a singleton
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = ctx;
        // Registers for model notifications; close removes the registration again.
        this.sdkState.addObserver(this);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Only logs the open; the helper's own onOpen runs right after.
        Log.i(TAG, "Database Opened - " + this);
        super.onOpen(db);
    }

    @Override
    public synchronized void close() {
        // Synchronized on the instance like the data methods, so it waits for a running query to
        // finish before the model registration is dropped and the helper closes.
        Log.i(TAG, "Database Closed - " + this);
        this.sdkState.deleteObserver(this);
        super.close();
    }

    /**
     * Opens the writable database through the static instance once and keeps it in the static
     * field; every later call returns that same object without reopening.
     */
    protected SQLiteDatabase openWritable() {
        if (writableDatabase == null) {
            writableDatabase = instance.getWritableDatabase();
        }
        return writableDatabase;
    }

    /**
     * Same lazy caching as openWritable, for the readable database.
     */
    protected SQLiteDatabase openReadable() {
        if (readableDatabase == null) {
            readableDatabase = instance.getReadableDatabase();
        }
        return readableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (this) {
            synchronized (this) {
                // readApplications reads this table by position, from 0 for id to 78 for
                // front_runtime, so columns must keep this order. The DEFAULT for last_time_used
                // embeds System.currentTimeMillis() as a literal when this SQL is built, so a row
                // inserted without that column gets the table's creation time rather than its own
                // insert time.
                String CREATE_APPLICATIONS_TABLE = "CREATE TABLE " + APPLICATION_TABLE + "("
                        + ID + " INTEGER PRIMARY KEY," + UID + " INTEGER, "
                        + NAME + " TEXT COLLATE NOCASE, " + PACKAGE_NAME + " TEXT COLLATE NOCASE, "
                        + APK_SIZE + " INTEGER, " + INSTALL_DATE + " INTEGER, "
                        + LAST_UPDATE + " INTEGER, " + TOTAL_UPDATES + " INTEGER,"
                        + BATTERY + " REAL, " + BACK_BATTERY + " REAL, "
                        + CPU + " REAL, " + BACK_CPU + " REAL, "
                        + MEMORY + " REAL, " + DATA + " REAL, "
                        + LAST_CRASH_DATE + " INTEGER, " + CRASH_COUNT + " INTEGER, "
                        + TOTAL_CRASH_COUNT + " INTEGER, " + BATTERY_COUNT + " INTEGER, " + CPU_COUNT
                        + " INTEGER, " + MEMORY_COUNT + " INTEGER, " + DATA_COUNT + " INTEGER, " + EXCLUDE
                        + " INTEGER, " + FLAG_STATUS + " INTEGER, " + FLAG_MESSAGE + " TEXT, "
                        + PERMISSIONS + " TEXT, " + TOTAL_SCORE + " REAL, "
                        + PERMISSION_WEIGHT + " INTEGER, " + NOTIFICATION_SCORE + " INTEGER, "
                        + ANALYTICS + " TEXT, " + AD_NETWORKS + " TEXT, " + TOTAL_TIME + " INTEGER, "
                        + VERSION_NAME + " TEXT, " + APP_CATEGORY + " INTEGER, " + BACK_MEMORY + " REAL, "
                        + BACK_DATA + " REAL, " + UPDATE_FREQUENCY + " REAL, " + CODE_SIZE + " REAL, "
                        + DATA_SIZE + " REAL, " + CACHE_SIZE + " REAL, " + OTHER_SIZE + " REAL, "
                        + LAST_TIME_USED + " INTEGER DEFAULT " + System.currentTimeMillis() + ", "
                        + BOOL_BATTERY + " INTEGER DEFAULT 1, " + BOOL_CPU + " INTEGER DEFAULT 1, "
                        + BOOL_DATA + " INTEGER DEFAULT 1, " + BOOL_MEMORY + " INTEGER DEFAULT 1, "
                        + BOOL_STORAGE + " INTEGER DEFAULT 1, " + BOOL_ANALYTICS + " INTEGER DEFAULT 1, "
                        + BOOL_PERMISSIONS + " INTEGER DEFAULT 1, " + BOOL_NOTIFICATION + " INTEGER DEFAULT 1, "
                        + BOOL_CRASHES + " INTEGER DEFAULT 1, " + BOOL_UPDATE + " INTEGER DEFAULT 1, "
                        + CAN_NOTIFY_BATTERY + " INTEGER DEFAULT 0, " + CAN_NOTIFY_CPU + " INTEGER DEFAULT 0, "
                        + CAN_NOTIFY_DATA + " INTEGER DEFAULT 0, " + CAN_NOTIFY_MEMORY + " INTEGER DEFAULT 0, "
                        + CAN_NOTIFY_STORAGE + " INTEGER DEFAULT 0, " + CAN_NOTIFY_ANALYTICS + " INTEGER DEFAULT 0, "
                        + CAN_NOTIFY_PERMISSIONS + " INTEGER DEFAULT 0, " + CAN_NOTIFY_NOTIFICATION + " INTEGER DEFAULT 0, "
                        + CAN_NOTIFY_CRASHES + " INTEGER DEFAULT 0, " + CAN_NOTIFY_UPDATE + " INTEGER DEFAULT 0, "
                        + BATTERY_FLAG + " INTEGER DEFAULT 0, " + MEMORY_FLAG + " INTEGER DEFAULT 0, "
                        + DATA_FLAG + " INTEGER DEFAULT 0, " + CPU_FLAG + " INTEGER DEFAULT 0, "
                        + STORAGE_FLAG + " INTEGER DEFAULT 0, " + PERMISSIONS_FLAG + " INTEGER DEFAULT 0, "
                        + CRASHES_FLAG + " INTEGER DEFAULT 0, " + NOTIFICATIONS_FLAG + " INTEGER DEFAULT 0, "
                        + ANALYTICS_FLAG + " INTEGER DEFAULT 0, " + UPDATE_FLAG + " INTEGER DEFAULT 0, "
                        + RESOURCE_SCORE + " REAL DEFAULT 0, " + BACK_RESOURCE_SCORE + " REAL DEFAULT 0, " + APP_TYPE + " INTEGER DEFAULT 0, "
                        + PACKAGE_NAME_LIST + " TEXT, " + APP_LABEL_LIST + " TEXT, "
                        + APPLICATION_VERSION_ID + " INTEGER DEFAULT -1, " + M2_APP_CATEGORY + " INTEGER default 0, "
                        + FRONT_RUNTIME + " INTEGER"
                        + ")";
                db.execSQL(CREATE_APPLICATIONS_TABLE);
                // readAppLog maps this layout by position, with transmitted at 18 between
                // screen_status and back_memory. getAppLogsForTransmit expects the joined version
                // name and version id right after these 23 columns, at 23 and 24.
                String CREATE_APPLOG_TABLE = "CREATE TABLE " + APPLOG_TABLE + "("
                        + ID + " INTEGER PRIMARY KEY," + LOG_DATE + " INTEGER, "
                        + LOG_TIME + " TEXT, " + APP_NAME + " TEXT COLLATE NOCASE, "
                        + APP_UID + " INTEGER, " + APP_BATTERY + " REAL, "
                        + APP_BACK_BATTERY + " REAL, " + APP_CPU + " REAL, "
                        + APP_BACK_CPU + " REAL, " + APP_MEMORY + " REAL, "
                        + APP_DATA + " REAL, " + APP_CRASH_COUNT + " INTEGER, "
                        + APP_FLAGABLE + " INTEGER, " + FLAG_VARIANCES + " TEXT, "
                        + CRASH_DESCRIPTION + " TEXT, " + RUN_TIME + " INTEGER, " + FRONT_RUN_TIME + " INTEGER, "
                        + SCREEN_STATUS + " int, " + TRANSMITTED + " int, "
                        + BACK_MEMORY + " REAL, " + BACK_DATA + " REAL, " + WIFI_DATA + " REAL, "
                        + MOBILE_DATA + " REAL "
                        + ")";
                db.execSQL(CREATE_APPLOG_TABLE);
                // The dormant-log readers take positions 0 to 8 in this order. Because name uses
                // NOCASE, the ORDER BY name in takeDormantAppLogs groups names regardless of case.
                String CREATE_DORMANTAPP_LOG_TABLE = "CREATE TABLE " + DORMANTAPP_LOG_TABLE + "("
                        + ID + " INTEGER PRIMARY KEY," + LOG_DATE + " INTEGER, "
                        + LOG_TIME + " TEXT, " + APP_NAME + " TEXT COLLATE NOCASE, "
                        + APP_UID + " INTEGER, "
                        + RUN_TIME + " INTEGER, " + FRONT_RUN_TIME + " INTEGER, "
                        + TRANSMITTED + " int, " + AVE_MEMORY + " REAL "
                        + ")";
                // DORMANT APP TABLE - This will gather all of the information about a dormant application.
                // The data will then be swept into the main APPLOG_TABLE.
                db.execSQL(CREATE_DORMANTAPP_LOG_TABLE);
                // trimAppLogs fills one row per uid and name for each trim: averages of the
                // per-reading columns, and sums of data, crash counts and run times. Run times are
                // REAL here, unlike the INTEGER run times in applog_tbl.
                String CREATE_APP_LOG_HISTORY_TABLE = "CREATE TABLE " + APPLOG_HISTORY_TABLE + "("
                        + ID + " INTEGER PRIMARY KEY," + LOG_START_DATE + " INTEGER, "
                        + LOG_END_DATE + " INTEGER, " + LINE_COUNT + " INTEGER, "
                        + APP_UID + " INTEGER, " + APP_NAME + " TEXT COLLATE NOCASE, "
                        + AVE_BATTERY + " REAL, " + AVE_BACK_BATTERY + " REAL, "
                        + AVE_CPU + " REAL, " + AVE_BACK_CPU + " REAL, "
                        + AVE_MEMORY + " REAL, " + AVE_DATA + " REAL, "
                        + APP_CRASH_COUNT + " INTEGER, " + RUN_TIME + " REAL, " + FRONT_RUN_TIME + " REAL, "
                        + AVE_BACK_MEMORY + " REAL, " + AVE_BACK_DATA + " REAL, "
                        + AVE_WIFI_DATA + " REAL, " + AVE_MOBILE_DATA + " REAL "
                        + ")";
                db.execSQL(CREATE_APP_LOG_HISTORY_TABLE);
                // Same layout the version-37 upgrade recreates, so new and upgraded databases end
                // with identical battery tables. AUTOINCREMENT never reuses ids, which keeps the
                // id-ordered transmit batches in insertion order.
                String CREATE_BATTERY_TABLE = "CREATE TABLE " + BATTERY_TABLE + "("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + CHARGE_READING + " REAL, "
                        + DRAIN_READING + " REAL, " + TIME_IN_SECONDS + " REAL, "
                        + CHARGING_OR_DRAINING + " INTEGER, " + BATTERY_PERCENTAGE + " REAL, "
                        + DATETIME + " REAL, " + TRANSMITTED + " INTEGER DEFAULT 0"
                        + ")";
                db.execSQL(CREATE_BATTERY_TABLE);
                String CREATE_DEVICE_STATS_TABLE = "CREATE TABLE " + DEVICESTATS_TABLE + "("
                        + ID + " INTEGER PRIMARY KEY," + BATTERY_DRAINED + " REAL, "
                        + BATTERY_COLLECT_DURATION + " REAL, " + AVG_CPU + " REAL, "
                        + CPU_COUNTER + " INTEGER, " + AVG_MEMORY + " REAL,"
                        + MEMORY_COUNTER + " INTEGER," + DATA_TOTAL + " REAL,"
                        + DATA_WIFI + " REAL, " + DATA_MOBILE + " REAL, "
                        + DURATION + " REAL "
                        + ")";
                db.execSQL(CREATE_DEVICE_STATS_TABLE);
                // Seeds the single row with id 1 that saveDeviceStats updates and getDeviceStats
                // reads. Without it saveDeviceStats would match nothing and return 0.
                ContentValues values = new ContentValues();
                values.put(ID, 1);
                values.put(BATTERY_DRAINED, 0);
                values.put(BATTERY_COLLECT_DURATION, 0);
                values.put(AVG_CPU, 0);
                values.put(CPU_COUNTER, 0);
                values.put(AVG_MEMORY, 0);
                values.put(MEMORY_COUNTER, 0);
                values.put(DATA_TOTAL, 0);
                values.put(DATA_WIFI, 0);
                values.put(DATA_MOBILE, 0);
                values.put(DURATION, 0);
                db.insert(DEVICESTATS_TABLE, null, values);
                String CREATE_DEVICE_TABLE = "CREATE TABLE " + DEVICE_TABLE + "("
                        + ID + " INTEGER PRIMARY KEY," + MONTHLY_ALLOWANCE + " INTEGER, "
                        + ESTIMATED_DATA_USAGE + " INTEGER, " + BILLING_START_DATE + " INTEGER, "
                        + PAY_PERIOD_DURATION + " INTEGER, " + MAX_MEMORY + " INTEGER, "
                        + NUM_CORES + " INTEGER," + COLLECT_DATA + " INTEGER,"
                        + NOTIFICATION_BAR + " INTEGER, " + DEVICE_TYPE + " TEXT, "
                        + DEVICE_ID + " TEXT"
                        + ")";
                db.execSQL(CREATE_DEVICE_TABLE);
                // Seeds the single device row, which the INTEGER PRIMARY KEY gives id 1 as the
                // first row of an empty table. The four allowance and billing columns start at -1,
                // collect_data at 1 and notification_bar at 0.
                ContentValues deviceValues = new ContentValues();
                deviceValues.put(MONTHLY_ALLOWANCE, -1);
                deviceValues.put(ESTIMATED_DATA_USAGE, -1);
                deviceValues.put(BILLING_START_DATE, -1);
                deviceValues.put(PAY_PERIOD_DURATION, -1);
                deviceValues.put(MAX_MEMORY, 1);
                deviceValues.put(NUM_CORES, 1);
                deviceValues.put(COLLECT_DATA, 1);
                deviceValues.put(NOTIFICATION_BAR, 0);
                // Stored as manufacturer and model joined by a space, for example "Acme X1".
                deviceValues.put(DEVICE_TYPE, Build.MANUFACTURER + " " + Build.MODEL);
                // The helper calls either onCreate or onUpgrade for one open, never both, so this
                // row gets the field's initial value.
                deviceValues.put(DEVICE_ID, deviceId);
                db.insert(DEVICE_TABLE, null, deviceValues);
                // Create the permissions table
                String CREATE_PERMISSIONS_TABLE =
                        "CREATE TABLE "
                                + PERMISSIONS_TABLE
                                + "("
                                + "permission text not null primary key, description text"
                                + ", long_description text ,flag_level integer"
                                + ")";
                // permission is the primary key, so a repeated name in permissionTable would make
                // that insert fail. db.insert reports such a failure by returning -1, which the
                // loop ignores.
                db.execSQL(CREATE_PERMISSIONS_TABLE);
                // Populate the permissions table with all of the possible permissions
                for (String[] item : this.permissionTable) {
                    ContentValues newValues = new ContentValues();
                    newValues.put("permission", item[0]);
                    newValues.put("description", item[1]);
                    newValues.put("long_description", item[2]);
                    // flag_level is put as a string, but the column's integer affinity stores "5"
                    // as the integer 5, which SUM in getPermissionWeight and getInt in
                    // getPermissionsList rely on.
                    newValues.put("flag_level", item[3]);
                    db.insert(PERMISSIONS_TABLE, null, newValues);
                }
                // getMobileInfos reads positions 0 to 10 in this order; the id and location
                // columns stay NULL when insertMobileInfo skips a -1 value.
                String CREATE_MOBILE_INFO_TABLE =
                        "CREATE TABLE "
                                + MOBILE_INFO_TABLE
                                + "("
                                + ID + " INTEGER PRIMARY KEY,"
                                + TIME_STAMP + " INTEGER, "
                                + BASE_STATION_ID + " INTEGER, "
                                + BASE_STATION_LONG + " INTEGER, "
                                + BASE_STATION_LAT + " INTEGER, "
                                + CID + " INTEGER, "
                                + LAC + " INTEGER, "
                                + NETWORK_ID + " INTEGER, "
                                + SYSTEM_ID + " INTEGER, "
                                + PHONE_TYPE + " TEXT, "
                                + NETWORK_TYPE + " TEXT"
                                + ")";
                db.execSQL(CREATE_MOBILE_INFO_TABLE);
                // getSignalInfos reads positions 0 to 17 in this order; insertSignalInfo leaves a
                // column NULL when its reading is one of the values it filters out.
                String CREATE_MOBILE_SIGNAL_INFO_TABLE =
                        "CREATE TABLE "
                                + MOBILE_SIGNAL_INFO_TABLE
                                + "("
                                + ID + " INTEGER PRIMARY KEY,"
                                + TIME_STAMP + " INTEGER, "
                                + CDMA_DBM + " INTEGER, "
                                + CDMA_ASU_LEVEL + " INTEGER, "
                                + CDMA_ECIO + " INTEGER, "
                                + EVDO_DBM + " INTEGER, "
                                + EVDO_ASU_LEVEL + " INTEGER, "
                                + EVDO_ECIO + " INTEGER, "
                                + GSM_DBM + " INTEGER, "
                                + GSM_ASU_LEVEL + " INTEGER, "
                                + TDSCDMA_DBM + " INTEGER, "
                                + TDSCDMA_ASU_LEVEL + " INTEGER, "
                                + LTE_DBM + " INTEGER, "
                                + LTE_ASU_LEVEL + " INTEGER, "
                                + LTE_RSRP + " INTEGER, "
                                + LTE_RSRQ + " INTEGER, "
                                + LONGITUDE + " REAL, "
                                + LATITUDE + " REAL"
                                + ")";
                db.execSQL(CREATE_MOBILE_SIGNAL_INFO_TABLE);
                // getWifiInfos reads positions 0 to 6 in this order.
                String CREATE_WIFI_INFO_TABLE =
                        "CREATE TABLE "
                                + WIFI_INFO_TABLE
                                + "("
                                + ID + " INTEGER PRIMARY KEY,"
                                + TIME_STAMP + " INTEGER, "
                                + SSID + " TEXT, "
                                + IP_ADDRESS + " TEXT, "
                                + CONNECTION_SPEED + " INTEGER, "
                                + CONNECTED_WIFI_BAND_FREQUENCY + " INTEGER, "
                                + SIGNAL_STRENGTH_DBM + " INTEGER"
                                + ")";
                db.execSQL(CREATE_WIFI_INFO_TABLE);
            }
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (this) {
            synchronized (this) {
                try{

                    // Takes the manufacturer string from the stats collector before any step runs;
                    // nothing else in this method uses it.
                    deviceId = sdkState.statsCollector.manufacturer;
                    // Each block tests oldVersion alone, so an upgrade from version 24 runs all
                    // four blocks in order, while one from 36 runs only the last. SQLiteOpenHelper
                    // wraps this method in a transaction and stores newVersion once it returns.
                    if (oldVersion < 25) {
                        try {
                            // Looks the battery table up in sqlite_master. Only when it is absent
                            // is it created, still without the transmitted column, and only in
                            // that case is application_version_id added to applications.
                            Cursor cursor = db.rawQuery(
                                    "SELECT name FROM sqlite_master WHERE type='table' "
                                            + "AND name='battery_tbl';", null);
                            if(!cursor.moveToFirst()){
                                String CREATE_BATTERY_PERCENTAGE_TABLE =
                                        "CREATE TABLE " + BATTERY_TABLE + "("
                                                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                + CHARGE_READING + " REAL, " + DRAIN_READING
                                                + " REAL, " + TIME_IN_SECONDS + " REAL, "
                                                + CHARGING_OR_DRAINING + " INTEGER, "
                                                + BATTERY_PERCENTAGE + " REAL, " + DATETIME + " REAL"
                                                + ")";
                                db.execSQL(CREATE_BATTERY_PERCENTAGE_TABLE);
                                db.execSQL("ALTER TABLE applications_tbl ADD COLUMN "
                                        + APPLICATION_VERSION_ID + " INTEGER DEFAULT -1;");
                            }
                            // Closed on both paths; when the table already exists, the cursor has
                            // a row and nothing is created.
                            cursor.close();
                        } catch (SQLiteException e) {
                            // A failure here is logged and skipped, so the later blocks still run.
                            Log.e("SQLiteException", "DATABASE ERROR 01", e);
                        }
                    }
                    // Swapping name and package_name in one UPDATE works because SQLite evaluates
                    // every right-hand side from the row's old values. After the swap, the log
                    // joins on a.package_name match log names against the application's package
                    // column.
                    if (oldVersion < 27) {
                        //make the name the package name and the package name the name.
                        db.execSQL("Update applications_tbl set name=package_name, "
                                + "package_name=name;");
                        //We need to add the dormant app table.
                        String CREATE_DORMANTAPP_LOG_TABLE = "CREATE TABLE " + DORMANTAPP_LOG_TABLE
                                + "("
                                + ID + " INTEGER PRIMARY KEY," + LOG_DATE + " INTEGER, "
                                + LOG_TIME + " TEXT, " + APP_NAME + " TEXT COLLATE NOCASE, "
                                + APP_UID + " INTEGER, "
                                + RUN_TIME + " INTEGER, " + FRONT_RUN_TIME + " INTEGER, "
                                + TRANSMITTED + " int, " + AVE_MEMORY + " REAL "
                                + ")";
                        db.execSQL(CREATE_DORMANTAPP_LOG_TABLE);
                        // Rebuilds the device table by renaming, recreating and copying. The copy
                        // lists eight columns, so estimated_data_usage, billing_start_date and
                        // pay_period_duration come out NULL in the copied row.
                        db.execSQL("ALTER TABLE " + DEVICE_TABLE + " RENAME TO " + DEVICE_TABLE
                                + "old");
                        String CREATE_DEVICE_TABLE = "CREATE TABLE " + DEVICE_TABLE + "("
                                + ID + " INTEGER PRIMARY KEY," + MONTHLY_ALLOWANCE + " INTEGER, "
                                + ESTIMATED_DATA_USAGE + " INTEGER, " + BILLING_START_DATE + " INTEGER, "
                                + PAY_PERIOD_DURATION + " INTEGER, " + MAX_MEMORY + " INTEGER, "
                                + NUM_CORES + " INTEGER," + COLLECT_DATA + " INTEGER,"
                                + NOTIFICATION_BAR + " INTEGER, " + DEVICE_TYPE + " TEXT, "
                                + DEVICE_ID + " TEXT"
                                + ")";
                        db.execSQL(CREATE_DEVICE_TABLE);
                        // copy the old device rows into the new table
                        db.execSQL("INSERT INTO " + DEVICE_TABLE + " ("
                                + ID + ", "
                                + MONTHLY_ALLOWANCE + ", "
                                + MAX_MEMORY + ", "
                                + NUM_CORES + ", "
                                + COLLECT_DATA + ", "
                                + NOTIFICATION_BAR + ", "
                                + DEVICE_TYPE + ", "
                                + DEVICE_ID
                                + ") SELECT "
                                + ID  + ", "
                                + MONTHLY_ALLOWANCE + ", "
                                + MAX_MEMORY + ", "
                                + NUM_CORES + ", "
                                + COLLECT_DATA  + ", "
                                + NOTIFICATION_BAR  + ", "
                                + DEVICE_TYPE + ", "
                                + DEVICE_ID
                                + " FROM "+ DEVICE_TABLE + "old");

                        //remove old table.
                        db.execSQL("DROP TABLE " + DEVICE_TABLE + "old");

                        // Marks the shared settings as migrated and reapplies their defaults with
                        // the context the helper was built with.
                        sdkState.settings.migrated = true;
                        sdkState.settings.applyDefaults(context);

                        // Drops tables that no method here reads or writes; IF EXISTS keeps each
                        // statement from failing when a table was never created.
                        db.execSQL("DROP TABLE IF EXISTS reportdataglobal_tbl");
                        db.execSQL("DROP TABLE IF EXISTS reportdataperapp_tbl");
                        db.execSQL("DROP TABLE IF EXISTS pushnotifications_tbl");
                        db.execSQL("DROP TABLE IF EXISTS devicecrowdsource_tbl");
                        db.execSQL("DROP TABLE IF EXISTS appcrowdsource_tbl");
                        db.execSQL("DROP TABLE IF EXISTS categorycrowdsource_tbl");
                        db.execSQL("DROP TABLE IF EXISTS groups_tbl");
                        db.execSQL("DROP TABLE IF EXISTS groups_devices_tbl");
                        db.execSQL("DROP TABLE IF EXISTS groups_requests_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_groups_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_user_tbl");
                        db.execSQL("DROP TABLE IF EXISTS rules_categories_tbl");
                        db.execSQL("DROP TABLE IF EXISTS child_rules_tbl");
                        db.execSQL("DROP TABLE IF EXISTS child_rules_categories_tbl");
                        db.execSQL("DROP TABLE IF EXISTS child_rules_notifications_tbl");
                    }
                    // ALTER TABLE ADD COLUMN appends at the end of the row, and both new columns
                    // read 0 for existing rows.
                    if (oldVersion < 36) {
                        db.execSQL(
                                "ALTER TABLE " + APPLICATION_TABLE
                                        + " ADD COLUMN " + M2_APP_CATEGORY
                                        + " INTEGER DEFAULT 0;"
                        );
                        db.execSQL(
                                "ALTER TABLE " + APPLICATION_TABLE
                                        + " ADD COLUMN " + FRONT_RUNTIME
                                        + " INTEGER DEFAULT 0;"
                        );

                    }
                    // Dropping and recreating discards every stored battery reading; the new table
                    // adds transmitted with default 0 so that getBatteryRates and
                    // markBatteryRatesTransmitted can find unsent rows.
                    if (oldVersion < 37) {
                        db.execSQL("DROP TABLE IF EXISTS " + BATTERY_TABLE);
                        String CREATE_BATTERY_PERCENTAGE_TABLE =
                                "CREATE TABLE " + BATTERY_TABLE + "("
                                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + CHARGE_READING + " REAL, " + DRAIN_READING
                                + " REAL, " + TIME_IN_SECONDS + " REAL, "
                                + CHARGING_OR_DRAINING + " INTEGER, "
                                + BATTERY_PERCENTAGE + " REAL, " + DATETIME + " REAL, "
                                + TRANSMITTED + " INTEGER DEFAULT 0"
                                + ")";
                        db.execSQL(CREATE_BATTERY_PERCENTAGE_TABLE);
                    }
                } catch (SQLiteException e) {
                // A SQLiteException from any block but the first is swallowed here, so onUpgrade
                // returns normally and the helper records version 37. Statements after the failing
                // one are not tried again on a later open.
                Log.e("SQLiteException", "DATABASE LOCKED", e);
            }
            }
        }
    }

    /**
     * Returns null when the table has no row or a SQLiteException occurs. Columns are read by
     * position 1 to 10 after id, in the order onCreate defines.
     */
    public DailyTotals getDeviceStats() {
        synchronized (this) {
            synchronized (this) {
                DailyTotals myRule = null;
                try {
                    // get reference to readable DB
                    SQLiteDatabase db = openReadable();
                    String selectQuery = "SELECT " + " * FROM "
                            + DEVICESTATS_TABLE + " LIMIT 1";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        myRule = new DailyTotals();
                        myRule.batteryDrained = Float.parseFloat(cursor.getString(1));
                        // Goes through Double and then longValue, so a stored 1500.9 becomes 1500;
                        // duration at position 10 is handled the same way.
                        myRule.batteryCollectDuration = (Double.valueOf(cursor.getString(2))).longValue();
                        myRule.avgCpu = Float.parseFloat((cursor.getString(3)));
                        myRule.cpuCounter = Integer.parseInt(cursor.getString(4));
                        myRule.avgMemory = Float.parseFloat((cursor.getString(5)));
                        myRule.memoryCounter = Integer.parseInt(cursor.getString(6));
                        myRule.dataTotal = Float.parseFloat((cursor.getString(7)));
                        myRule.dataWifi = Float.parseFloat((cursor.getString(8)));
                        myRule.dataMobile = Float.parseFloat((cursor.getString(9)));
                        myRule.duration = (Double.valueOf(cursor.getString(10))).longValue();
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    myRule = null;
                }
                return myRule;
            }
        }
    }

    /**
     * Always updates the row with id 1 and returns the number of rows changed: 1 normally, and 0
     * when that row is missing or the update fails.
     */
    public int saveDeviceStats(DailyTotals p) {
        synchronized (this) {
            synchronized (this) {
                int i = 0;
                try {
                    // get reference to writable DB
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    values.put(BATTERY_DRAINED, p.batteryDrained);
                    values.put(BATTERY_COLLECT_DURATION, p.batteryCollectDuration);
                    values.put(AVG_CPU, p.avgCpu);
                    values.put(CPU_COUNTER, p.cpuCounter);
                    values.put(AVG_MEMORY, p.avgMemory);
                    values.put(MEMORY_COUNTER, p.memoryCounter);
                    values.put(DATA_TOTAL, p.dataTotal);
                    values.put(DATA_WIFI, p.dataWifi);
                    values.put(DATA_MOBILE, p.dataMobile);
                    values.put(DURATION, p.duration);
                    i = db.update(DEVICESTATS_TABLE, values, "id" + " = ?",
                            new String[]{String.valueOf(1)});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    // A null argument ends here as a NullPointerException, and the method returns
                    // 0.
                    e.printStackTrace();
                }
                return i;
            }
        }
    }

    /**
     * Returns 0 on success and -1 on failure. The values are concatenated into the SQL text,
     * date_time is stamped with the current time in milliseconds, and transmitted takes its
     * default of 0.
     */
    public int insertBatteryRate(BatteryRate batteryRate) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    String insertQuery = "INSERT INTO " + BATTERY_TABLE + "("
                            + CHARGE_READING + ", " + DRAIN_READING + ", "
                            + TIME_IN_SECONDS + ", " + CHARGING_OR_DRAINING + ", "
                            + BATTERY_PERCENTAGE + ", " + DATETIME + " )"
                            + "VALUES( "
                            + batteryRate.chargeReading + "," + batteryRate.drainReading + ","
                            + batteryRate.timeInSeconds + "," + batteryRate.chargingOrDraining + ","
                            + batteryRate.batteryPercentage + ","
                            + System.currentTimeMillis()
                            + ")";
                    // Sends a debug line through LogBroadcaster before the insert, so the line
                    // appears even when the insert then fails.
                    LogBroadcaster.logDebug("DatabaseHandler", "Insert Battery Rate", "Charge Rate: "
                            + batteryRate.chargeReading + ", Discharge Rate: " + batteryRate.drainReading);
                    db.execSQL(insertQuery);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    LogBroadcaster.logError("DatabaseHandler", "Insert Battery Rate Error", e.getMessage());
                    return -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogBroadcaster.logError("DatabaseHandler", "Insert Battery Rate Error", e.getMessage());
                    return -1;
                }
                return 0;
            }
        }
    }

    /**
     * Returns up to 3000 unsent readings whose date_time lies in [startTime, endTime], oldest id
     * first. If either bound is 0, it returns an empty list without querying.
     */
    public List getBatteryRates(Long startTime, Long endTime) {
        synchronized (this) {
            synchronized (this) {
                List batteryRates = new ArrayList();
                // Comparing the boxed Longs with (long) 0 unboxes them, so this is a numeric test.
                if (startTime != (long) 0 && endTime != (long) 0) {
                    String query = "SELECT * FROM " + BATTERY_TABLE + " WHERE ("
                            + TRANSMITTED + " = 0 OR " + TRANSMITTED + " IS Null) And " + DATETIME
                            + " >= " + startTime.toString() + " AND " + DATETIME + " <=" + endTime.toString()
                            + " ORDER BY id ASC LIMIT 3000";
                    try {
                        SQLiteDatabase db = openReadable();
                        Cursor cursor = db.rawQuery(query, null);
                        if (cursor.moveToFirst()) {
                            do {
                                BatteryRate batteryRate = new BatteryRate();
                                // Positions 1 to 6 follow the CREATE order; transmitted at 7 is
                                // not read.
                                batteryRate.chargeReading = cursor.getDouble(1);
                                batteryRate.drainReading = cursor.getDouble(2);
                                batteryRate.timeInSeconds = cursor.getDouble(3);
                                batteryRate.chargingOrDraining = cursor.getInt(4);
                                batteryRate.batteryPercentage = cursor.getFloat(5);
                                batteryRate.dateTime = cursor.getLong(6);
                                batteryRates.add(batteryRate);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
                return batteryRates;
            }
        }
    }

    /**
     * Sets transmitted to 1 on the rows getBatteryRates returns for the same bounds: the same
     * filter, order and LIMIT 3000 inside the subquery. This holds when no reading is added
     * between the two calls. Zero bounds do nothing.
     */
    public void markBatteryRatesTransmitted(Long startTime, Long endTime) {
        synchronized (this) {
            synchronized (this) {
                if (startTime != (long) 0 && endTime != (long) 0) {
                    String query = "UPDATE " + BATTERY_TABLE + " set "
                            + TRANSMITTED + " = 1 WHERE id IN (SELECT id FROM " + BATTERY_TABLE + " WHERE ("
                            + TRANSMITTED + " = 0 OR " + TRANSMITTED + " IS Null) And " + DATETIME
                            + " >= " + startTime.toString() + " AND " + DATETIME + " <=" + endTime.toString()
                            + " ORDER BY id ASC LIMIT 3000)";
                    try {
                        SQLiteDatabase db = openWritable();
                        db.execSQL(query);
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
            }
        }
    }

    /**
     * Inserts one application row. application_version_id is not put, so a new row takes the
     * column default of -1, and a SQLiteException is logged rather than thrown.
     */
    public void insertApplication(FlaggedAppInfo flaggedApp) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    values.put(UID, flaggedApp.uid);
                    values.put(NAME, flaggedApp.name);
                    values.put(PACKAGE_NAME, flaggedApp.packageName);
                    values.put(APK_SIZE, flaggedApp.apkSize);
                    values.put(INSTALL_DATE, flaggedApp.installDate);
                    values.put(LAST_UPDATE, flaggedApp.lastUpdate);
                    values.put(TOTAL_UPDATES, flaggedApp.totalUpdates);
                    values.put(BATTERY, flaggedApp.battery);
                    values.put(BACK_BATTERY, flaggedApp.backBattery);
                    values.put(CPU, flaggedApp.cpu);
                    values.put(BACK_CPU, flaggedApp.backCpu);
                    values.put(MEMORY, flaggedApp.memory);
                    values.put(DATA, flaggedApp.data);
                    values.put(LAST_CRASH_DATE, flaggedApp.lastCrashDate);
                    values.put(CRASH_COUNT, flaggedApp.crashCount);
                    // The count columns take differently named fields; readApplications reads them
                    // back into the same fields, so values round-trip.
                    values.put(BATTERY_COUNT, flaggedApp.updateCount);
                    values.put(CPU_COUNT, flaggedApp.warningCount);
                    values.put(MEMORY_COUNT, flaggedApp.errorCount);
                    values.put(DATA_COUNT, flaggedApp.notificationCount);
                    values.put(TOTAL_CRASH_COUNT, flaggedApp.totalCrashCount);
                    // exclude takes flaggedCount. getExcludeStatus, countExcluded and every
                    // exclude filter read this column, so flaggedCount decides whether the app
                    // counts as excluded: 1 excluded, 0 or NULL included.
                    values.put(EXCLUDE, flaggedApp.flaggedCount);
                    values.put(FLAG_STATUS, flaggedApp.flagStatus);
                    values.put(FLAG_MESSAGE, flaggedApp.flagMessage);
                    values.put(PERMISSIONS, flaggedApp.permissions);
                    values.put(TOTAL_SCORE, flaggedApp.totalScore);
                    values.put(PERMISSION_WEIGHT, flaggedApp.permissionWeight);
                    values.put(NOTIFICATION_SCORE, flaggedApp.notificationScore);
                    values.put(ANALYTICS, flaggedApp.analyticProviders);
                    values.put(TOTAL_TIME, flaggedApp.totalTime);
                    values.put(VERSION_NAME, flaggedApp.versionName);
                    values.put(APP_CATEGORY, flaggedApp.category);

                    values.put(BACK_MEMORY, flaggedApp.backMemory);
                    values.put(BACK_DATA, flaggedApp.backData);
                    values.put(UPDATE_FREQUENCY, flaggedApp.updateFrequency);
                    values.put(CODE_SIZE, flaggedApp.codeSize);
                    values.put(DATA_SIZE, flaggedApp.dataSize);
                    values.put(CACHE_SIZE, flaggedApp.cacheSize);
                    values.put(OTHER_SIZE, flaggedApp.otherSize);
                    // last_time_used takes creationTime; countUnusedApps compares it with the time
                    // 30 days before now.
                    values.put(LAST_TIME_USED, flaggedApp.creationTime);

                    // Boolean flags are stored as 1 or 0, which readApplications turns back into
                    // booleans with == 1.
                    values.put(BATTERY_FLAG, (flaggedApp.batteryFlagged) ? 1 : 0);
                    values.put(MEMORY_FLAG, (flaggedApp.memoryFlagged) ? 1 : 0);
                    values.put(DATA_FLAG, (flaggedApp.dataFlagged) ? 1 : 0);
                    values.put(CPU_FLAG, (flaggedApp.cpuFlagged) ? 1 : 0);
                    values.put(STORAGE_FLAG, (flaggedApp.storageFlagged) ? 1 : 0);
                    values.put(PERMISSIONS_FLAG, (flaggedApp.permissionsFlagged) ? 1 : 0);
                    values.put(CRASHES_FLAG, (flaggedApp.crashFlagged) ? 1 : 0);
                    values.put(NOTIFICATIONS_FLAG, (flaggedApp.notificationFlagged) ? 1 : 0);
                    values.put(ANALYTICS_FLAG, (flaggedApp.analyticsFlagged) ? 1 : 0);
                    values.put(UPDATE_FLAG, (flaggedApp.frequencyFlagged) ? 1 : 0);

                    // The can_notify_ columns take the integer *FlagState fields unchanged;
                    // getNotifyingApps matches them against a notify level.
                    values.put(CAN_NOTIFY_BATTERY, flaggedApp.batteryFlagState);
                    values.put(CAN_NOTIFY_CPU, flaggedApp.cpuFlagState);
                    values.put(CAN_NOTIFY_DATA, flaggedApp.dataFlagState);
                    values.put(CAN_NOTIFY_MEMORY, flaggedApp.memoryFlagState);
                    values.put(CAN_NOTIFY_STORAGE, flaggedApp.storageFlagState);
                    values.put(CAN_NOTIFY_ANALYTICS, flaggedApp.analyticsFlagState);
                    values.put(CAN_NOTIFY_PERMISSIONS, flaggedApp.permissionsFlagState);
                    values.put(CAN_NOTIFY_NOTIFICATION, flaggedApp.notificationFlagState);
                    values.put(CAN_NOTIFY_CRASHES, flaggedApp.crashFlagState);
                    values.put(CAN_NOTIFY_UPDATE, flaggedApp.frequencyFlagState);

                    values.put(RESOURCE_SCORE, flaggedApp.foregroundScore);
                    values.put(BACK_RESOURCE_SCORE, flaggedApp.backgroundScore);
                    values.put(APP_TYPE, flaggedApp.appType);
                    values.put(PACKAGE_NAME_LIST, flaggedApp.flagReasons);
                    values.put(APP_LABEL_LIST, flaggedApp.secondaryReasons);
                    values.put(M2_APP_CATEGORY, flaggedApp.subCategory);
                    // front_runtime takes backgroundTime; the "back_runtime" sort in
                    // getApplications orders by total_time minus this column.
                    values.put(FRONT_RUNTIME, flaggedApp.backgroundTime);

                    // db.insert returns -1 on failure instead of throwing, and that result is
                    // dropped, so a rejected row goes unreported.
                    db.insert(APPLICATION_TABLE, null, values);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Returns true once every element has gone through insertApplication. That method catches its
     * own SQLiteException, so true does not mean every row was stored. An element that is not a
     * FlaggedAppInfo stops the loop in the generic catch, and the method returns false with the
     * earlier rows already inserted.
     */
    public boolean insertApplications(ArrayList appList) {
        synchronized (this) {
            synchronized (this) {
                boolean success = false;
                try {
                    // Opens the connection first, so a failure to open surfaces in this method's
                    // catch before any row is tried.
                    openWritable();
                    for (Object flaggedApp : appList) {
                        insertApplication(((FlaggedAppInfo) flaggedApp));
                    }
                    success = true;
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return success;
            }
        }
    }

    // Adding new AppLog
    public void insertAppLog(AppLog theLog) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // transmitted is not put, so the new row holds NULL, which the transmit
                    // queries count as unsent through their "= 0 OR IS NULL" test.
                    ContentValues values = new ContentValues();
                    values.put(LOG_DATE, theLog.logDate);
                    values.put(LOG_TIME, theLog.logTime);
                    values.put(APP_NAME, theLog.name);
                    values.put(APP_UID, theLog.uid);
                    values.put(APP_BATTERY, theLog.battery);
                    values.put(APP_BACK_BATTERY, theLog.backBattery);
                    values.put(APP_CPU, theLog.cpu);
                    values.put(APP_BACK_CPU, theLog.backCpu);
                    values.put(APP_MEMORY, theLog.memory);
                    values.put(APP_DATA, theLog.data);
                    values.put(APP_CRASH_COUNT, theLog.crashCount);
                    values.put(APP_FLAGABLE, theLog.flagable);
                    values.put(FLAG_VARIANCES, theLog.flagVariances);
                    values.put(CRASH_DESCRIPTION, theLog.crashDescription);
                    values.put(RUN_TIME, theLog.runTime);
                    values.put(FRONT_RUN_TIME, theLog.frontRunTime);
                    values.put(SCREEN_STATUS, theLog.screenStatus);
                    values.put(BACK_MEMORY, theLog.backMemory);
                    values.put(BACK_DATA, theLog.backData);
                    values.put(WIFI_DATA, theLog.wifiData);
                    values.put(MOBILE_DATA, theLog.mobileData);
                    db.insert(APPLOG_TABLE, null, values);

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    public void insertDormantAppLog(DormantAppLog dormantApp) {
        // Adding new dormant application log.
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // The dormant row's transmitted column is left NULL; the dormant readers read
                    // it but nothing here sets it.
                    ContentValues values = new ContentValues();
                    values.put(LOG_DATE, dormantApp.getLogDate());
                    values.put(LOG_TIME, dormantApp.getLogTime());
                    values.put(APP_NAME, dormantApp.getName());
                    values.put(APP_UID, dormantApp.getUid());
                    values.put(RUN_TIME, dormantApp.getRunTime());
                    values.put(FRONT_RUN_TIME,dormantApp.getFrontRunTime());
                    values.put(AVE_MEMORY, dormantApp.getAveMemory());

                    db.insert(DORMANTAPP_LOG_TABLE, null, values);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Returns every dormant row in no set order, or null on a SQLiteException.
     */
    public ArrayList getDormantAppLogs() {
        synchronized (this) {
            synchronized (this) {
                ArrayList dormantAppList = null;
                SQLiteDatabase db = openReadable();
                try {
                    dormantAppList = new ArrayList();
                    String selectQuery = "SELECT * FROM " + DORMANTAPP_LOG_TABLE;
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            DormantAppLog dormantApp = new DormantAppLog();
                            dormantApp.setId(cursor.getInt(0));
                            dormantApp.setLogDate((cursor.getLong(1)));
                            dormantApp.setLogTime(cursor.getString(2));
                            dormantApp.setName(cursor.getString(3));
                            dormantApp.setUid(cursor.getInt(4));
                            dormantApp.setRunTime(cursor.getLong(5));
                            dormantApp.setFrontRunTime(cursor.getLong(6));
                            dormantApp.setTransmitted(cursor.getInt(7));
                            dormantApp.setAveMemory(cursor.getDouble(8));
                            dormantAppList.add(dormantApp);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    dormantAppList = null;
                }
                return dormantAppList;
            }
        }
    }

    /**
     * Reads all dormant rows and then deletes them, returning the list; null on a SQLiteException.
     * insertDormantAppLog locks the same instance, so through this class no row can arrive between
     * the read and the delete and be lost.
     */
    public ArrayList takeDormantAppLogs() {
        synchronized (this) {
            synchronized (this) {
                ArrayList dormantAppList = null;
                SQLiteDatabase db = openReadable();
                try {
                    dormantAppList = new ArrayList();
                    String selectQuery = "SELECT * FROM " + DORMANTAPP_LOG_TABLE + " "
                            + "ORDER BY " + APP_NAME + ", " + LOG_DATE + " DESC";//SORTED!
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            DormantAppLog dormantApp = new DormantAppLog();
                            dormantApp.setId(cursor.getInt(0));
                            dormantApp.setLogDate((cursor.getLong(1)));
                            dormantApp.setLogTime(cursor.getString(2));
                            dormantApp.setName(cursor.getString(3));
                            dormantApp.setUid(cursor.getInt(4));
                            dormantApp.setRunTime(cursor.getLong(5));
                            dormantApp.setFrontRunTime(cursor.getLong(6));
                            dormantApp.setTransmitted(cursor.getInt(7));
                            dormantApp.setAveMemory(cursor.getDouble(8));
                            dormantAppList.add(dormantApp);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    // Switches to the writable connection for the delete; the read above used the
                    // readable one.
                    db = openWritable();
                    // SQLiteDatabase.delete with an empty where clause deletes every row in the
                    // table.
                    db.delete(DORMANTAPP_LOG_TABLE, "", new String[]{});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    dormantAppList = null;
                }
                return dormantAppList;
            }
        }
    }

    /**
     * Not locked itself; takeDormantAppLogs and each insertAppLog call lock in turn. Each dormant
     * row merges into a pending AppLog of the same name (case ignored) when the test below holds,
     * or else starts a new one. With non-negative run times, one AppLog per app name results,
     * because the rows of a name arrive newest first.
     */
    public void aggregateDormantLogs() {
            ArrayList dormantAppList = takeDormantAppLogs();

            ArrayList insertLogList = new ArrayList();

            for (Object dormantAppLog : dormantAppList) {
                boolean updated = false;
                for (Object appLog : insertLogList) {
                    if (((DormantAppLog) dormantAppLog).
                            getName().equalsIgnoreCase(((AppLog) appLog).name)) {
                        // Merges when the dormant row's start, that is its log date minus both run
                        // times minus one minute, is no later than the pending log's date. For
                        // example, a pending log at 10:00 and a row at 10:05 with 3 minutes of run
                        // time and 1 of front run time give 10:05 - 4 min - 1 min = 10:00, which
                        // merges.
                        if (((DormantAppLog) dormantAppLog).getLogDate()
                                - ((DormantAppLog) dormantAppLog).getRunTime()
                                - ((DormantAppLog) dormantAppLog).getFrontRunTime()
                                - (60 * 1000) <= ((AppLog) appLog).logDate) {
                            ((AppLog) appLog).runTime += ((DormantAppLog) dormantAppLog).getRunTime();
                            ((AppLog) appLog).frontRunTime += ((DormantAppLog) dormantAppLog)
                                    .getFrontRunTime();
                            // Keeps a running mean of memory over entryCount readings: memory 40
                            // over 1 entry plus a row averaging 70 gives (40 × 1 + 70) / 2 = 55,
                            // and entryCount becomes 2.
                            long recordCount = ((AppLog) appLog).entryCount;
                            ((AppLog) appLog).memory = ((((AppLog) appLog).memory * recordCount)
                                    + ((DormantAppLog) dormantAppLog).getAveMemory())
                                    / (recordCount + 1);
                            ((AppLog) appLog).entryCount++;
                            updated = true;
                        }
                    }
                }
                if (!updated) {
                    // Starts a pending log from the dormant row's date, time, uid, name, average
                    // memory and run times, with zeros and fixed crash text in the other
                    // arguments, and entryCount 1 so the first merge averages over two readings.
                    AppLog theLog = new AppLog(((DormantAppLog) dormantAppLog).getLogDate(),
                            ((DormantAppLog) dormantAppLog).getLogTime(),
                            ((DormantAppLog) dormantAppLog).getUid(),
                            ((DormantAppLog) dormantAppLog).getName(),
                            0.0, 0.0, ((DormantAppLog) dormantAppLog).getAveMemory(), 0.0,
                            0, 0, "No Crashes", "No Stack Trace",
                            ((DormantAppLog) dormantAppLog).getRunTime(),
                            ((DormantAppLog) dormantAppLog).getFrontRunTime());
                    theLog.entryCount++;
                    insertLogList.add(theLog);
                }
            }
        // Written only after every dormant row has been folded, one insertAppLog call per app
        // name.
        for (Object theLog : insertLogList) {
            insertAppLog((AppLog) theLog);
        }
    }

    /**
     * Returns the memory value of the first application row with this uid, 0.0 when none matches,
     * and 0.0 on a SQLiteException.
     */
    public Double getAppMemory(int uid) {
        synchronized (this) {
            synchronized (this) {
                Double to_return;
                String app_name_query = "SELECT " + MEMORY + " FROM " + APPLICATION_TABLE
                        + " WHERE " + UID + " = " + uid;
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(app_name_query, null);
                    to_return = 0.0;
                    if (cursor.moveToFirst()) {
                        to_return = Double.parseDouble(cursor.getString(0));
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                    return 0.0;
                }
                return to_return;
            }
        }
    }

    /**
     * Returns the app's logged readings of one criterion, oldest first, each as its log date and
     * value. type names the log column: "battery", "cpu", "memory" or "data"; any other type
     * gives an empty list.
     */
    public ArrayList<TimedValue> getRecords(int uid, String type) {
        synchronized (this) {
            ArrayList<TimedValue> records = new ArrayList<TimedValue>();
            // type becomes a column name inside the SQL text, so only these four names pass;
            // anything else returns the empty list before a query is built.
            if (!(APP_BATTERY.equals(type) || APP_CPU.equals(type) || APP_MEMORY.equals(type)
                    || APP_DATA.equals(type))) {
                return records;
            }
            String selectQuery = "SELECT " + LOG_DATE + ", " + type + " FROM " + APPLOG_TABLE
                    + " WHERE " + APP_UID + " = ? ORDER BY " + LOG_DATE + ", " + ID;
            try {
                SQLiteDatabase db = openReadable();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
                // A fresh cursor sits before its first row, so moveToNext alone visits every row
                // and leaves the list empty when none match.
                while (cursor.moveToNext()) {
                    records.add(new TimedValue(cursor.getLong(0), cursor.getDouble(1)));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("SQLiteException", "DATABASE ERROR", e);
            }
            return records;
        }
    }

    // return All AppLogs
    public List getAppLogs(Long startTime, Long endTime) {
        // List all AppLogs
        synchronized (this) {
            synchronized (this) {
                List appLogs = new ArrayList();
                // The bounds only gate the query: if either is 0 the list is empty, and otherwise
                // the query ignores them and returns the newest 8000 log rows by id.
                if (startTime != (long) 0 && endTime != (long) 0) {
                    String selectQuery = "SELECT * FROM " + APPLOG_TABLE
                            + " ORDER BY " + ID + " DESC LIMIT 8000";
                    try {
                        SQLiteDatabase db = openReadable();
                        Cursor cursor = db.rawQuery(selectQuery, null);
                        if (cursor.moveToFirst()) {
                            do {
                                appLogs.add(readAppLog(cursor));
                            } while (cursor.moveToNext());
                        }
                        System.out.println("4.4");
                        cursor.close();
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
                return appLogs;
            }
        }
    }


    public List getAppLogsForTransmit(Long startTime, Long endTime) {
        // List all AppLogs
        synchronized (this) {
            synchronized (this) {
                List appLogs = new ArrayList();
                if (startTime != (long) 0 && endTime != (long) 0) {
                    // Left-joins each unsent log in [startTime, endTime] to the application row
                    // whose package_name equals the log's name, and returns at most 3000, oldest
                    // id first. Logs without a matching app still come back, with NULL version
                    // fields.
                    String selectQuery = "SELECT l.*, a.version_name, COALESCE(a.application_version_id, -1) "
                            + "FROM " + APPLOG_TABLE + " l "
                            + "Left Join " + APPLICATION_TABLE + " a On l.name = a.package_name "
                            + " WHERE (l." + TRANSMITTED + " = 0 OR l." + TRANSMITTED + " Is Null) "
                            + "And l." + LOG_DATE + " >= " + startTime.toString()
                            + " AND l." + LOG_DATE + " <=" + endTime.toString()
                            + " ORDER BY" + " " + ID + " ASC LIMIT 3000";
                    try {
                        SQLiteDatabase db = openReadable();
                        Cursor cursor = db.rawQuery(selectQuery, null);
                        if (cursor.moveToFirst()) {
                            do {
                                AppLog appLog = readAppLog(cursor);
                                // Position 23 is the joined version_name, right after the 23 log
                                // columns; a NULL or empty name is sent as "0".
                                if (cursor.getString(23) != null && !cursor.getString(23).isEmpty()) {
                                    appLog.versionName = cursor.getString(23);
                                } else { appLog.versionName = "0"; }
                                // Stamps every transmitted log with this fixed SDK version string.
                                appLog.sdkVersion = "2.1.14";
                                // Position 24 is the COALESCE result, so a log with no matching
                                // app reports -1.
                                appLog.applicationVersionId =  cursor.getInt(24);
                                appLogs.add(appLog);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
                return appLogs;
            }
        }
    }

    /**
     * Counts unsent logs in [startTime, endTime]; 0 when a bound is 0 or the query fails. COUNT
     * yields a single row, so the ORDER BY and LIMIT 3000 act on that one row and the count itself
     * is not capped at 3000.
     */
    public int countAppLogs(Long startTime, Long endTime) {
        synchronized (this) {
            synchronized (this) {
                int count = 0;
                if (startTime != (long) 0 && endTime != (long) 0) {
                    String selectQuery = "SELECT Count(l." + ID + ") "
                            + "From " + APPLOG_TABLE + " l "
                            + "Left Join " + APPLICATION_TABLE + " a On l." + NAME
                            + " = a." + NAME + " "
                            + " WHERE (l." + TRANSMITTED + " = 0 OR l." + TRANSMITTED + " Is Null) "
                            + "And l." + LOG_DATE + " >= " + startTime.toString()
                            + " AND l." + LOG_DATE + " <=" + endTime.toString()
                            + " ORDER BY" + " l." + ID + " ASC LIMIT 3000";
                    try {
                        SQLiteDatabase db = openReadable();
                        Cursor cursor = db.rawQuery(selectQuery, null);
                        if (cursor.moveToFirst()) {
                            do {
                                count = Integer.parseInt(cursor.getString(0));
                            } while (cursor.moveToNext());
                        } else {
                            count = 0;
                        }
                        cursor.close();
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
                return count;
            }
        }
    }

    /**
     * Reads the 23 applog_tbl columns by their CREATE positions, so it also fits queries that
     * select l.* first and add columns after them.
     */
    private AppLog readAppLog(Cursor cursor) {
        AppLog appLog = new AppLog();
        appLog.id = cursor.getInt(0);
        appLog.logDate = cursor.getLong(1);
        appLog.logTime = cursor.getString(2);
        appLog.name = cursor.getString(3);
        appLog.uid = cursor.getInt(4);
        appLog.battery = cursor.getDouble(5);
        appLog.backBattery = cursor.getDouble(6);
        appLog.cpu = cursor.getDouble(7);
        appLog.backCpu = cursor.getDouble(8);
        appLog.memory = cursor.getDouble(9);
        appLog.data = cursor.getDouble(10);
        appLog.crashCount = cursor.getInt(11);
        appLog.flagable = cursor.getInt(12);
        appLog.flagVariances = cursor.getString(13);
        appLog.crashDescription = cursor.getString(14);
        appLog.runTime = cursor.getLong(15);
        appLog.frontRunTime = cursor.getLong(16);
        appLog.screenStatus = cursor.getInt(17);
        appLog.backMemory = cursor.getDouble(19);
        appLog.backData = cursor.getDouble(20);
        appLog.wifiData = cursor.getDouble(21);
        appLog.mobileData = cursor.getDouble(22);
        // Read through getString first so that a NULL transmitted maps to 0, the same value as
        // unsent.
        appLog.transmitted = (cursor.getString(18) == null) ? 0 : cursor.getInt(18);

        return appLog;
    }

    /**
     * Sets transmitted to 1 on the unsent logs in [startTime, endTime], taken by ascending id with
     * LIMIT 3000, the same order and cap getAppLogsForTransmit uses. Zero bounds do nothing.
     */
    public void markAppLogsTransmitted(Long startTime, Long endTime) {
        synchronized (this) {
            synchronized (this) {
                if (startTime != (long) 0 && endTime != (long) 0) {
                    String query = "UPDATE " + APPLOG_TABLE + " set "
                            + TRANSMITTED + " = 1 "
                            + "WHERE " + ID + " IN (SELECT l." + ID + " FROM " + APPLOG_TABLE + " l "
                            + "Left Join " + APPLICATION_TABLE + " a On l." + NAME
                            + " = a." + NAME + " "
                            + " WHERE (l." + TRANSMITTED + " = 0 OR l." + TRANSMITTED + " Is Null) "
                            + "And l." + LOG_DATE + " >= " + startTime.toString()
                            + " AND l." + LOG_DATE + " <=" + endTime.toString()
                            + " ORDER BY" + " l." + ID + " ASC LIMIT 3000)";
                    try {
                        SQLiteDatabase db = openWritable();
                        db.execSQL(query);
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                }
            }
        }
    }

    /**
     * Counts log rows whatever their transmitted state; 0 when the query fails.
     */
    public int countAppLogsBetween(Long startTime, Long endTime) {
        synchronized (this) {
            synchronized (this) {
                int logCount = 0;
                String logCountQuery = "SELECT Count(*) as Cnt FROM " + APPLOG_TABLE
                        + " WHERE " + LOG_DATE + " BETWEEN " + endTime.toString()
                        + " AND " + startTime.toString();

                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(logCountQuery, null);
                    if (cursor.moveToFirst()) {
                        logCount = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return logCount;
            }
        }
    }

    /**
     * Returns {wifi, mobile} data summed over log_date in [startTime, endTime] and divided by
     * 1048576, so 3145728 bytes of Wi-Fi gives 3.0. An aggregate with no GROUP BY always yields
     * one row, so both entries are 0.0 when no log falls in the range; both stay null after a
     * SQLiteException.
     */
    public Double[] getWifiMobileData(Long startTime, Long endTime) {
        synchronized (this) {
            synchronized (this) {
                Double[] to_return = new Double[2];
                String wifimobilequery = "SELECT (" + "Sum(" + WIFI_DATA + ")/1048576) as wifi,"
                        + " " + "(" + "Sum(" + MOBILE_DATA + ")/1048576) as mobile"
                        + " " + "FROM " + APPLOG_TABLE + " WHERE " + LOG_DATE
                        + " BETWEEN " + startTime.toString() + " AND " + endTime.toString();
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(wifimobilequery, null);
                    if (cursor.moveToFirst()) {
                        if (cursor.getString(0) != null) {
                            to_return[0] = Double.parseDouble(cursor.getString(0));
                        } else to_return[0] = 0.0;
                        if (cursor.getString(1) != null) {
                            to_return[1] = Double.parseDouble(cursor.getString(1));
                        } else to_return[1] = 0.0;
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    /**
     * Maps uid to package name for every application row; when two rows share a uid,
     * SparseArray.put keeps the one read last.
     */
    public SparseArray getUidPackageMap() {
        synchronized (this) {
            synchronized (this) {
                SparseArray to_return = new SparseArray();
                String app_name_query = "SELECT " + UID + ", " + PACKAGE_NAME + " FROM "
                        + APPLICATION_TABLE;
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(app_name_query, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return.put(cursor.getInt(0), cursor.getString(1));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "SQLiteException", e);
                }
                return to_return;
            }
        }
    }

    /**
     * Counts application rows that pass the app_type filter, excluded ones included; 0 on failure.
     */
    public int countApplications() {
        synchronized (this) {
            synchronized (this) {
                int count = 0;
                String selectQuery = "SELECT COUNT(*) FROM " + APPLICATION_TABLE;
                // manufacturerAppsIncluded chooses the app_type condition used across this class: != 3
                // when it is set, == 2 when it is not.
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " WHERE " + APP_TYPE + " != 3 "
                        : " WHERE " + APP_TYPE + " == 2 ";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        count = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return count;
            }
        }
    }

    // Get Flagged Counts
    public int countFlagged(int comparison) {
        synchronized (this) {
            synchronized (this) {
                int count = 0;
                // Counts rows whose flag_status equals comparison, then narrows them to the
                // app_type filter and to non-excluded apps.
                String selectQuery = "SELECT IFNULL(COUNT(*), 0) FROM " + APPLICATION_TABLE
                        + " WHERE " + FLAG_STATUS + "=" + comparison;
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                selectQuery += " AND (" + EXCLUDE + "=0 Or " + EXCLUDE + " Is Null)";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        count = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return count;
            }
        }
    }

    // Get count for excluded apps
    public int countExcluded() {
        synchronized (this) {
            synchronized (this) {
                int count = 0;
                // COUNT(exclude) with exclude = 1 counts exactly the excluded rows that pass the
                // app_type filter.
                String selectQuery = "SELECT IFNULL(COUNT(" + EXCLUDE + "), 0) FROM " + APPLICATION_TABLE
                        + " WHERE " + EXCLUDE + "=1";
                // select all active apps, i.e. all non-disabled
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        count = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return count;
            }
        }
    }

    // Get count for apps not used in the last 30 days
    public int countUnusedApps() {
        synchronized (this) {
            synchronized (this) {
                int count = 0;
                // 2592000000 ms is 30 days. Rows whose last_time_used is NULL fail the comparison
                // and are not counted.
                long timePastThreshhold = System.currentTimeMillis() - 2592000000L;
                String selectQuery = "SELECT COUNT(" + ID + ") FROM " + APPLICATION_TABLE
                        + " Where " + LAST_TIME_USED + " < " + timePastThreshhold;
                // select all active apps, i.e. all non-disabled
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        count = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return count;
            }
        }
    }

    // Sums the flag levels of the given permissions
    public int getPermissionWeight(String[] permissions) {
        synchronized (this) {
            synchronized (this) {
                int weight = 0;
                // Holds the names already added, so a permission listed twice adds its flag level
                // once.
                String seen = "";
                if (permissions == null) {
                    weight = 0;
                } else if (permissions.length > 0) {
                    String whereClause = "";
                    List<String> args = new ArrayList<>();
                    for (String permission : permissions) {
                        if (!seen.contains(permission)) {
                            // seen keeps the full name, while the lookup argument has its
                            // "android.permission." prefix removed, because the table stores bare
                            // names such as INTERNET.
                            seen = seen + " or permission='" + permission + "'";
                            whereClause = whereClause + " or permission=?";
                            args.add(permission.replace("android.permission.", ""));
                        }
                    }
                    // Drops the leading " or " from the first term. For
                    // {"android.permission.INTERNET", "android.permission.CAMERA"} the condition
                    // becomes "permission=? or permission=?" with INTERNET and CAMERA, and the sum
                    // is 4 + 0 = 4.
                    String condition = whereClause.substring(4);
                    try {
                        SQLiteDatabase db = openReadable();
                        Cursor cursor = db.rawQuery("SELECT SUM(flag_level) as thesum FROM "
                                + PERMISSIONS_TABLE + " WHERE " + condition, args.toArray(new String[0]));
                        // SUM over no matching rows is NULL, so names missing from the table leave
                        // the weight at 0.
                        if (cursor.moveToFirst() && cursor.getString(0) != null) {
                            weight = Integer.parseInt(cursor.getString(0));
                        }
                        cursor.close();
                    } catch (SQLiteException e) {
                        Log.e("SQLiteException", "DATABASE LOCKED", e);
                    }
                } else {
                    weight = 0;
                }
                return weight;
            }
        }
    }

    /**
     * Returns the exclude value of the row with this package name, matched without regard to case
     * because package_name is NOCASE; 0 when no row matches or the query fails.
     */
    public int getExcludeStatus(String packageName) {
        synchronized (this) {
            synchronized (this) {
                int exclude = 0;
                String selectQuery = "SELECT " + EXCLUDE + " FROM " + APPLICATION_TABLE
                        + " WHERE " + PACKAGE_NAME + "=?";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});
                    if (cursor.moveToFirst()) {
                        exclude = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return exclude;
            }
        }
    }

    public void setExcludeStatus(String packageName, int exclude) {
        synchronized (this) {
            synchronized (this) {
                String query = "UPDATE " + APPLICATION_TABLE + " SET " + EXCLUDE + "=" + exclude
                        + " WHERE " + PACKAGE_NAME + "=?";
                try {
                    SQLiteDatabase db = openWritable();
                    // The UPDATE runs through rawQuery. Android runs a cursor's statement only
                    // when the cursor is first moved, so the moveToFirst call is what applies the
                    // change.
                    Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(packageName)});
                    if (cursor.moveToFirst()) {
                        // An UPDATE yields no rows, so moveToFirst returns false and nothing is
                        // printed.
                        System.out.println(Integer.parseInt(cursor.getString(0)));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    // Data used per minute of run time over the 30 days before endTime
    public double getDataRate(int uid, long endTime) {
        synchronized (this) {
            synchronized (this) {
                // Starts at -1.0, which is what a SQLiteException leaves as the result.
                double rate = -1.0;
                // Sums run_time and data over the 30 days before endTime, for rows with data or
                // front run time above 0. Data per minute is then data ÷ (run_time / 60000):
                // 600000 bytes over 300000 ms (5 minutes) gives 120000 per minute.
                String selectQuery = "SELECT SUM(" + RUN_TIME + "), SUM(" + APP_DATA + ") FROM "
                        + APPLOG_TABLE + " WHERE " + APP_UID + " = " + uid
                        + " AND (" + APP_DATA + " > 0 OR " + FRONT_RUN_TIME + " > 0) AND ("
                        + LOG_DATE + " BETWEEN " + (endTime - 2592000000L) + " AND " + endTime + ")";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    // An aggregate query always returns one row, so this count is 1 whenever the
                    // query runs.
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                // SUM over no matching rows is NULL, so an app with no such logs
                                // gets 0.0.
                                if (cursor.getString(0) == null) {
                                    return 0.0;
                                }
                                double data = Double.parseDouble(cursor.getString(1));
                                double runTime = Long.parseLong(cursor.getString(0));
                                // A zero total run time gives 0.0 rather than a division by zero.
                                if (!(runTime > 0.0)) {
                                    cursor.close();
                                    return 0.0;
                                }
                                if (data >= 0.0) {
                                    rate = data / (runTime / 60000.0);
                                } else {
                                    System.out.println("divide by zero error");
                                    rate = 0.0;
                                }
                            } while (cursor.moveToNext());
                        } else {
                            rate = -1.0;
                        }
                        cursor.close();
                    } else {
                        Log.e("NOT IN DATABASE", "not in database " + uid);
                        cursor.close();
                        return 0.0;
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    System.out.println("data caught");
                }
                return rate;
            }
        }
    }

    // Background data used per minute of run time over the 30 days before endTime
    public double getBackDataRate(int uid, long endTime) {
        synchronized (this) {
            synchronized (this) {
                // Starts at 0.0, so a SQLiteException also yields 0.0.
                double rate = 0.0;
                // Same rate as getDataRate but over back_data, for rows with back_data above 0 in
                // the 30 days before endTime, divided by those rows' run time in minutes.
                String selectQuery = "SELECT SUM(" + RUN_TIME + "), SUM(" + BACK_DATA + ") FROM "
                        + APPLOG_TABLE + " WHERE " + APP_UID + " = " + uid
                        + " AND " + BACK_DATA + " > 0 AND (" + LOG_DATE + " BETWEEN "
                        + (endTime - 2592000000L) + " AND " + endTime + ")";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                if (cursor.getString(0) == null) {
                                    return 0.0;
                                }
                                double backData = Double.parseDouble(cursor.getString(1));
                                double runTime = Long.parseLong(cursor.getString(0));
                                if (!(runTime > 0.0)) {
                                    cursor.close();
                                    return 0.0;
                                }
                                if (backData >= 0.0) {
                                    rate = backData / (runTime / 60000.0);
                                } else {
                                    System.out.println("divide by zero error");
                                    rate = 0.0;
                                }
                            } while (cursor.moveToNext());
                        }
                    } else {
                        Log.i("NOT IN DATABASE", "not in database " + uid);
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    System.out.println("data caught");
                }
                return rate;
            }
        }
    }

    public int countFlagByComponent(String component) {
        synchronized (this) {
            synchronized (this) {
                int count = 0;
                // component becomes part of a column name, so "cpu" counts non-excluded apps with
                // cpu_flag = 1 that pass the app_type filter; a name with no such column makes the
                // query fail and the count stay 0.
                String selectQuery = "SELECT COUNT(" + ID + ") FROM " + APPLICATION_TABLE
                        + " Where " + component + "_flag = 1 And " + "(" + EXCLUDE
                        + "=0 or " + EXCLUDE + " Is Null)";
                // select all active apps, i.e. all non-disabled
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        count = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }

                return count;
            }
        }
    }

    public int countNotifiableApps(String component) {
        synchronized (this) {
            synchronized (this) {
                int count = 0;

                // Needs bool_ = 1, can_notify_ = 1 and the flag = 1 for one component. For
                // "notification" the flag column is notifications_flag; for "battery" the three
                // columns are bool_battery, can_notify_battery and battery_flag.
                String selectQuery = "SELECT COUNT(*) FROM " + APPLICATION_TABLE
                        + " Where (exclude=0 or exclude Is Null) AND bool_"
                        + component + " = 1 AND can_notify_" + component + " = 1 And "
                        + ((component.contentEquals("notification")) ? "notifications" : component)
                        + "_flag = 1 ";
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";

                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        count = Integer.parseInt(cursor.getString(0));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE Error - getAppNotificationsCountByComponent", e);
                }
                return count;
            }
        }
    }

    // return All Apps
    public List getAllApps() {
        synchronized (this) {
            synchronized (this) {
                List logs = null;
                // All application rows, with no exclude or app_type filter; null after a
                // SQLiteException.
                String selectQuery = "SELECT " + " * FROM " + APPLICATION_TABLE;
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    logs = readApplications(cursor);
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    logs = null;
                }
                return logs;
            }
        }
    }

    /**
     * Returns the package name of the first row with this uid, or "name_not_found" when none
     * matches or the query fails.
     */
    public String getPackageNameByUid(int uid) {
        synchronized (this) {
            synchronized (this) {
                String packageName = "name_not_found";
                String packageName_query = "SELECT " + PACKAGE_NAME + " FROM " + APPLICATION_TABLE
                        + " WHERE " + UID + " = '" + uid + "'";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(packageName_query, null);
                    if (cursor.moveToFirst()) {
                        packageName = cursor.getString(0);
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    packageName = "name_not_found";
                }
                return packageName;
            }
        }
    }

    // Get Application from UID
    public FlaggedAppInfo getApplicationByUid(int uid) {
        synchronized (this) {
            synchronized (this) {
                FlaggedAppInfo theApp = null;
                // The quoted uid is a text literal, but the uid column's integer affinity converts
                // it before the comparison, so '123' matches 123.
                String selectQuery = "SELECT " + " * FROM " + APPLICATION_TABLE
                        + " WHERE " + UID + " = '" + uid + "'";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    List theApps = readApplications(cursor);
                    cursor.close();
                    // Several rows can share a uid; only the first one read is returned.
                    if (theApps.size() > 0)
                        theApp = ((FlaggedAppInfo) theApps.get(0));
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    theApp = null;
                }
                return theApp;
            }
        }
    }

    // Getting All Applications
    public List getApplications(String sortBy) {
        synchronized (this) {
            synchronized (this) {
                List apps = new ArrayList();
                String selectQuery = "";
                String selectString2;
                // select all active apps, i.e. all non-disabled
                selectString2 = (!sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " == 2 "
                        : " AND " + APP_TYPE + " != 3 ";
                // Excluded apps that pass the app_type filter, highest total score first.
                if (sortBy.equalsIgnoreCase("excluded")) {
                    selectQuery = "SELECT * FROM " + APPLICATION_TABLE + "  Where "
                            + EXCLUDE + "=1" + selectString2 + " Order By " + TOTAL_SCORE + " DESC";
                } else if (sortBy.equalsIgnoreCase("background_apps")) {
                    // This key returns an empty list without querying.
                    return apps;
                } else if (sortBy.equalsIgnoreCase("excluded")) {
                    long timePastThreshhold = System.currentTimeMillis() - 2592000000L;
                    selectQuery = "SELECT * FROM " + APPLICATION_TABLE
                            + " Where " + LAST_TIME_USED + " < "
                            + timePastThreshhold + selectString2 + " DESC";
                } else if (sortBy.equalsIgnoreCase(LAST_TIME_USED)) {
                    // Non-excluded apps, most recently used first.
                    selectQuery = "SELECT * FROM " + APPLICATION_TABLE
                            + " Where (" + EXCLUDE + "=0 or " + EXCLUDE + " Is Null)"
                            + selectString2 + " Order By " + sortBy + " DESC";
                } else if (sortBy.equalsIgnoreCase("*")) {
                    // Every row, with no exclude or app_type filter and no order.
                    selectQuery = "SELECT " + " * FROM " + APPLICATION_TABLE;
                } else {
                    String orderByAddition = "";
                    if (sortBy.equalsIgnoreCase(UPDATE_FREQUENCY)) {
                        // Orders by updates per average month since install, with 2629740000 ms as
                        // one month (about 30.44 days): 6 updates over 6 × 2629740000 ms rank at
                        // 1.0.
                        orderByAddition = " Order By (" + TOTAL_UPDATES + "/"
                                + "((" + System.currentTimeMillis() + "- "
                                + INSTALL_DATE + ") / 2629740000.0)) ";
                    } else if (sortBy.equalsIgnoreCase("back_runtime")) {
                        // Orders by total_time minus front_runtime, the value stored from
                        // backgroundTime.
                        orderByAddition = " Order By ("
                                + TOTAL_TIME + " - " + FRONT_RUNTIME + ") ";
                    } else if (!sortBy.equalsIgnoreCase("")) {
                        // if the sort is not empty
                        orderByAddition = " Order By " + sortBy;
                    }
                    // Any other key is used as a column or expression and sorted descending. An
                    // empty key adds no ORDER BY, and "UPPER(name)" keeps ascending order, because
                    // neither gets " DESC".
                    selectQuery = "SELECT " + " * FROM " + APPLICATION_TABLE
                            + " Where (" + EXCLUDE + "=0 or " + EXCLUDE + " Is Null) "
                            + selectString2 + (!orderByAddition.equalsIgnoreCase("")
                            && !sortBy.equalsIgnoreCase("UPPER(name)")
                            ? orderByAddition + " DESC" : orderByAddition);
                }
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    // Errors leave the empty list built at the start, so callers get an empty list
                    // rather than null.
                    apps = readApplications(cursor);
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return apps;
            }
        }
    }

    /**
     * Builds one FlaggedAppInfo per row from the 79-column applications layout, reading by
     * position.
     */
    private List readApplications(Cursor cursor) {
        List apps = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                FlaggedAppInfo theApp = new FlaggedAppInfo();
                theApp.id = Integer.parseInt(cursor.getString(0));
                theApp.uid = Integer.parseInt(cursor.getString(1));
                theApp.name = cursor.getString(2);
                theApp.packageName = cursor.getString(3);
                theApp.apkSize = Long.parseLong(cursor.getString(4));
                theApp.installDate = Long.parseLong(cursor.getString(5));
                theApp.lastUpdate = Long.parseLong(cursor.getString(6));
                theApp.totalUpdates = Integer.parseInt(cursor.getString(7));
                theApp.battery = Double.parseDouble(cursor.getString(8));
                theApp.backBattery = Double.parseDouble(cursor.getString(9));
                theApp.cpu = Double.parseDouble(cursor.getString(10));
                theApp.backCpu = Double.parseDouble(cursor.getString(11));
                theApp.memory = Double.parseDouble(cursor.getString(12));
                if (cursor.getString(13) != null) {
                    theApp.data = Double.parseDouble(cursor.getString(13));
                } else {
                    theApp.data = 0.0;
                }
                theApp.lastCrashDate = Long.parseLong(cursor.getString(14));
                theApp.crashCount = Integer.parseInt(cursor.getString(15));
                theApp.totalCrashCount = Integer.parseInt(cursor.getString(16));
                theApp.updateCount = Integer.parseInt(cursor.getString(17));
                theApp.warningCount = Integer.parseInt(cursor.getString(18));
                theApp.errorCount = Integer.parseInt(cursor.getString(19));
                theApp.notificationCount = Integer.parseInt(cursor.getString(20));
                theApp.flaggedCount = Integer.parseInt(cursor.getString(21));
                theApp.flagStatus = Integer.parseInt(cursor.getString(22));
                theApp.flagMessage = cursor.getString(23);
                theApp.permissions = cursor.getString(24);
                // Skips total_score at 25 and ad_networks at 29; total_score and total_time are
                // read at the end with NULL checks.
                theApp.permissionWeight = Integer.parseInt(cursor.getString(26));
                theApp.notificationScore = Integer.parseInt(cursor.getString(27));
                theApp.analyticProviders = cursor.getString(28);
                theApp.versionName = cursor.getString(31);
                // Prefixing "0" makes an empty stored category parse as 0, while "012" still
                // parses as 12.
                theApp.category = Integer.parseInt("0" + cursor.getString(32));
                theApp.backMemory = Double.parseDouble(cursor.getString(33));
                theApp.backData = Double.parseDouble(cursor.getString(34));
                theApp.updateFrequency = Double.parseDouble(cursor.getString(35));
                theApp.codeSize = Double.parseDouble(cursor.getString(36));
                theApp.dataSize = Double.parseDouble(cursor.getString(37));
                theApp.cacheSize = Double.parseDouble(cursor.getString(38));
                theApp.otherSize = Double.parseDouble(cursor.getString(39));
                theApp.creationTime = Long.parseLong(cursor.getString(40));
                // The ten bool_ switch columns, 41 to 50, fill the ten *FlagCount fields in the
                // order shown.
                theApp.cpuFlagCount = Integer.parseInt(cursor.getString(41));
                theApp.memoryFlagCount = Integer.parseInt(cursor.getString(42));
                theApp.dataFlagCount = Integer.parseInt(cursor.getString(43));
                theApp.batteryFlagCount = Integer.parseInt(cursor.getString(44));
                theApp.networkFlagCount = Integer.parseInt(cursor.getString(45));
                theApp.storageFlagCount = Integer.parseInt(cursor.getString(46));
                theApp.permissionFlagCount = Integer.parseInt(cursor.getString(47));
                theApp.updateFlagCount = Integer.parseInt(cursor.getString(48));
                theApp.crashFlagCount = Integer.parseInt(cursor.getString(49));
                theApp.notificationFlagCount = Integer.parseInt(cursor.getString(50));

                // The can_notify_ columns, 51 to 60, return to the same *FlagState fields
                // insertApplication wrote them from.
                theApp.batteryFlagState = Integer.parseInt(cursor.getString(51));
                theApp.cpuFlagState = Integer.parseInt(cursor.getString(52));
                theApp.dataFlagState = Integer.parseInt(cursor.getString(53));
                theApp.memoryFlagState = Integer.parseInt(cursor.getString(54));
                theApp.storageFlagState = Integer.parseInt(cursor.getString(55));
                theApp.analyticsFlagState = Integer.parseInt(cursor.getString(56));
                theApp.permissionsFlagState = Integer.parseInt(cursor.getString(57));
                theApp.notificationFlagState = Integer.parseInt(cursor.getString(58));
                theApp.crashFlagState = Integer.parseInt(cursor.getString(59));
                theApp.frequencyFlagState = Integer.parseInt(cursor.getString(60));

                // The flag columns, 61 to 70, become booleans, true only for the value 1.
                theApp.batteryFlagged = Integer.parseInt(cursor.getString(61)) == 1;
                theApp.memoryFlagged = Integer.parseInt(cursor.getString(62)) == 1;
                theApp.dataFlagged = Integer.parseInt(cursor.getString(63)) == 1;
                theApp.cpuFlagged = Integer.parseInt(cursor.getString(64)) == 1;
                theApp.storageFlagged = Integer.parseInt(cursor.getString(65)) == 1;
                theApp.permissionsFlagged = Integer.parseInt(cursor.getString(66)) == 1;
                theApp.crashFlagged = Integer.parseInt(cursor.getString(67)) == 1;
                theApp.notificationFlagged = Integer.parseInt(cursor.getString(68)) == 1;
                theApp.analyticsFlagged = Integer.parseInt(cursor.getString(69)) == 1;
                theApp.frequencyFlagged = Integer.parseInt(cursor.getString(70)) == 1;

                theApp.foregroundScore = Double.parseDouble(cursor.getString(71));
                theApp.backgroundScore = Double.parseDouble(cursor.getString(72));
                theApp.appType = Integer.parseInt(cursor.getString(73));
                theApp.flagReasons = cursor.getString(74);
                theApp.secondaryReasons = cursor.getString(75);
                // getInt here, so a NULL version id from an old row reads as 0.
                theApp.applicationVersionId = cursor.getInt(76);
                theApp.subCategory = cursor.getInt(77);
                theApp.backgroundTime = cursor.getLong(78);

                // A NULL total_time becomes 0 rather than failing Long.parseLong.
                if (cursor.getString(30) != null) {
                    theApp.setTotalTime(Long.parseLong(cursor.getString(30)));
                } else {
                    theApp.setTotalTime(0L);
                }
                // A NULL total_score becomes 0.0.
                if (cursor.getString(25) != null) {
                    theApp.totalScore = Double.parseDouble(cursor.getString(25));
                } else {
                    theApp.totalScore = 0.0;
                }
                apps.add(theApp);
            } while (cursor.moveToNext());
        }
        return apps;
    }

    /**
     * Maps uid to app_type for every application row; a later row with the same uid replaces an
     * earlier one.
     */
    public SparseIntArray getUidAppTypeMap() {
        synchronized (this) {
            synchronized (this) {
                SparseIntArray to_return = new SparseIntArray();
                String uidTypeQuery = "SELECT " + UID + ", " + APP_TYPE
                        + " FROM " + APPLICATION_TABLE;
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(uidTypeQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return.put(cursor.getInt(0), cursor.getInt(1));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    public List getRankedApps(String sortBy) {
        synchronized (this) {
            synchronized (this) {
                // "#,###" prints whole numbers with grouping and rounds half-even, so 1.5 prints
                // as "2" and 1024 as "1,024".
                NumberFormat formatter = new DecimalFormat("#,###");
                List apps = new ArrayList();
                String selectQuery = "SELECT uid, name, package_name, ";
                String sortField = sortBy;
                // Ranks apps passing the app_type filter by one field, highest first, and keeps
                // only entries whose value is above 0.
                String typeCondition = (!sdkState.settings.manufacturerAppsIncluded)
                        ? APP_TYPE + " == 2 "
                        : APP_TYPE + " != 3 ";
                // Permission ranking reads the permission string but orders by permission_weight,
                // then turns each string into a count of dangerous permissions.
                if (sortBy.equalsIgnoreCase(AppSortKey.PERMISSIONS.getKey())) {
                    selectQuery += PERMISSIONS;
                    sortField = " ORDER BY " + PERMISSION_WEIGHT;
                } else if (sortBy.equalsIgnoreCase(AppSortKey.UPDATE_FREQUENCY.getKey())) {
                    // Update ranking selects total_updates but orders by updates per average month
                    // since install, as in getApplications.
                    selectQuery += TOTAL_UPDATES;
                    sortField = " Order By (" + TOTAL_UPDATES + "/" + "((" + System.currentTimeMillis()
                            + "- " + INSTALL_DATE + ") / 2629740000.0))";
                } else {
                    // Any other key is selected and ordered by its own name, so it must be a
                    // column or an expression valid in this table.
                    selectQuery += sortBy;
                    sortField = " ORDER BY " + sortBy;
                }
                selectQuery += " FROM " + APPLICATION_TABLE + " where " + typeCondition
                        + sortField + " DESC";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            AppUsageEntry ranker = new AppUsageEntry();
                            ranker.uid = Integer.parseInt(cursor.getString(0));
                            ranker.name = cursor.getString(1);
                            ranker.packageName = cursor.getString(2);
                            if (sortBy.equalsIgnoreCase(AppSortKey.PERMISSIONS.getKey())) {
                                // Counts names with flag level 5 or more, against the permission
                                // list cached in the model.
                                ranker.value = countDangerousPermissions(cursor.getString(3));
                                ranker.label = "";
                            } else if (sortBy.equalsIgnoreCase(AppSortKey.CRASHES.getKey())) {
                                ranker.value = cursor.getInt(3);
                                ranker.label = formatter.format(ranker.value) + " Crashes";
                            } else if (sortBy.equalsIgnoreCase(AppSortKey.ANALYTICS.getKey())) {
                                ranker.value = cursor.getInt(3);
                                ranker.label = formatter.format(ranker.value) + " Analytics";
                            } else if (sortBy.equalsIgnoreCase(AppSortKey.UPDATE_FREQUENCY.getKey())) {
                                ranker.value = cursor.getInt(3);
                                ranker.label = formatter.format(ranker.value) + " updates";
                            } else if (sortBy.equalsIgnoreCase(AppSortKey.STORAGE_SPACE.getKey())) {
                                // Storage sizes use MB above one MiB and KB otherwise: 5242880
                                // bytes give "5 MB", 524288 give "512 KB", and exactly 1048576
                                // gives "1,024 KB".
                                double size = cursor.getDouble(3);
                                ranker.value = size;
                                if (ranker.value / 1048576.0 > 1) {
                                    ranker.label = formatter.format(ranker.value / 1048576.0) + " MB";
                                } else {
                                    ranker.label = formatter.format(ranker.value / 1024.0) + " KB";
                                }
                            }
                            // Drops apps whose value is 0 or less, such as apps with no crashes or
                            // no dangerous permissions.
                            if (ranker.value > 0) {
                                apps.add(ranker);
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "SQLiteException", e);
                }
                return apps;
            }
        }
    }

    /**
     * Each app's logged usage over log_date in [startTime, endTime], largest first, as report
     * entries (uid, name, packageName, value). The key names the usage: a log column (battery,
     * cpu, memory, data, front_run_time, run_time), its background column (back_battery,
     * back_cpu, back_data, back_run_time = run_time - front_run_time), both together (all_battery,
     * all_cpu, total_data, or an expression such as "battery + l.back_battery") or the network
     * (mobile, wifi). CPU and memory are averaged (a share and
     * a size), the rest summed. Apps whose value is 0 or less are left out.
     */
    public ArrayList getUsageEntries(String key, long startTime, long endTime) {
        synchronized (this) {
            // Strips the all_, total_ or back_ prefix to find the base column; "back_cpu" gives
            // "cpu", "total_data" gives "data", and "front_run_time" stays whole.
            String column = key.startsWith("all_") ? key.substring(4)
                    : key.startsWith("total_") ? key.substring(6)
                    : key.startsWith("back_") ? key.substring(5) : key;
            // The log table is "l", so a key may also be an expression over it, such as
            // "battery + l.back_battery".
            String expression;
            if (key.equals("mobile") || key.equals("wifi")) {
                // mobile and wifi read mobile_data and wifi_data directly and are summed.
                expression = "l." + (key.equals("mobile") ? MOBILE_DATA : WIFI_DATA);
            } else if (column.equals(RUN_TIME)) {
                // "back_run_time" becomes l.run_time - l.front_run_time, while "run_time" and
                // "all_run_time" read run_time alone.
                expression = key.startsWith("back_") ? "l." + RUN_TIME + " - l." + FRONT_RUN_TIME : "l." + RUN_TIME;
            } else if (key.startsWith("all_") || key.startsWith("total_")) {
                // "all_battery" becomes l.battery + l.back_battery. A row where either side is
                // NULL gives NULL, which SUM skips.
                expression = "l." + column + " + l.back_" + column;
            } else {
                // Any other key is used as written after "l.", so "back_cpu" becomes l.back_cpu
                // and an expression key needs its later columns prefixed with "l." itself.
                expression = "l." + key;
            }
            // Averages when the base column is cpu or memory (so back_memory is averaged as well)
            // and sums every other usage.
            String aggregate = (column.equals(APP_CPU) || column.equals(APP_MEMORY)) ? "AVG" : "SUM";
            // Groups logs by uid, takes one name per uid with MAX, and left-joins applications on
            // uid so that logs with no app row still appear. HAVING drops totals of 0 or less, and
            // the largest total comes first.
            String selectQuery = "SELECT l." + APP_UID + ", MAX(l." + APP_NAME + "), MAX(a." + PACKAGE_NAME + "), "
                    + aggregate + "(" + expression + ") AS usage FROM " + APPLOG_TABLE + " l LEFT JOIN "
                    + APPLICATION_TABLE + " a ON a." + UID + " = l." + APP_UID + " WHERE l." + LOG_DATE
                    + " BETWEEN ? AND ? GROUP BY l." + APP_UID + " HAVING usage > 0 ORDER BY usage DESC";
            ArrayList entries = new ArrayList();
            try {
                SQLiteDatabase db = openReadable();
                Cursor cursor = db.rawQuery(selectQuery,
                        new String[] {Long.toString(startTime), Long.toString(endTime)});
                if (cursor.moveToFirst()) {
                    do {
                        AppUsageEntry entry = new AppUsageEntry();
                        entry.uid = cursor.getInt(0);
                        entry.name = cursor.getString(1);
                        // An uid without an application row has a NULL package name, returned as
                        // an empty string.
                        entry.packageName = cursor.isNull(2) ? "" : cursor.getString(2);
                        entry.value = cursor.getDouble(3);
                        entries.add(entry);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("SQLiteException", "SQLiteException", e);
            }
            return entries;
        }
    }

    // Getting All Applications order by install date descending
    public List getApplicationsByInstallDate() {
        synchronized (this) {
            synchronized (this) {
                List apps = new ArrayList();
                // Every application row, excluded and any app_type included, newest install first.
                String selectQuery = "SELECT " + " * FROM " + APPLICATION_TABLE
                        + " Order By " + INSTALL_DATE + " DESC";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    apps = readApplications(cursor);
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return apps;
            }
        }
    }

    // Getting the applications of a category group, ordered by total score descending
    public List getAppsByCategory(int catNum) {
        synchronized (this) {
            synchronized (this) {
                List appList = new ArrayList();
                String selectString2 = (!sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " == 2 "
                        : " AND " + APP_TYPE + " != 3 ";
                String selectQuery;
                String categoryQuery = "";
                // Each group k holds the stored categories that mapCategoryToM2 sends to k + 1,
                // and the query adds the non-excluded and app_type filters and orders by total
                // score.
                switch (catNum) {
                    case 0:
                        categoryQuery = "app_category = 2";
                        break;
                    case 1:
                        categoryQuery = "app_category = 15";
                        break;
                    case 2:
                        categoryQuery = "(app_category = 7 OR app_category = 8 "
                                + "OR app_category = 29)";
                        break;
                    case 3:
                        categoryQuery = "(app_category >= 23 AND app_category <= 28)";
                        break;
                    case 4:
                        categoryQuery = "(app_category = 4 OR app_category = 6 "
                                + "OR app_category = 21)";
                        break;
                    case 5:
                        categoryQuery = "(app_category = 1 OR app_category = 5 "
                                + "OR app_category = 9 OR app_category = 10 "
                                + "OR app_category = 11 OR app_category = 14 "
                                + "OR app_category = 18 OR app_category = 22)";
                        break;
                    case 6:
                        categoryQuery = "(app_category = 17)";
                        break;
                    case 7:
                        categoryQuery = "(app_category = 3  "
                                + "OR app_category = 12 "
                                + "OR app_category = 13 OR app_category = 16 "
                                + "OR app_category = 19 OR app_category = 20 "
                                + "OR app_category = 22)";
                        break;
                    default:
                        // Any other number selects apps with category 0.
                        categoryQuery = "(app_category = 0)";
                        break;
                }
                selectQuery = "SELECT * FROM " + APPLICATION_TABLE
                        + " Where (" + EXCLUDE + "=0 or " + EXCLUDE + " Is Null) "
                        + selectString2 + " And " + categoryQuery
                        + " Order By " + TOTAL_SCORE + " DESC";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    appList = readApplications(cursor);
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return appList;
            }
        }
    }

    // Getting the five applications with the highest resource score
    public ArrayList getTopResourceApps() {
        synchronized (this) {
            synchronized (this) {
                ArrayList apps = new ArrayList();
                String selectQuery = "SELECT * FROM " + APPLICATION_TABLE
                        + " Where (" + EXCLUDE + "=0 or " + EXCLUDE + " Is Null) ";
                // select all active apps, i.e. all non-disabled
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                // The five non-excluded apps that pass the app_type filter, with the highest
                // resource_score.
                selectQuery += " ORDER BY " + RESOURCE_SCORE + " DESC LIMIT 5";
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    // readApplications builds an ArrayList, so this cast holds.
                    apps = (ArrayList) readApplications(cursor);
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return apps;
            }
        }
    }

    // Updating single Application
    public int updateApplication(FlaggedAppInfo flaggedApp) {
        synchronized (this) {
            synchronized (this) {
                // Returns the number of rows changed, 0 when no row has flaggedApp.id or the
                // update fails.
                int i = 0;
                try {
                    // get reference to writable DB
                    SQLiteDatabase db = openWritable();

                    ContentValues values = new ContentValues();
                    values.put(UID, flaggedApp.uid);
                    values.put(NAME, flaggedApp.name);
                    values.put(PACKAGE_NAME, flaggedApp.packageName);
                    values.put(APK_SIZE, flaggedApp.apkSize);
                    values.put(INSTALL_DATE, flaggedApp.installDate);
                    values.put(LAST_UPDATE, flaggedApp.lastUpdate);
                    values.put(TOTAL_UPDATES, flaggedApp.totalUpdates);
                    values.put(BATTERY, flaggedApp.battery);
                    values.put(BACK_BATTERY, flaggedApp.backBattery);
                    values.put(CPU, flaggedApp.cpu);
                    values.put(BACK_CPU, flaggedApp.backCpu);
                    values.put(MEMORY, flaggedApp.memory);
                    values.put(DATA, flaggedApp.data);
                    values.put(LAST_CRASH_DATE, flaggedApp.lastCrashDate);
                    values.put(CRASH_COUNT, flaggedApp.crashCount);
                    values.put(BATTERY_COUNT, flaggedApp.updateCount);
                    values.put(CPU_COUNT, flaggedApp.warningCount);
                    values.put(MEMORY_COUNT, flaggedApp.errorCount);
                    values.put(DATA_COUNT, flaggedApp.notificationCount);
                    values.put(TOTAL_CRASH_COUNT, flaggedApp.totalCrashCount);
                    // As in insertApplication, exclude takes flaggedCount, so every update
                    // rewrites the app's exclude state from that field.
                    values.put(EXCLUDE, flaggedApp.flaggedCount);
                    values.put(FLAG_STATUS, flaggedApp.flagStatus);
                    values.put(FLAG_MESSAGE, flaggedApp.flagMessage);
                    values.put(PERMISSIONS, flaggedApp.permissions);
                    values.put(TOTAL_SCORE, flaggedApp.totalScore);
                    values.put(PERMISSION_WEIGHT, flaggedApp.permissionWeight);
                    values.put(NOTIFICATION_SCORE, flaggedApp.notificationScore);
                    values.put(ANALYTICS, flaggedApp.analyticProviders);
                    values.put(TOTAL_TIME, flaggedApp.totalTime);
                    values.put(VERSION_NAME, flaggedApp.versionName);
                    values.put(APP_CATEGORY, flaggedApp.category);

                    values.put(BACK_MEMORY, flaggedApp.backMemory);
                    values.put(BACK_DATA, flaggedApp.backData);
                    values.put(UPDATE_FREQUENCY, flaggedApp.updateFrequency);
                    values.put(CODE_SIZE, flaggedApp.codeSize);
                    values.put(DATA_SIZE, flaggedApp.dataSize);
                    values.put(CACHE_SIZE, flaggedApp.cacheSize);
                    values.put(OTHER_SIZE, flaggedApp.otherSize);
                    values.put(LAST_TIME_USED, flaggedApp.creationTime);


                    values.put(BATTERY_FLAG, (flaggedApp.batteryFlagged) ? 1 : 0);
                    values.put(MEMORY_FLAG, (flaggedApp.memoryFlagged) ? 1 : 0);
                    values.put(DATA_FLAG, (flaggedApp.dataFlagged) ? 1 : 0);
                    values.put(CPU_FLAG, (flaggedApp.cpuFlagged) ? 1 : 0);
                    values.put(STORAGE_FLAG, (flaggedApp.storageFlagged) ? 1 : 0);
                    values.put(PERMISSIONS_FLAG, (flaggedApp.permissionsFlagged) ? 1 : 0);
                    values.put(CRASHES_FLAG, (flaggedApp.crashFlagged) ? 1 : 0);
                    values.put(NOTIFICATIONS_FLAG, (flaggedApp.notificationFlagged) ? 1 : 0);
                    values.put(ANALYTICS_FLAG, (flaggedApp.analyticsFlagged) ? 1 : 0);
                    values.put(UPDATE_FLAG, (flaggedApp.frequencyFlagged) ? 1 : 0);

                    values.put(CAN_NOTIFY_BATTERY, flaggedApp.batteryFlagState);
                    values.put(CAN_NOTIFY_CPU, flaggedApp.cpuFlagState);
                    values.put(CAN_NOTIFY_DATA, flaggedApp.dataFlagState);
                    values.put(CAN_NOTIFY_MEMORY, flaggedApp.memoryFlagState);
                    values.put(CAN_NOTIFY_STORAGE, flaggedApp.storageFlagState);
                    values.put(CAN_NOTIFY_ANALYTICS, flaggedApp.analyticsFlagState);
                    values.put(CAN_NOTIFY_PERMISSIONS, flaggedApp.permissionsFlagState);
                    values.put(CAN_NOTIFY_NOTIFICATION, flaggedApp.notificationFlagState);
                    values.put(CAN_NOTIFY_CRASHES, flaggedApp.crashFlagState);
                    values.put(CAN_NOTIFY_UPDATE, flaggedApp.frequencyFlagState);

                    values.put(RESOURCE_SCORE, flaggedApp.foregroundScore);
                    values.put(BACK_RESOURCE_SCORE, flaggedApp.backgroundScore);
                    values.put(APP_TYPE, flaggedApp.appType);
                    values.put(PACKAGE_NAME_LIST, flaggedApp.flagReasons);
                    values.put(APP_LABEL_LIST, flaggedApp.secondaryReasons);
                    values.put(M2_APP_CATEGORY, flaggedApp.subCategory);
                    values.put(FRONT_RUNTIME, flaggedApp.backgroundTime);

                    // Unlike insertApplication, this writes application_version_id, so an app
                    // object read with readApplications keeps its version id.
                    values.put(APPLICATION_VERSION_ID, flaggedApp.applicationVersionId);
                    // Puts total_time a second time with the same value; ContentValues keeps one
                    // entry per key.
                    values.put(TOTAL_TIME, flaggedApp.totalTime);
                    // updating row
                    i = db.update(APPLICATION_TABLE, values,
                            ID + " = ?",
                            new String[]{String.valueOf(flaggedApp.id)});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return i;
            }
        }
    }

    /**
     * fieldName becomes part of the SQL text, so it must be an existing column of
     * applications_tbl; the value and uid are concatenated as numbers.
     */
    public void updateApplicationField(String fieldName, int fieldValue, int uid) {
        synchronized (this) {
            synchronized (this) {
                String query = "UPDATE " + APPLICATION_TABLE + " SET "
                        + fieldName + " = " + fieldValue + " where UID = " + uid;
                // Logs the full statement at debug level under the SQLiteException tag before
                // running it.
                Log.d("SQLiteException", "Update DB: " + query);
                try {
                    SQLiteDatabase db = openWritable();
                    db.execSQL(query);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Returns true when the column holds any non-zero value for the first row of this uid, and
     * false when it is 0, when no row matches or when the query fails.
     */
    public boolean isFlagSet(String fieldName, int uid) {
        // to be used with booleans stored as ints.
        synchronized (this) {
            synchronized (this) {
                int to_return = 0;
                String query = "SELECT " + fieldName + " FROM " + APPLICATION_TABLE
                        + " Where UID = " + uid;
                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        to_return = Integer.parseInt(cursor.getString(0));
                    } else {
                        to_return = 0;
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return == 1 ? true : to_return != 0 ? true : false;
            }
        }
    }

    // Deleting single Application
    public void deleteAppData(int uid) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // Deletes the uid from the application, log, history and dormant tables in
                    // turn, each as its own statement, so a failure part-way leaves the earlier
                    // deletes done.
                    db.delete(APPLICATION_TABLE, UID + " = ?", new String[]{"" + uid});
                    db.delete(APPLOG_TABLE, APP_UID + " = ?", new String[]{"" + uid});
                    db.delete(APPLOG_HISTORY_TABLE, APP_UID + " = ?", new String[]{"" + uid});
                    db.delete(DORMANTAPP_LOG_TABLE, APP_UID + " = ?", new String[]{"" + uid});
                    // Sends UI broadcast code 9 through the model only after all four deletes
                    // succeed.
                    sdkState.sendUiBroadcast(9);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    // Updating Device Info
    public int updateDeviceInfo(FlaggingConfig deviceData) {
        synchronized (this) {
            synchronized (this) {
                int i = 0;
                try {
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    // Writes FlaggingConfig fields into device columns in fixed pairs that
                    // getDeviceInfo reads back into the same fields; the row is chosen by
                    // deviceType, which getDeviceInfo fills from the row's id.
                    values.put(MONTHLY_ALLOWANCE, Double.valueOf(deviceData.averageSpeed));
                    values.put(ESTIMATED_DATA_USAGE, Double.valueOf(deviceData.batteryCapacity));
                    values.put(BILLING_START_DATE, deviceData.lastSeen);
                    values.put(PAY_PERIOD_DURATION, deviceData.sdkLevel);
                    values.put(MAX_MEMORY, deviceData.processorCount);
                    values.put(NUM_CORES, deviceData.activeProcessCount);
                    values.put(DEVICE_TYPE, deviceData.model);
                    values.put(DEVICE_ID, deviceData.manufacturer);
                    // updating row
                    i = db.update(DEVICE_TABLE, values,
                            ID + " = ?",  new String[]{
                                    String.valueOf(deviceData.deviceType)});

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return i;
            }
        }
    }

    /**
     * Updates collect_data and notification_bar on the device row with this id, returning rows
     * changed. ContentValues stores the booleans as 1 and 0, which getDeviceInfo parses back as
     * integers.
     */
    public int updateDeviceCollect(int id,
                                   boolean collectData,
                                   boolean enableNotificationBar) {
        synchronized (this) {
            synchronized (this) {
                int i = 0;
                try {
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    values.put(COLLECT_DATA, collectData);
                    values.put(NOTIFICATION_BAR, enableNotificationBar);
                    // updating row
                    i = db.update(DEVICE_TABLE, values,
                            ID + " = ?", new String[]{String.valueOf(id)});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return i;
            }
        }
    }

    // Getting a Device information
    public FlaggingConfig getDeviceInfo() {
        synchronized (this) {
            synchronized (this) {
                FlaggingConfig myRule = null;
                try {
                    SQLiteDatabase db = openReadable();
                    // Reads the first device row and fills a FlaggingConfig in the same field
                    // pairs updateDeviceInfo writes; null when the table is empty or the query
                    // fails.
                    String selectQuery = "SELECT " + " * FROM " + DEVICE_TABLE + " LIMIT 1";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        myRule = new FlaggingConfig();
                        // The row's id lands in deviceType, which updateDeviceInfo uses to pick
                        // the row to change.
                        myRule.deviceType = Integer.parseInt(cursor.getString(0));
                        myRule.averageSpeed = Double.parseDouble(cursor.getString(1));
                        myRule.batteryCapacity = (cursor.getLong(2));
                        myRule.lastSeen = (cursor.getLong(3));
                        myRule.sdkLevel = (cursor.getInt(4));
                        myRule.processorCount = Integer.parseInt(cursor.getString(5));
                        myRule.activeProcessCount = Integer.parseInt(cursor.getString(6));
                        myRule.collectData = Integer.parseInt(cursor.getString(7));
                        myRule.notificationBar = Integer.parseInt(cursor.getString(8));
                        myRule.model = cursor.getString(9);
                        myRule.manufacturer = cursor.getString(10);
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    myRule = null;
                }
                return myRule;
            }
        }
    }

    /**
     * Size in bytes of the database file at the open connection's path; any journal file beside it
     * is not counted.
     */
    public synchronized Long getDatabaseSize() {
        String dbPath = openReadable().getPath();
        File dbFile = new File(dbPath);
        Long length = dbFile.length();
        return (length);
    }

    /**
     * Path of the open database file, opening the readable connection first if needed.
     */
    public synchronized String getDatabasePath() {
        return (openReadable().getPath());
    }

    public Double getAppBatteryAverage(int uid) {
        synchronized (this) {
            synchronized (this) {
                Double to_return;
                // Weighted mean of the positive battery values in the logs and the history
                // averages for this uid: each AVG times its COUNT gives that side's sum over the
                // joined rows, and the total is divided by both counts. With no history, logs of
                // 10, 20 and 30 give 20; with no logs, the result is 0.
                String aggregate_battery_query = "SELECT ifnull(((avg(l." + BATTERY + ") * count(l." + BATTERY + ")) "
                        + "+ (ifnull(avg(lh." + AVE_BATTERY + "), 0) * count(lh." + AVE_BATTERY + ")))"
                        + "/(count(l." + BATTERY + ") + count(lh." + AVE_BATTERY + ")), 0) as theval"
                        + " FROM applog_tbl l Left join apploghistory_tbl lh on l."
                        + UID + " = lh." + APP_UID + " WHERE l." + BATTERY + " > 0 And l." + UID + " = " + uid;
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(aggregate_battery_query, null);
                    to_return = 0.0;
                    if (cursor.moveToFirst()) {
                        to_return = Double.parseDouble(cursor.getString(0));
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    return 0.0;
                }
                return to_return;
            }
        }
    }

    public Double getAppBackBatteryAverage(int uid) {
        synchronized (this) {
            synchronized (this) {
                Double to_return;
                // Same weighted mean as getAppBatteryAverage over back_battery and the history's
                // background average, limited to logs with back_battery above 0.
                String aggregate_battery_query = "SELECT ifnull(((avg(l." + BACK_BATTERY + ") * count(l." + BACK_BATTERY + ")) "
                        + "+ (ifnull(avg(lh." + AVE_BACK_BATTERY + "), 0) * count(lh." + AVE_BACK_BATTERY + ")))"
                        + "/(count(l." + BACK_BATTERY + ") + count(lh." + AVE_BACK_BATTERY + ")), 0) as theval"
                        + " FROM applog_tbl l Left join apploghistory_tbl lh on l."
                        + UID + " = lh." + APP_UID + " WHERE l." + BACK_BATTERY
                        + " > 0 And l." + UID + " = " + uid;
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(aggregate_battery_query, null);
                    to_return = 0.0;
                    if (cursor.moveToFirst()) {
                        to_return = Double.parseDouble(cursor.getString(0));
                        cursor.close();
                    } else {
                        cursor.close();
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    return 0.0;
                }
                return to_return;
            }
        }
    }

    // Summarizes the older half of the app logs into the history table and deletes them
    public void trimAppLogs() {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    int max = 0;
                    int min = 0;
                    // Moves the logs below the midpoint of the id range into history and deletes
                    // them. MIN and MAX on an empty table are NULL, which the check below turns
                    // into min and max of 0.
                    String minmax_query = "SELECT MIN(id) as minvalue, MAX(id) as maxvalue"
                            + " FROM applog_tbl";
                    Cursor cursor = db.rawQuery(minmax_query, null);
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        min = Integer.parseInt(cursor.getString(0));
                        max = Integer.parseInt(cursor.getString(1));
                    }
                    cursor.close();
                    if (max > 0) {
                        // With ids 100 to 301 the pivot is 200, so ids 100 to 199 are summarized.
                        // With ids 5 and 6 the pivot is 5, so nothing moves.
                        int pivot = min + ((max - min) / 2);
                        // One history row per uid and name: first and last log date, row count,
                        // averages of the per-reading columns, and sums of data, crash count and
                        // run times.
                        String updateSummary = "Insert Into apploghistory_tbl ("
                                + LOG_START_DATE + " , " + LOG_END_DATE + " , " + LINE_COUNT +
                                " , " + APP_UID + ", " + APP_NAME + ", " + AVE_BATTERY + ", "
                                + AVE_BACK_BATTERY + ", " + AVE_CPU + ", " + AVE_BACK_CPU + ", "
                                + AVE_MEMORY + ", " + AVE_DATA + ", " + APP_CRASH_COUNT + ", "
                                + RUN_TIME + ", " + FRONT_RUN_TIME + ", "
                                + AVE_BACK_MEMORY + ", " + AVE_BACK_DATA + ", "
                                + AVE_WIFI_DATA + ", " + AVE_MOBILE_DATA + ")"
                                + " "
                                + " Select  Min(" + LOG_DATE + "), Max(" + LOG_DATE + "), Count("
                                + ID + ")," + " " + APP_UID + ", " + APP_NAME + ", Avg("
                                + APP_BATTERY + "), Avg(" + APP_BACK_BATTERY + "), Avg("
                                + APP_CPU + "), Avg(" + APP_BACK_CPU + "), Avg("
                                + APP_MEMORY + "), Sum(" + APP_DATA + "), Sum(" + APP_CRASH_COUNT
                                + "), Sum(" + RUN_TIME + "), Sum(" + FRONT_RUN_TIME + "), Avg("
                                + BACK_MEMORY + "), Avg(" + BACK_DATA + "), "
                                + "Avg("+ WIFI_DATA +"), Avg("+MOBILE_DATA+")"
                                + " From " + APPLOG_TABLE + " Where " + ID + " < " + pivot
                                + " Group By " + APP_UID + ", " + APP_NAME + ";";

                        // The summary must run before the delete, because it reads the very rows
                        // the delete removes.
                        db.execSQL(updateSummary);
                        db.delete(APPLOG_TABLE, ID + " < ?", new String[]{"" + pivot});

                    } else {
                        // Reached when the log table is empty, or when its largest id is 0 or
                        // less.
                        Log.d("SQLite Purging Error ", "Database Trimming Failed.");
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
            }
        }
    }

    /**
     * Returns the uid with the highest total score among apps whose flag_status is at most
     * minFlagStatus and that pass the app_type filter; -1 when none match, -2 on failure. Excluded
     * apps are not filtered out.
     */
    public int getTopAppUid(int minFlagStatus) {
        synchronized (this) {
            synchronized (this) {
                int to_return;
                String selectQuery = "SELECT " + UID + " FROM " + APPLICATION_TABLE + " WHERE "
                        + FLAG_STATUS + " <= '" + minFlagStatus + "'";
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                selectQuery += " ORDER BY " + TOTAL_SCORE + " DESC LIMIT 1";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        to_return = Integer.parseInt(cursor.getString(0));
                        cursor.close();
                    } else {
                        cursor.close();
                        return -1;
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    return -2;
                }
                return to_return;
            }
        }
    }

    /**
     * Takes the top two by total score and returns the first whose uid differs from uid: with [42,
     * 17], uid 42 gives 17 and uid 99 gives 42. Returns -1 with no rows, and -2 when no returned
     * uid differs or the query fails.
     */
    public int getSecondTopAppUid(int minFlagStatus, int uid) {
        synchronized (this) {
            synchronized (this) {

                int to_return;
                String selectQuery = "SELECT " + UID + " FROM " + APPLICATION_TABLE + " WHERE "
                        + FLAG_STATUS + " <= '" + minFlagStatus + "'";
                selectQuery += (sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " != 3 "
                        : " AND " + APP_TYPE + " == 2 ";
                selectQuery += " ORDER BY " + TOTAL_SCORE + " DESC LIMIT 2";
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return = Integer.parseInt(cursor.getString(0));
                            if (to_return != uid) {
                                cursor.close();
                                return to_return;
                            }
                        } while (cursor.moveToNext());
                        return -2;
                    } else {
                        cursor.close();
                        return -1;
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    return -2;
                }
            }
        }
    }

    public double getWeeklyData(int uid) {
        synchronized (this) {
            synchronized (this) {
                double to_return = 0.0;
                // 604800000 ms is 7 days; this and the three methods below sum one data column for
                // the uid over that window, with IFNULL giving 0 when no log falls in it.
                long timePastThreshhold = System.currentTimeMillis() - 604800000L;
                String selectQuery = "SELECT ifnull(SUM(" + APP_DATA + "), 0) as SumOfData FROM "
                        + APPLOG_TABLE + " WHERE " + UID + " = " + uid
                        + " And " + LOG_DATE + " >= " + timePastThreshhold;
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return = Double.parseDouble(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    public double getWeeklyBackData(int uid) {
        synchronized (this) {
            synchronized (this) {
                double to_return = 0.0;
                long timePastThreshhold = System.currentTimeMillis() - 604800000L;

                String selectQuery = "SELECT ifnull(SUM(" + BACK_DATA + "), 0) as SumOfData FROM "
                        + APPLOG_TABLE + " WHERE " + UID + " = " + uid
                        + " And " + LOG_DATE + " >= " + timePastThreshhold;

                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return = Double.parseDouble(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    public double getWeeklyWifiData(int uid) {
        synchronized (this) {
            synchronized (this) {
                double to_return = 0.0;
                long timePastThreshhold = System.currentTimeMillis() - 604800000L;

                String selectQuery = "SELECT ifnull(SUM(" + WIFI_DATA + "), 0) as SumOfData FROM "
                        + APPLOG_TABLE + " WHERE " + UID + " = " + uid
                        + " And " + LOG_DATE + " >= " + timePastThreshhold;

                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return = Double.parseDouble(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    public double getWeeklyMobileData(int uid) {
        synchronized (this) {
            synchronized (this) {
                double to_return = 0.0;
                long timePastThreshhold = System.currentTimeMillis() - 604800000L;

                String selectQuery = "SELECT ifnull(SUM(" + MOBILE_DATA + "), 0) as SumOfData FROM "
                        + APPLOG_TABLE + " WHERE " + UID + " = " + uid
                        + " And " + LOG_DATE + " >= " + timePastThreshhold;

                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            to_return = Double.parseDouble(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    /**
     * Returns the earliest log date, or -1 when the query fails.
     */
    public long getOldestLogDate() {
        synchronized (this) {
            synchronized (this) {
                long oldestDate = -1;
                String selectQuery = "SELECT MIN(log_date) FROM applog_tbl";
                try {
                    SQLiteDatabase db = getReadableDatabase();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        oldestDate = cursor.getLong(0);
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    oldestDate = -1;
                }
                return oldestDate;
            }
        }
    }

    // Buckets the age of the oldest app log; 0 when there are no logs or the age is below the first threshold
    public int getLogAgeCategory(boolean forFrequency) {
        synchronized (this) {
            synchronized (this) {
                int to_return = 0;
                String selectQuery = "SELECT MIN(log_date) FROM applog_tbl";
                try {
                    SQLiteDatabase db = getReadableDatabase();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    long date = 0;
                    if (cursor.moveToFirst()) {
                        date = cursor.getLong(0);
                    }
                    cursor.close();
                    if (date > 0) {
                        long age = (System.currentTimeMillis() - date);
                        // For update frequency: younger than an hour gives 0, younger than a day
                        // 1, younger than 7 days 2, and anything older 4; an oldest log 3 days old
                        // gives 2.
                        if (forFrequency) {
                            if (age >= 3600000) {
                                if (age < 86400000) {
                                    to_return = 1;
                                } else if (age < 604800000) {
                                    to_return = 2;
                                } else to_return = 4;
                            } else to_return = 0;
                        } else {
                            // Otherwise: younger than 7 days gives 0, younger than 2630000000 ms
                            // (about 30.4 days) gives 1, and older gives 3; an oldest log 10 days
                            // old gives 1.
                            if (age >= 604800000) {
                                if (age < 2630000000L) {
                                    to_return = 1;
                                } else to_return = 3;
                            } else to_return = 0;
                        }
                    } else to_return = 0;
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    /**
     * Returns every stored permission with its flag level, in table order;
     * countDangerousPermissions caches this list in the model.
     */
    public ArrayList getPermissionsList() {
        synchronized (this) {
            synchronized (this) {
                ArrayList permissions = new ArrayList();
                String selectQuery = "SELECT permission, flag_level From " + PERMISSIONS_TABLE;
                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            PermissionInfo thisPerm = new PermissionInfo();
                            thisPerm.name = cursor.getString(0);
                            thisPerm.flagLevel = cursor.getInt(1);
                            permissions.add(thisPerm);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return permissions;
            }
        }
    }

    /**
     * Looks up a bare permission name such as CALL_PHONE, after trimming, and returns true when
     * its level's first digit is 5 or more. With the seeded levels, CALL_PHONE gives true,
     * INTERNET (4) false, and an unknown name false.
     */
    public boolean isDangerousPermission(String perm) {
        synchronized (this) {
            synchronized (this) {
                boolean to_return = false;

                String selectQuery = "SELECT flag_level From " + PERMISSIONS_TABLE
                        + " WHERE permission=? LIMIT 1";

                try {
                    SQLiteDatabase db = openReadable();
                    Cursor cursor = db.rawQuery(selectQuery, new String[]{perm.trim()});
                    if (cursor.moveToFirst()) {
                        int threat_level = Integer.parseInt(cursor.getString(0).substring(0, 1));
                        if (threat_level >= 5) to_return = true;
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return to_return;
            }
        }
    }

    /**
     * Counts names in a space-separated permission string whose stored level is 5 or more,
     * matching case-insensitively on the text after the last dot; "android.permission.CALL_PHONE
     * android.permission.INTERNET" gives 1. Not locked itself; the first call fills the model's
     * cached list from getPermissionsList.
     */
    public int countDangerousPermissions(String permissions_string) {
        int total_score = 0;

        if (sdkState.pendingItems == null) {
            sdkState.pendingItems = getPermissionsList();
        }

        String[] all_perms = permissions_string.split(" ");
        for (String the_perm : all_perms) {
            int last_period = the_perm.lastIndexOf(".");
            // last_period > 0 keeps a name that starts with its only dot whole, since there is no
            // prefix before it to strip.
            if (last_period > 0) {
                the_perm = (String) the_perm.subSequence(last_period + 1, the_perm.length());
            }
            for (Object perm_item : sdkState.pendingItems) {
                if (the_perm.equalsIgnoreCase(((PermissionInfo) perm_item).name)) {
                    if (((PermissionInfo) perm_item).flagLevel >= 5) {
                        total_score++;
                    }
                    // Stops at the first match, so each name in the string counts at most once.
                    break;
                }
            }
        }
        return total_score;
    }

    // set category

    public void setAppCategory(int uid, int category) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // Writes the stored category and its mapped group in two statements, with no
                    // transaction between them.
                    String updateQuery = "UPDATE " + APPLICATION_TABLE + " SET "
                            + APP_CATEGORY + "=" + category + " WHERE UID=" + uid;
                    db.execSQL(updateQuery);
                    updateQuery = "UPDATE " + APPLICATION_TABLE + " SET "
                            + M2_APP_CATEGORY + "=" + mapCategoryToM2(category) + " WHERE UID=" + uid;
                    db.execSQL(updateQuery);

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Maps a stored category number to a group from 1 to 8 using the same lists getAppsByCategory
     * filters on, and to 9 for any number it does not list.
     */
    public int mapCategoryToM2(int googleCat) {
        int m2Cat;
        switch (googleCat) {
            case 2:
                m2Cat = 1;
                break;
            case 15:
                m2Cat = 2;
                break;
            case 7:
            case 8:
            case 29:
                m2Cat = 3;
                break;
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                m2Cat = 4;
                break;
            case 4:
            case 6:
            case 21:
                m2Cat = 5;
                break;
            case 1:
            case 5:
            case 9:
            case 10:
            case 11:
            case 14:
            case 18:
            case 22:
                m2Cat = 6;
                break;
            case 17:
                m2Cat = 7;
                break;
            case 3:
            case 12:
            case 13:
            case 16:
            case 19:
            case 20:
                m2Cat = 8;
                break;
            default:
                m2Cat = 9;
                break;
        }
        return m2Cat;
    }

    /**
     * Sets application_version_id for every row with this uid; getAppLogsForTransmit reads it back
     * through its join.
     */
    public void setAppVersionId(int uid, int versionId) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    String updateQuery = "UPDATE " + APPLICATION_TABLE + " SET "
                            + APPLICATION_VERSION_ID + "=" + versionId + " WHERE UID=" + uid;
                    db.execSQL(updateQuery);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    public NotificationItem getNotificationSettings(int theUid) {
        synchronized (this) {
            synchronized (this) {
                // Returned even when nothing matches, so an excluded or unknown uid yields a
                // NotificationItem with its defaults unchanged.
                NotificationItem theInfo = new NotificationItem();
                // Positions 0 to 2 are ids and names, 3 to 12 the can_notify_ states, 13 to 22 the
                // bool_ switches and 23 to 32 the flags, in the order the setters below read them.
                String selectQuery = "SELECT uid, package_name, name, can_notify_battery, "
                        + "can_notify_cpu, can_notify_data, can_notify_memory,"
                        + " can_notify_storage, can_notify_analytics, can_notify_permissions, "
                        + "can_notify_notification, can_notify_crashes, can_notify_update, "
                        + "bool_battery , bool_cpu, "
                        + "bool_data, bool_memory,"
                        + " bool_storage, bool_analytics, bool_permissions, "
                        + "bool_notification, bool_crashes, bool_update, "
                        + "battery_flag, memory_flag, data_flag, cpu_flag, "
                        + "storage_flag, permissions_flag, crashes_flag, "
                        + "notifications_flag, analytics_flag, update_flag"
                        + " FROM " + APPLICATION_TABLE + " "
                        + "Where (exclude=0 or exclude Is Null)"
                        + " And uid == " + theUid;

                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        theInfo.setUid(Integer.parseInt(cursor.getString(0)));
                        theInfo.setPackageName(cursor.getString(1));
                        theInfo.setName(cursor.getString(2));
                        theInfo.setCanNotifyBattery(Integer.parseInt(cursor.getString(3)));
                        theInfo.setCanNotifyCpu(Integer.parseInt(cursor.getString(4)));
                        theInfo.setCanNotifyData(Integer.parseInt(cursor.getString(5)));
                        theInfo.setCanNotifyMemory(Integer.parseInt(cursor.getString(6)));
                        theInfo.setCanNotifyStorage(Integer.parseInt(cursor.getString(7)));
                        theInfo.setCanNotifyAnalytics(Integer.parseInt(cursor.getString(8)));
                        theInfo.setCanNotifyPermissions(Integer.parseInt(cursor.getString(9)));
                        theInfo.setCanNotifyNotification(Integer.parseInt(cursor.getString(10)));
                        theInfo.setCanNotifyCrashes(Integer.parseInt(cursor.getString(11)));
                        theInfo.setCanNotifyUpdate(Integer.parseInt(cursor.getString(12)));
                        theInfo.setBoolBattery(Integer.parseInt(cursor.getString(13)));
                        theInfo.setBoolCpu(Integer.parseInt(cursor.getString(14)));
                        theInfo.setBoolData(Integer.parseInt(cursor.getString(15)));
                        theInfo.setBoolMemory(Integer.parseInt(cursor.getString(16)));
                        theInfo.setBoolStorage(Integer.parseInt(cursor.getString(17)));
                        theInfo.setBoolAnalytics(Integer.parseInt(cursor.getString(18)));
                        theInfo.setBoolPermissions(Integer.parseInt(cursor.getString(19)));
                        theInfo.setBoolNotification(Integer.parseInt(cursor.getString(20)));
                        theInfo.setBoolCrashes(Integer.parseInt(cursor.getString(21)));
                        theInfo.setBoolUpdate(Integer.parseInt(cursor.getString(22)));
                        theInfo.setBatteryFlag(Integer.parseInt(cursor.getString(23)));
                        theInfo.setMemoryFlag(Integer.parseInt(cursor.getString(24)));
                        theInfo.setDataFlag(Integer.parseInt(cursor.getString(25)));
                        theInfo.setCpuFlag(Integer.parseInt(cursor.getString(26)));
                        theInfo.setStorageFlag(Integer.parseInt(cursor.getString(27)));
                        theInfo.setPermissionsFlag(Integer.parseInt(cursor.getString(28)));
                        theInfo.setCrashesFlag(Integer.parseInt(cursor.getString(29)));
                        theInfo.setNotificationsFlag(Integer.parseInt(cursor.getString(30)));
                        theInfo.setAnalyticsFlag(Integer.parseInt(cursor.getString(31)));
                        theInfo.setUpdateFlag(Integer.parseInt(cursor.getString(32)));
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return theInfo;
            }
        }
    }

    public ArrayList getNotifyingApps(int notify_level) {
        synchronized (this) {
            synchronized (this) {
                String typeCondition = (!sdkState.settings.manufacturerAppsIncluded)
                        ? " AND " + APP_TYPE + " == 2 "
                        : " AND " + APP_TYPE + " != 3 ";
                ArrayList appList = new ArrayList();
                // An app qualifies when, for at least one component, its can_notify_ state equals
                // notify_level and both its bool_ switch and its flag are 1, among non-excluded
                // apps passing the app_type filter. Column positions match
                // getNotificationSettings.
                String selectQuery = "SELECT uid, package_name, name, can_notify_battery, "
                        + "can_notify_cpu, can_notify_data, can_notify_memory, "
                        + "can_notify_storage, can_notify_analytics, can_notify_permissions, "
                        + "can_notify_notification, can_notify_crashes, can_notify_update, "
                        + BOOL_BATTERY + ", "+ BOOL_CPU + ", "+ BOOL_DATA + ","
                        + BOOL_MEMORY + ", " + BOOL_STORAGE + ", "
                        + BOOL_ANALYTICS + "," + BOOL_PERMISSIONS + ", "
                        + BOOL_NOTIFICATION + ", " + BOOL_CRASHES + ","+ BOOL_UPDATE + ", "
                        + "battery_flag, memory_flag, data_flag, cpu_flag, storage_flag, "
                        + "permissions_flag, crashes_flag, notifications_flag, analytics_flag, update_flag"
                        + " FROM " + APPLICATION_TABLE
                        + " Where (exclude=0 or exclude Is Null) " + typeCondition
                        + " And (("+ CAN_NOTIFY_BATTERY  + " = "+ notify_level + " and "+BOOL_BATTERY + " = 1 and battery_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_CPU + " = " + notify_level + " and "+BOOL_CPU + " = 1 and cpu_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_DATA + " = " + notify_level + " and "+BOOL_DATA + " = 1 and data_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_MEMORY + " = " + notify_level + " and "+BOOL_MEMORY + " = 1 and memory_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_STORAGE + " = " + notify_level + " and "+BOOL_STORAGE + " = 1 and storage_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_ANALYTICS + " = " + notify_level + " and "+BOOL_ANALYTICS + " = 1 and analytics_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_PERMISSIONS + " = " + notify_level + " and "+BOOL_PERMISSIONS + " = 1 and permissions_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_NOTIFICATION + " = " + notify_level + " and "+BOOL_NOTIFICATION + " = 1 and notifications_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_CRASHES + " = " + notify_level + " and "+BOOL_CRASHES + " = 1 and crashes_flag = 1" + ")"
                        + " OR (" + CAN_NOTIFY_UPDATE + " = " + notify_level + " and "+BOOL_UPDATE + " = 1 and update_flag = 1" + ")" +")";

                try {
                    SQLiteDatabase db = openWritable();
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            NotificationItem theInfo = new NotificationItem();
                            theInfo.setUid(Integer.parseInt(cursor.getString(0)));
                            theInfo.setPackageName(cursor.getString(1));
                            theInfo.setName(cursor.getString(2));
                            theInfo.setCanNotifyBattery(Integer.parseInt(cursor.getString(3)));
                            theInfo.setCanNotifyCpu(Integer.parseInt(cursor.getString(4)));
                            theInfo.setCanNotifyData(Integer.parseInt(cursor.getString(5)));
                            theInfo.setCanNotifyMemory(Integer.parseInt(cursor.getString(6)));
                            theInfo.setCanNotifyStorage(Integer.parseInt(cursor.getString(7)));
                            theInfo.setCanNotifyAnalytics(Integer.parseInt(cursor.getString(8)));
                            theInfo.setCanNotifyPermissions(Integer.parseInt(cursor.getString(9)));
                            theInfo.setCanNotifyNotification(Integer.parseInt(cursor.getString(10)));
                            theInfo.setCanNotifyCrashes(Integer.parseInt(cursor.getString(11)));
                            theInfo.setCanNotifyUpdate(Integer.parseInt(cursor.getString(12)));
                            theInfo.setBoolBattery(Integer.parseInt(cursor.getString(13)));
                            theInfo.setBoolCpu(Integer.parseInt(cursor.getString(14)));
                            theInfo.setBoolData(Integer.parseInt(cursor.getString(15)));
                            theInfo.setBoolMemory(Integer.parseInt(cursor.getString(16)));
                            theInfo.setBoolStorage(Integer.parseInt(cursor.getString(17)));
                            theInfo.setBoolAnalytics(Integer.parseInt(cursor.getString(18)));
                            theInfo.setBoolPermissions(Integer.parseInt(cursor.getString(19)));
                            theInfo.setBoolNotification(Integer.parseInt(cursor.getString(20)));
                            theInfo.setBoolCrashes(Integer.parseInt(cursor.getString(21)));
                            theInfo.setBoolUpdate(Integer.parseInt(cursor.getString(22)));
                            theInfo.setBatteryFlag(Integer.parseInt(cursor.getString(23)));
                            theInfo.setMemoryFlag(Integer.parseInt(cursor.getString(24)));
                            theInfo.setDataFlag(Integer.parseInt(cursor.getString(25)));
                            theInfo.setCpuFlag(Integer.parseInt(cursor.getString(26)));
                            theInfo.setStorageFlag(Integer.parseInt(cursor.getString(27)));
                            theInfo.setPermissionsFlag(Integer.parseInt(cursor.getString(28)));
                            theInfo.setCrashesFlag(Integer.parseInt(cursor.getString(29)));
                            theInfo.setNotificationsFlag(Integer.parseInt(cursor.getString(30)));
                            theInfo.setAnalyticsFlag(Integer.parseInt(cursor.getString(31)));
                            theInfo.setUpdateFlag(Integer.parseInt(cursor.getString(32)));
                            appList.add(theInfo);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
                return appList;
            }
        }
    }


    public void resetNotifyFlags () {
        synchronized (this) {
            synchronized (this) {
                // Logs at error level on every call, before any update runs.
                Log.e("DATABASE_PROBLEMS", "setRedComponentFlags");
                SQLiteDatabase db = openWritable();
                try {

                    // Nine components have notify states above 1 lowered to 1 and states of 1 or
                    // below left as they are; analytics is set to 0 on every row.
                    String queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_BATTERY + " = 1"
                            + " Where "+ CAN_NOTIFY_BATTERY + " > 1";

                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_CPU + " = 1"
                            + " Where "+ CAN_NOTIFY_CPU + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_DATA + " = 1"
                            + " Where "+ CAN_NOTIFY_DATA + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_MEMORY + " = 1"
                            + " Where "+ CAN_NOTIFY_MEMORY + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_STORAGE + " = 1"
                            + " Where "+ CAN_NOTIFY_STORAGE + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_ANALYTICS + " = 0";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_PERMISSIONS + " = 1"
                            + " Where "+ CAN_NOTIFY_PERMISSIONS + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_NOTIFICATION + " = 1"
                            + " Where "+ CAN_NOTIFY_NOTIFICATION + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_CRASHES + " = 1"
                            + " Where "+ CAN_NOTIFY_CRASHES + " > 1";
                    db.execSQL(queryBuilder);
                    queryBuilder = "UPDATE " + APPLICATION_TABLE
                            + " SET " + CAN_NOTIFY_UPDATE + " = 1"
                            + " Where "+ CAN_NOTIFY_UPDATE + " > 1";
                    db.execSQL(queryBuilder);


                } catch (SQLiteException e1) {
                    e1.printStackTrace();
                    Log.e("SQLiteException", "DATABASE LOCKED", e1);
                    Log.e("DATABASE_PROBLEMS", "failed");
                }
            }
        }
    }

    /**
     * Returns uid, name, package name and version name for every application row, or an empty list
     * when the query fails.
     */
    public List getAppVersions() {
        synchronized (this) {
            synchronized (this) {
                List versions = new ArrayList();
                String packageName_query = "SELECT " + UID + ", " + APP_NAME
                        + ", " + PACKAGE_NAME + ", " + VERSION_NAME
                        + " FROM " + APPLICATION_TABLE;
                try {
                    SQLiteDatabase db = instance.getWritableDatabase();
                    Cursor cursor = db.rawQuery(packageName_query, null);
                    if (cursor.moveToFirst()) {
                        do {
                            AppVersion theVersion = new AppVersion();
                            theVersion.setUid(Integer.parseInt(cursor.getString(0)));
                            theVersion.setName(cursor.getString(1));
                            theVersion.setPackageName(cursor.getString(2));
                            theVersion.setVersionName(cursor.getString(3));
                            versions.add(theVersion);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
                return versions;
            }
        }
    }

    public Double getAverageRate(long timeFrameMs, String rateType) {
        synchronized (this) {
            synchronized (this) {
                Double returnRate = 0.0;
                String selectQuery = "";
                try {
                    SQLiteDatabase db = openReadable();
                    // charge averages 1/charge_reading over rows with charging_or_draining 0 and
                    // readings below 3; readings of 0.5 and 2 give (2 + 0.5) / 2 = 1.25.
                    if (rateType.equalsIgnoreCase("charge")) {
                        selectQuery = "SELECT COALESCE(AVG(1/charge_reading), 0.0) FROM battery_tbl "
                                + "WHERE charging_or_draining=0 "
                                + "AND charge_reading < 3 AND "
                                + "date_time >= " + (System.currentTimeMillis() - timeFrameMs);
                    } else if (rateType.equalsIgnoreCase("drain")) {
                        // drain averages 1/drain_reading over rows with charging_or_draining 1 and
                        // readings above -3; readings of -2 and -0.5 give -1.25. COALESCE gives
                        // 0.0 when no row falls in the window.
                        selectQuery = "SELECT COALESCE(AVG(1/drain_reading), 0.0) FROM battery_tbl "
                                + "WHERE charging_or_draining=1 "
                                + "AND drain_reading > -3 AND "
                                + "date_time >= " + (System.currentTimeMillis() - timeFrameMs);
                    } else {
                        // Any other rateType returns 0.0 without querying.
                        return returnRate;
                    }
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            returnRate = Double.valueOf(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
                return returnRate;
            }
        }
    }

    /**
     * The user's average app power over the last timeFrameMs, in mW: type 1 foreground, 2
     * background, 3 both. The logs of one database update share a log date, so power is summed
     * per update and averaged over the updates in the span; 0 when there are none.
     */
    public double getAveragePower(int type, long timeFrameMs) {
        // Any type other than 1 or 2 sums both columns, with IFNULL so that a NULL on one side
        // does not drop the row.
        String power = type == 1 ? APP_BATTERY : type == 2 ? APP_BACK_BATTERY
                : "IFNULL(" + APP_BATTERY + ", 0) + IFNULL(" + APP_BACK_BATTERY + ", 0)";
        double average = 0;
        synchronized (this) {
            try {
                // Sums power over logs since now minus timeFrameMs and divides by the number of
                // distinct log dates: logs of 100 and 50 at one date and 30 at another give 180 /
                // 2 = 90.
                Cursor cursor = openReadable().rawQuery("SELECT IFNULL(SUM(" + power + ") / COUNT(DISTINCT "
                        + LOG_DATE + "), 0) FROM " + APPLOG_TABLE + " WHERE " + LOG_DATE + " >= ?",
                        new String[]{String.valueOf(System.currentTimeMillis() - timeFrameMs)});
                if (cursor.moveToFirst()) {
                    average = cursor.getDouble(0);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("SQLiteException", "DATABASE ERROR", e);
            }
        }
        return average;
    }

    // Getting mobile info
    public ArrayList getMobileInfos() {
        synchronized (this) {
            synchronized (this) {
                SQLiteDatabase db = openReadable();
                try {
                    // Returns up to 3000 snapshots, oldest id first, or null when the query fails.
                    ArrayList myInfo = new ArrayList();
                    String selectQuery = "SELECT * FROM " + MOBILE_INFO_TABLE
                            + " ORDER BY " + ID + " ASC LIMIT 3000";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            MobileInfo thisInfo = new MobileInfo();
                            thisInfo.id = cursor.getInt(0);
                            thisInfo.timeStamp = cursor.getLong(1);
                            thisInfo.baseStationId = cursor.getInt(2);
                            thisInfo.baseStationLongitude = cursor.getInt(3);
                            thisInfo.baseStationLatitude = cursor.getInt(4);
                            thisInfo.cid = cursor.getInt(5);
                            thisInfo.lac = cursor.getInt(6);
                            thisInfo.networkId = cursor.getInt(7);
                            thisInfo.systemId = cursor.getInt(8);
                            thisInfo.phoneType = cursor.getString(9);
                            thisInfo.networkType = cursor.getString(10);
                            myInfo.add(thisInfo);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return myInfo;
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);

                    return null;
                }
            }
        }
    }

    // Clear mobile info table
    public void clearMobileInfo() {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // An empty where clause deletes every row.
                    db.delete(MOBILE_INFO_TABLE, "", new String[]{});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    // Adding new mobile info
    public void insertMobileInfo(MobileInfo theInfo) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    values.put(TIME_STAMP, theInfo.timeStamp);
                    // -1 fields are skipped so that those columns stay NULL rather than store -1.
                    if (theInfo.baseStationId != -1) {
                        values.put(BASE_STATION_ID, theInfo.baseStationId);
                    }
                    if (theInfo.baseStationLongitude != -1) {
                        values.put(BASE_STATION_LONG, theInfo.baseStationLongitude);
                    }
                    if (theInfo.baseStationLatitude != -1) {
                        values.put(BASE_STATION_LAT, theInfo.baseStationLatitude);
                    }
                    if (theInfo.cid != -1) {
                        values.put(CID, theInfo.cid);
                    }
                    if (theInfo.lac != -1) {
                        values.put(LAC, theInfo.lac);
                    }
                    if (theInfo.networkId != -1) {
                        values.put(NETWORK_ID, theInfo.networkId);
                    }
                    if (theInfo.systemId != -1) {
                        values.put(SYSTEM_ID, theInfo.systemId);
                    }
                    values.put(PHONE_TYPE, theInfo.phoneType);
                    values.put(NETWORK_TYPE, theInfo.networkType);
                    db.insert(MOBILE_INFO_TABLE, null, values);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    // get signal info
    public ArrayList getSignalInfos() {
        synchronized (this) {
            synchronized (this) {
                SQLiteDatabase db = openReadable();
                try {
                    // Returns up to 3000 signal rows, oldest id first, or null when the query
                    // fails.
                    ArrayList myInfo = new ArrayList();
                    String selectQuery = "SELECT * FROM " + MOBILE_SIGNAL_INFO_TABLE
                            + " ORDER BY " + ID + " ASC LIMIT 3000";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            MobileInfo thisInfo = new MobileInfo();
                            thisInfo.id = cursor.getInt(0);
                            thisInfo.timeStamp = cursor.getLong(1);
                            thisInfo.cdmaDbm = cursor.getInt(2);
                            thisInfo.cdmaAsuLevel = cursor.getInt(3);
                            thisInfo.cdmaEcio = cursor.getInt(4);
                            thisInfo.evdoDbm = cursor.getInt(5);
                            thisInfo.evdoAsuLevel = cursor.getInt(6);
                            thisInfo.evdoEcio = cursor.getInt(7);
                            thisInfo.gsmDbm = cursor.getInt(8);
                            thisInfo.gsmAsuLevel = cursor.getInt(9);
                            thisInfo.tdscdmaDbm = cursor.getInt(10);
                            thisInfo.tdscdmaAsuLevel = cursor.getInt(11);
                            thisInfo.lteDbm = cursor.getInt(12);
                            thisInfo.lteAsuLevel = cursor.getInt(13);
                            thisInfo.lteRsrp = cursor.getInt(14);
                            thisInfo.lteRsrq = cursor.getInt(15);
                            thisInfo.longitude = cursor.getDouble(16);
                            thisInfo.latitude = cursor.getDouble(17);
                            myInfo.add(thisInfo);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return myInfo;
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    return null;
                }
            }
        }
    }

    // Truncates the signal data table
    public void clearSignalInfo() {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // An empty where clause deletes every row.
                    db.delete(MOBILE_SIGNAL_INFO_TABLE, "", new String[]{});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    // Adding signal info
    public void insertSignalInfo(MobileInfo theInfo) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    values.put(TIME_STAMP, theInfo.timeStamp);
                    // Each reading equal to the listed value for its kind, or to -1, is left out,
                    // so its column stays NULL.
                    if (theInfo.cdmaDbm != -120 && theInfo.cdmaDbm != -1) {
                        values.put(CDMA_DBM, Math.round(theInfo.cdmaDbm));
                    }
                    if (theInfo.cdmaAsuLevel != 99 && theInfo.cdmaAsuLevel != -1) {
                        values.put(CDMA_ASU_LEVEL, Math.round(theInfo.cdmaAsuLevel));
                    }
                    if (theInfo.cdmaEcio != -160 && theInfo.cdmaEcio != -1) {
                        values.put(CDMA_ECIO, Math.round(theInfo.cdmaEcio));
                    }
                    if (theInfo.evdoDbm != -120 && theInfo.evdoDbm != -1) {
                        values.put(EVDO_DBM, Math.round(theInfo.evdoDbm));
                    }
                    if (theInfo.evdoAsuLevel != 99 && theInfo.evdoAsuLevel != -1) {
                        values.put(EVDO_ASU_LEVEL, Math.round(theInfo.evdoAsuLevel));
                    }
                    if (theInfo.evdoEcio != -160 && theInfo.evdoEcio != -1) {
                        values.put(EVDO_ECIO, Math.round(theInfo.evdoEcio));
                    }
                    if (theInfo.gsmDbm != -120 && theInfo.gsmDbm != -1) {
                        values.put(GSM_DBM, Math.round(theInfo.gsmDbm));
                    }
                    if (theInfo.gsmAsuLevel != 99 && theInfo.gsmAsuLevel != -1) {
                        values.put(GSM_ASU_LEVEL, Math.round(theInfo.gsmAsuLevel));
                    }
                    if (theInfo.tdscdmaDbm != Integer.MAX_VALUE && theInfo.tdscdmaDbm != -1) {
                        values.put(TDSCDMA_DBM, Math.round(theInfo.tdscdmaDbm));
                    }
                    if (theInfo.tdscdmaAsuLevel != 255 && theInfo.tdscdmaAsuLevel != -1) {
                        values.put(TDSCDMA_ASU_LEVEL, Math.round(theInfo.tdscdmaAsuLevel));
                    }
                    if (theInfo.lteDbm != Integer.MAX_VALUE && theInfo.lteDbm != -1) {
                        values.put(LTE_DBM, Math.round(theInfo.lteDbm));
                    }
                    if (theInfo.lteAsuLevel != 255 && theInfo.lteAsuLevel != -1) {
                        values.put(LTE_ASU_LEVEL, Math.round(theInfo.lteAsuLevel));
                    }

                    if (theInfo.lteRsrp != Integer.MAX_VALUE && theInfo.lteRsrp != -1) {
                        values.put(LTE_RSRP, Math.round(theInfo.lteRsrp));
                    }
                    if (theInfo.lteRsrq != Integer.MAX_VALUE && theInfo.lteRsrq != -1) {
                        values.put(LTE_RSRQ, Math.round(theInfo.lteRsrq));
                    }
                    // A longitude or latitude of exactly 0 is left out and stored as NULL.
                    if (theInfo.longitude != 0) {
                        values.put(LONGITUDE, theInfo.longitude);
                    }
                    if (theInfo.latitude != 0) {
                        values.put(LATITUDE, theInfo.latitude);
                    }
                    db.insert(MOBILE_SIGNAL_INFO_TABLE, null, values);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    public ArrayList getWifiInfos() {
        synchronized (this) {
            synchronized (this) {
                SQLiteDatabase db = openReadable();
                try {
                    // Returns up to 3000 Wi-Fi rows, oldest id first, or null when the query
                    // fails.
                    ArrayList myInfo = new ArrayList();
                    String selectQuery = "SELECT * FROM " + WIFI_INFO_TABLE
                            + " ORDER BY " + ID + " ASC LIMIT 3000";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst()) {
                        do {
                            WifiInfo thisInfo = new WifiInfo();
                            thisInfo.id = cursor.getInt(0);
                            thisInfo.timeStamp = cursor.getLong(1);
                            thisInfo.ssid = cursor.getString(2);
                            thisInfo.ipAddress = cursor.getString(3);
                            thisInfo.connectionSpeed = cursor.getInt(4);
                            thisInfo.bandFrequency = cursor.getInt(5);
                            thisInfo.signalStrength = cursor.getInt(6);
                            myInfo.add(thisInfo);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    return myInfo;
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    return null;
                }
            }
        }
    }

    // Truncates the wifi data table
    public void clearWifiInfo() {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    // An empty where clause deletes every row.
                    db.delete(WIFI_INFO_TABLE, "", new String[]{});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    // Adding wifi info
    public void insertWifiInfo(WifiInfo theInfo) {
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = openWritable();
                    ContentValues values = new ContentValues();
                    // Stores every field as given, with no filtering of placeholder values.
                    values.put(TIME_STAMP, theInfo.timeStamp);
                    values.put(SSID, theInfo.ssid);
                    values.put(IP_ADDRESS, theInfo.ipAddress);
                    values.put(CONNECTION_SPEED, theInfo.connectionSpeed);
                    values.put(CONNECTED_WIFI_BAND_FREQUENCY, theInfo.bandFrequency);
                    values.put(SIGNAL_STRENGTH_DBM, theInfo.signalStrength);

                    db.insert(WIFI_INFO_TABLE, null, values);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Observer callback required by the interface; it ignores every model notification.
     */
    @Override
    public void update(Observable o, Object arg) {
    }
}
