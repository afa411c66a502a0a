/*
 * Stores the monitor's data in one local SQLite database: per-slot global report figures, alert
 * rules with their group, user and category links, family groups and their devices, SMS group
 * requests, push notifications and crowd-sourced per-category averages. Callers are expected to go
 * through getInstance, which keeps one handler built on the application context. Every data method
 * locks on the handler and gets its connection from getWritableDb or getReadableDb, which cache
 * connections in static fields. Most methods catch SQLiteException, log it and return an empty,
 * zero, null or partly filled result instead of throwing. Many reads map cursor columns by
 * position, so they depend on the column order in the CREATE statements of onCreate.
 */
package com.pelmelix.m2appmonitor.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlot;
import com.pelmelix.m2appmonitor.app.criteria.ComponentSlots;
import com.pelmelix.m2appmonitor.app.criteria.IndexedLabel;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.service.datatransmit.GetCrowdSourceData;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens and versions the database through SQLiteOpenHelper and registers as an Observer of
 * SettingsManager, though its update callback does nothing.
 */
public class DatabaseHandler extends SQLiteOpenHelper implements Observer {
    // Database Version
    private final static int DATABASE_VERSION = 28;
    // Database Name
    private final static String DATABASE_NAME = "appMonitorApp";
    /**
     * Shared connections filled on first use by getWritableDb and getReadableDb; being static,
     * they belong to whichever handler was in instance at that first call, and nothing in this
     * class sets them back to null.
     */
    private static SQLiteDatabase db, dbR;

    /**
     * Assigned only by getInstance; the constructor reads it just to log when a second handler is
     * built while one already exists.
     */
    private static DatabaseHandler instance = null;
    /**
     * SettingsManager singleton this handler observes from construction until close.
     */
    private SettingsManager monitor;
    private Context context;

    /**
     * Registers this object as observer of the settings manager.
     *
     * @param context
     */
    public DatabaseHandler(Context context) {
        // A null cursor factory gives the default cursors; the name and version passed here decide
        // whether onCreate or onUpgrade runs on first open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.monitor = SettingsManager.getInstance();
        // Only logs and still builds the object, so calling the public constructor directly
        // produces a handler that is not the one getInstance hands out.
        if (instance != null) {
            Log.e("DATABASE INSTANCE", "Instance not null");
        }
        this.context = context;
        // Registration happens on every construction; close is the only place that removes it.
        monitor.addObserver(this);
    }

    /**
     * Returns the shared instance. The given context is not used; the instance
     * is created with the application context.
     *
     * @param context (ignored)
     * @return instance
     */
    public static synchronized DatabaseHandler getInstance(Context context) {

        return getInstance();
    }

    /**
     * Static synchronized, so two threads calling at once cannot both see null and each build a
     * handler.
     */
    public static synchronized DatabaseHandler getInstance() {
        if (instance == null) {
            // Uses the application's static instance as context, so that field must be set before
            // the first call.
            instance = new DatabaseHandler(M2AppMonitorApplication.instance);
        }

        return instance;
    }

    public void onOpen(SQLiteDatabase db) {
        // Logging this handler's identity string shows which handler object opened the database.
        Log.i("DatabaseHandler", "Database Opened - " + this);
        super.onOpen(db);
    }

    public synchronized void close() {
        Log.i("DatabaseHandler", "Database Closed - " + this);
        // The observer is removed before the helper closes its connections.
        monitor.deleteObserver(this);
        super.close();
    }

    /**
     * Intentionally empty: settings changes reach this handler but change nothing in the database.
     */
    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Calls getWritableDatabase on the shared instance rather than on this, so instance must
     * already be set; getInstance ensures this for any handler obtained through it.
     */
    private SQLiteDatabase getWritableDb() {
        if (db == null) {
            db = instance.getWritableDatabase();
        }
        return db;
    }

    /**
     * SQLiteOpenHelper normally returns the same connection for reads as for writes, opening a
     * read-only one only when the database cannot be opened for writing.
     */
    private SQLiteDatabase getReadableDb() {
        if (dbR == null) {
            dbR = instance.getReadableDatabase();
        }
        return dbR;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file has no tables yet, and onUpgrade
        // calls it again after dropping everything. Java monitors are reentrant, so the inner
        // synchronized on the same object is taken again at once by the same thread.
        synchronized (this) {
            // CREATE TABLES
            synchronized (this) {
                // notification_id has no automatic value: insertPushNotification supplies it, so
                // the caller's id is the key. The NOCASE collation makes comparisons on the three
                // text columns ignore letter case.
                db.execSQL("CREATE TABLE pushnotifications_tbl("
                        + "notification_id INTEGER PRIMARY KEY,"
                        + "notification_type INTEGER, "
                        + "notification_ticker TEXT COLLATE NOCASE, "
                        + "notification_title TEXT COLLATE NOCASE, "
                        + "notification_content TEXT COLLATE NOCASE"
                        + ")");

                // getReportData reads this table by column position 0 to 31, so a new column must
                // go at the end or every later index there moves.
                db.execSQL("CREATE TABLE reportdataglobal_tbl("
                        + "id INTEGER PRIMARY KEY,"
                        + "report_type INTEGER, "
                        + "battery_usage_foreground REAL, "
                        + "battery_usage_background REAL, "
                        + "battery_usage_total REAL, "
                        + "battery_drain_rate_foreground_monthly REAL, "
                        + "battery_drain_rate_background_monthly REAL, "
                        + "battery_drain_rate_total_monthly REAL, "
                        + "battery_drain_rate_foreground_weekly REAL, "
                        + "battery_drain_rate_background_weekly REAL, "
                        + "battery_drain_rate_total_weekly REAL, "
                        + "battery_drain_rate_foreground_daily REAL, "
                        + "battery_drain_rate_background_daily REAL, "
                        + "battery_drain_rate_total_daily REAL, "
                        + "data_mobile INTEGER, "
                        + "data_wifi INTEGER, "
                        + "data_total INTEGER, "
                        + "data_foreground INTEGER, "
                        + "data_background INTEGER, "
                        + "cpu_usage_foreground REAL, "
                        + "cpu_usage_background REAL, "
                        + "cpu_usage_total REAL, "
                        + "memory_foreground REAL, "
                        + "memory_background REAL, "
                        + "memory_total REAL, "
                        + "crashes_total_count INTEGER, "
                        + "storage_space_free REAL, "
                        + "storage_used_total INTEGER, "
                        + "duration_total INTEGER, "
                        + "duration_foreground INTEGER, "
                        + "cpu_maximum REAL, "
                        + "memory_maximum REAL "
                        + ")");
                //FILL 'reportdataglobal_tbl' WITH ZEROS
                for (int i=0; i< ComponentSlots.SLOT_INDEXES.length; i++){
                    // Seeds one all-zero row per slot index. saveReportData only updates rows
                    // matched by report_type and never inserts, so a report type with no seeded
                    // row is never stored. For example, three entries in SLOT_INDEXES give rows
                    // with ids 1, 2 and 3.
                    ContentValues values = new ContentValues();
                    values.put("report_type", ComponentSlots.SLOT_INDEXES[i]);
                    values.put("battery_usage_foreground", 0);
                    values.put("battery_usage_background", 0);
                    values.put("battery_usage_total", 0);
                    values.put("battery_drain_rate_foreground_monthly", 0);
                    values.put("battery_drain_rate_background_monthly", 0);
                    values.put("battery_drain_rate_total_monthly", 0);
                    values.put("battery_drain_rate_foreground_weekly", 0);
                    values.put("battery_drain_rate_background_weekly", 0);
                    values.put("battery_drain_rate_total_weekly", 0);
                    values.put("battery_drain_rate_foreground_daily", 0);
                    values.put("battery_drain_rate_background_daily", 0);
                    values.put("battery_drain_rate_total_daily", 0);
                    values.put("data_mobile", 0);
                    values.put("data_wifi", 0);
                    values.put("data_total", 0);
                    values.put("data_foreground", 0);
                    values.put("data_background", 0);
                    values.put("cpu_usage_foreground", 0);
                    values.put("cpu_usage_background", 0);
                    values.put("cpu_usage_total", 0);
                    values.put("memory_foreground", 0);
                    values.put("memory_background", 0);
                    values.put("memory_total", 0);
                    values.put("crashes_total_count", 0);
                    values.put("storage_space_free", 0);
                    values.put("storage_used_total", 0);
                    values.put("duration_total", 0);
                    values.put("duration_foreground", 0);
                    values.put("cpu_maximum", 0);
                    values.put("memory_maximum", 0);
                    // Runs on the connection passed to onCreate, not the cached static one, since
                    // the helper is still opening the database at this point.
                    db.insert("reportdataglobal_tbl", null, values);
                }

                db.execSQL("CREATE TABLE reportdataperapp_tbl("
                        + "id INTEGER PRIMARY KEY,"
                        + "uid INTEGER, "
                        + "report_type INTEGER, "
                        + "battery_usage_foreground REAL, "
                        + "battery_usage_background REAL, "
                        + "battery_usage_total REAL, "
                        + "battery_drain_rate_foreground REAL, "
                        + "battery_drain_rate_background REAL, "
                        + "battery_drain_rate_total REAL, "
                        + "data_mobile INTEGER, "
                        + "data_wifi INTEGER, "
                        + "data_total INTEGER, "
                        + "data_foreground INTEGER, "
                        + "data_background INTEGER, "
                        + "cpu_usage_foreground REAL, "
                        + "cpu_usage_background REAL, "
                        + "cpu_usage_total REAL, "
                        + "memory_foreground REAL, "
                        + "memory_background REAL, "
                        + "memory_total REAL, "
                        + "crashes_total_count INTEGER, "
                        + "storage_space_used REAL, "
                        + "duration_total INTEGER, "
                        + "duration_foreground INTEGER, "
                        + "flagged_permissions INTEGER, "
                        + "total_number_of_permissions INTEGER "
                        + ")");

                db.execSQL("CREATE TABLE devicecrowdsource_tbl("
                        + "id INTEGER PRIMARY KEY,"
                        + "criteria1 TEXT, "
                        + "criteria2 TEXT, "
                        + "type INTEGER, "
                        + "timeframe INTEGER, "
                        + "value REAL "
                        + ")");

                db.execSQL("CREATE TABLE appcrowdsource_tbl("
                        + "id INTEGER PRIMARY KEY,"
                        + "application_id INTEGER, "
                        + "criteria1 TEXT, "
                        + "criteria2 TEXT, "
                        + "type INTEGER, "
                        + "timeframe INTEGER, "
                        + "value REAL "
                        + ")");

                // Holds four rows per category, one for each criteria string Battery, CPU, Data
                // and Memory; saveCategoryData rewrites it and getCategoryValue and hasCachedData
                // read it.
                db.execSQL("CREATE TABLE categorycrowdsource_tbl("
                        + "id INTEGER PRIMARY KEY,"
                        + "category_id INTEGER, "
                        + "criteria TEXT, "
                        + "value REAL "
                        + ")");

                // groups_tbl starts with a single group whose name is the localised family string;
                // as the table is empty, that row gets id 1.
                db.execSQL("CREATE TABLE groups_tbl(id INTEGER not null primary key, name TEXT)");
                ContentValues cv = new ContentValues();
                // The name comes from the application resources, so it follows the device language
                // at the moment the table is created and is not updated later.
                cv.put("name", M2AppMonitorApplication.instance.getResources().getString(R.string.family));
                db.insert("groups_tbl", null, cv);

                // The column order id, group_id, name, uuid, request_code is what getAllGroups,
                // getDeviceByRequestCode and removeDeviceByRequestCode read as positions 0 to 4.
                db.execSQL("CREATE TABLE groups_devices_tbl(id INTEGER not null primary key, group_id INTEGER, name TEXT, uuid INTEGER, request_code TEXT)");
                // response defaults to -1, which marks a request as pending; insertGroupRequest
                // never sets it, and the request queries compare against '-1', which SQLite
                // converts to an integer because the column has integer affinity.
                db.execSQL("CREATE TABLE groups_requests_tbl(id INTEGER not null primary key, phone_number INTEGER, group_name TEXT, request_code TEXT, response INTEGER DEFAULT -1)");
                // getAllRules reads positions 0 to 7 in this order: rule_id, value, rule_index,
                // start_time, end_time, all_categories, all_users, description.
                db.execSQL("CREATE TABLE rules_tbl(rule_id INTEGER not null primary key, value TEXT, rule_index INTEGER, start_time TEXT, end_time TEXT, all_categories INTEGER, all_users INTEGER, description TEXT)");
                // In each of the three link tables the linked value sits at position 1 and rule_id
                // at position 2, which is what getAllRules relies on when it reads getString(1).
                db.execSQL("CREATE TABLE rules_groups_tbl(id INTEGER not null primary key, group_id INTEGER, rule_id INTEGER)");
                db.execSQL("CREATE TABLE rules_user_tbl(id INTEGER not null primary key, user_uuid INTEGER, rule_id INTEGER)");
                db.execSQL("CREATE TABLE rules_categories_tbl(id INTEGER not null primary key, category_id INTEGER, rule_id INTEGER)");
                db.execSQL("CREATE TABLE child_rules_tbl(server_rule_id INTEGER not null primary key, value TEXT, start_time TEXT, end_time TEXT)");
                // server_rule_id is the primary key here, so this table can hold only one category
                // row per server rule.
                db.execSQL("CREATE TABLE child_rules_categories_tbl(server_rule_id INTEGER not null primary key, category INTEGER)");
                db.execSQL("CREATE TABLE child_rules_notifications_tbl(rule_notification_id INTEGER not null primary key, server_rule_id INTEGER, time_fired INTEGER, sent_to_server INTEGER, uid INTEGER, app_name STRING)");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores both version numbers when dropping: every listed table is removed and rebuilt by
        // onCreate, which also reseeds the report rows and the default group.
        synchronized (this) {
            // Drop older table if existed
            synchronized (this) {
                try {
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
                    db.execSQL("DROP TABLE IF EXISTS child_rules_notifications_tbl");
                    db.execSQL("DROP TABLE IF EXISTS child_rules_categories_tbl");
                    db.execSQL("DROP TABLE IF EXISTS child_rules_tbl");

                    // Create tables again
                    onCreate(db);
                    // categorycrowdsource_tbl is empty after the rebuild, and the
                    // GetCrowdSourceData service is started for old versions below 28. With
                    // DATABASE_VERSION at 28 every upgrade has oldVersion below 28, so the service
                    // always starts; after a later version bump, devices already at 28 would skip
                    // it.
                    if (oldVersion < 28) {
                        Intent intent = new Intent(context, GetCrowdSourceData.class);
                        context.startService(intent);
                    }
                } catch (SQLiteException e) {
                    // The exception is logged and swallowed, so onUpgrade returns normally and the
                    // helper goes on to record the new version even if only some tables were
                    // dropped or created.
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
        }
    }

    /**
     * Maps the ReportData getters onto rules_tbl columns: title to value, count to rule_index,
     * description to start_time, footer to end_time, enabled and visible to 0 or 1 flags, and note
     * to description.
     */
    public ReportData insertRule(ReportData rule) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // Insert Data
                    SQLiteDatabase db = getWritableDb();
                    // rule_id is left out, so SQLite assigns the next row id for the new rule.
                    ContentValues values = new ContentValues();
                    values.put("value", rule.getTitle());
                    values.put("rule_index", rule.getCount());
                    values.put("start_time", rule.getDescription());
                    values.put("end_time", rule.getFooter());
                    values.put("all_categories", rule.isEnabled() ? 1 : 0);
                    values.put("all_users", rule.isVisible() ? 1 : 0);
                    values.put("description", rule.getNote());

                    // insert returns the new row id, or -1 on failure; only a real id is copied
                    // into the rule.
                    int id = (int) db.insert("rules_tbl", null, values);
                    if (id > -1) {
                        rule.setReportId(id);
                    }
                    // Must come after setReportId, because each link row takes its rule_id from
                    // rule.getReportId(); if the insert failed, the links are written with
                    // whatever id the rule already had.
                    insertRuleLinks(db, rule);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the same object it was given, now carrying the new id when the insert succeeded.
        return rule;
    }

    /** Writes the rule's group, user and category link rows. */
    private void insertRuleLinks(SQLiteDatabase db, ReportData rule) {
        // insert rule_groups
        for (int group_id : (ArrayList<Integer>) rule.getItems()) {
            // One row per list element with no uniqueness constraint, so a group id listed twice
            // gives two link rows, and getAllRules later returns it twice.
            ContentValues val = new ContentValues();
            val.put("group_id", group_id);
            val.put("rule_id", rule.getReportId());
            db.insert("rules_groups_tbl", null, val);
        }
        // insert rule_users
        for (int uuid : (ArrayList<Integer>) rule.getAlerts()) {
            // Each user uuid from getAlerts becomes one rules_user_tbl row keyed by the rule id.
            ContentValues val = new ContentValues();
            val.put("user_uuid", uuid);
            val.put("rule_id", rule.getReportId());
            db.insert("rules_user_tbl", null, val);
        }
        // insert rule_categories
        for (int category_id : (ArrayList<Integer>) rule.getHistory()) {
            // Each category id from getHistory becomes one rules_categories_tbl row keyed by the
            // rule id.
            ContentValues val = new ContentValues();
            val.put("category_id", category_id);
            val.put("rule_id", rule.getReportId());
            db.insert("rules_categories_tbl", null, val);
        }
    }

    /**
     * Rewrites the rules_tbl row and the rule's group, user and category link rows.
     */
    public ReportData updateRule(ReportData rule) {
        // The row is matched by rule_id; if no row has that id, the update changes nothing, but
        // the links below are still deleted and rewritten.
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    ContentValues values = new ContentValues();
                    values.put("rule_id", rule.getReportId());
                    values.put("value", rule.getTitle());
                    values.put("rule_index", rule.getCount());
                    values.put("start_time", rule.getDescription());
                    values.put("end_time", rule.getFooter());
                    values.put("all_categories", rule.isEnabled() ? 1 : 0);
                    values.put("all_users", rule.isVisible() ? 1 : 0);
                    values.put("description", rule.getNote());
                    // updating row
                    db.update("rules_tbl", values, "rule_id = ?", new String[]{String.valueOf(rule.getReportId())});
                    // Links are replaced rather than compared: all three link sets are deleted and
                    // then rebuilt from the rule's current lists, so a list left empty on the
                    // object removes every link of that kind.
                    String[] ruleId = new String[]{String.valueOf(rule.getReportId())};
                    db.delete("rules_groups_tbl", "rule_id = ?", ruleId);
                    db.delete("rules_user_tbl", "rule_id = ?", ruleId);
                    db.delete("rules_categories_tbl", "rule_id = ?", ruleId);
                    insertRuleLinks(db, rule);

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rule;
    }

    /**
     * Deletes the rule row and all three link sets by the rule's id; a rule id with no rows
     * deletes nothing and raises no error.
     */
    public void deleteRule(ReportData rule) {
        synchronized (this) {

            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    db.delete("rules_tbl", "rule_id = ?", new String[]{String.valueOf(rule.getReportId())});
                    db.delete("rules_groups_tbl", "rule_id = ?", new String[]{String.valueOf(rule.getReportId())});
                    db.delete("rules_user_tbl", "rule_id = ?", new String[]{String.valueOf(rule.getReportId())});
                    db.delete("rules_categories_tbl", "rule_id = ?", new String[]{String.valueOf(rule.getReportId())});

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only SQLiteException is caught, so a NumberFormatException from a null or non-numeric cell
     * reaches the caller. Rows come back in whatever order SQLite returns them, since the query
     * has no ORDER BY.
     */
    public ArrayList getAllRules() {
        ArrayList<ReportData> rules;
        synchronized (this) {
            synchronized (this) {
                rules = new ArrayList<>();
                try {
                    // Select All Query
                    SQLiteDatabase db = getReadableDb();
                    // SELECT * makes the positional getString reads below depend on the column
                    // order of rules_tbl in onCreate.
                    String selectQuery = "SELECT  * FROM rules_tbl";
                    Cursor cc = db.rawQuery(selectQuery, null);

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {
                        do {
                            ReportData item = new ReportData();
                            // Positions follow the CREATE order: 0 rule_id, 1 value, 2 rule_index,
                            // 3 start_time, 4 end_time, 5 all_categories, 6 all_users, 7
                            // description.
                            item.setReportId(Integer.parseInt(cc.getString(0)));
                            item.setTitle(cc.getString(1));
                            item.setCount(Integer.parseInt(cc.getString(2)));
                            item.setDescription(cc.getString(3));
                            item.setFooter(cc.getString(4));
                            // Only a stored 1 becomes true; 0 or any other number becomes false.
                            item.setEnabled(Integer.parseInt(cc.getString(5)) == 1);
                            item.setVisible(Integer.parseInt(cc.getString(6)) == 1);
                            item.setNote(cc.getString(7));

                            // get the groups
                            String selectQueryChildren = "SELECT  * FROM " + "rules_groups_tbl" + " WHERE " + "rule_id" + " = " + item.getReportId();
                            // Runs one query per rule for each link table. The rule id is an int
                            // joined into the SQL, so it needs no quoting, and position 1 is
                            // group_id.
                            Cursor cChild = db.rawQuery(selectQueryChildren, null);
                            ArrayList<Integer> groups = new ArrayList<>();
                            if (cChild.moveToFirst()) {
                                int i = 0;
                                do {
                                    groups.add(Integer.parseInt(cChild.getString(1)));
                                    i++;
                                } while (cChild.moveToNext());
                            }
                            item.setItems(groups);
                            cChild.close();
                            // get the users
                            selectQueryChildren = "SELECT  * FROM " + "rules_user_tbl" + " WHERE " + "rule_id" + " = " + item.getReportId();
                            // Same pattern for users: position 1 of rules_user_tbl is user_uuid.
                            cChild = db.rawQuery(selectQueryChildren, null);
                            ArrayList<Integer> uuids = new ArrayList<>();
                            if (cChild.moveToFirst()) {
                                int i = 0;
                                do {
                                    uuids.add(Integer.parseInt(cChild.getString(1)));
                                    i++;
                                } while (cChild.moveToNext());
                            }
                            item.setAlerts(uuids);
                            cChild.close();
                            // get the categories
                            selectQueryChildren = "SELECT  * FROM " + "rules_categories_tbl" + " WHERE " + "rule_id" + " = " + item.getReportId();
                            // Same pattern for categories: position 1 of rules_categories_tbl is
                            // category_id.
                            cChild = db.rawQuery(selectQueryChildren, null);
                            ArrayList<Integer> categories = new ArrayList<>();
                            if (cChild.moveToFirst()) {
                                int i = 0;
                                do {
                                    categories.add(Integer.parseInt(cChild.getString(1)));
                                    i++;
                                } while (cChild.moveToNext());
                            }
                            item.setHistory(categories);
                            cChild.close();

                            // Adding rule to list
                            rules.add(item);
                        } while (cc.moveToNext());
                        cc.close();
                    } else {
                        cc.close();
                        // With no rule rows the result is an empty list, whereas an
                        // SQLiteException below makes the method return null, so callers must
                        // handle both.
                        rules = new ArrayList<>();
                    }

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "getAllRules Error", e);
                    rules = null;
                }
            }
        }
        // return rule list
        return rules;
    }

    /**
     * Maps AppRecord onto groups_devices_tbl: end to group_id, title to name, priority to uuid and
     * summary to request_code.
     */
    public AppRecord insertGroupDevice(AppRecord device) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // Insert Data

                    SQLiteDatabase db = getWritableDb();

                    ContentValues values = new ContentValues();
                    values.put("group_id", device.getEnd());
                    values.put("name", device.getTitle());
                    values.put("uuid", device.getPriority());
                    values.put("request_code", device.getSummary());
                    // The new row id is stored back through setStart, which the update and delete
                    // methods later use as the row key.
                    int id = (int) db.insert("groups_devices_tbl", null, values);
                    if (id > -1) {
                        device.setStart(id);
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return device;
    }

    /**
     * Renames the group whose id equals group.getLevel(); an id with no row changes nothing.
     */
    public void updateGroup(SessionState group) {
        synchronized (this) {

            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    ContentValues values = new ContentValues();
                    values.put("name", group.getLabel());
                    // updating row
                    db.update("groups_tbl", values, "id = ?", new String[]{String.valueOf(group.getLevel())});

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewrites group_id, name and uuid of the row whose id is device.getStart() and leaves
     * request_code as stored.
     */
    public void updateGroupDevice(AppRecord device) {
        synchronized (this) {

            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    ContentValues values = new ContentValues();
                    values.put("group_id", device.getEnd());
                    values.put("name", device.getTitle());
                    values.put("uuid", device.getPriority());

                    db.update("groups_devices_tbl", values, "id = ?", new String[]{String.valueOf(device.getStart())});

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Redeems a request code: it finds the first device row with that code, then clears the row's
     * code to an empty string, so the same code no longer finds the device afterwards.
     */
    public AppRecord getDeviceByRequestCode(String requestCode) {
        AppRecord device;
        synchronized (this) {

            synchronized (this) {
                try {
                    device = new AppRecord();
                    SQLiteDatabase db = getReadableDb();
                    // LIMIT 1 with no ORDER BY means that, when several rows share a code, only
                    // one unspecified row is read and cleared.
                    String selectQuery = "SELECT  * FROM groups_devices_tbl WHERE request_code = ? LIMIT 1";
                    Cursor cc = db.rawQuery(selectQuery, new String[]{String.valueOf(requestCode)});

                    // Only id, group_id, name and uuid are read; request_code is not copied, and
                    // summary is set to empty below to match the cleared row.
                    if (cc.moveToFirst()) {
                        device.setStart(Integer.parseInt(cc.getString(0)));
                        device.setEnd(Integer.parseInt(cc.getString(1)));
                        device.setTitle(cc.getString(2));
                        device.setPriority(Integer.parseInt(cc.getString(3)));
                    }
                    // The update below still runs when nothing matched, then keyed by whatever a
                    // fresh AppRecord returns from getStart.
                    cc.close();
                    // clear the request code of the found row
                    SQLiteDatabase dbW = getWritableDb();
                    ContentValues values = new ContentValues();
                    values.put("request_code", "");
                    device.setSummary("");
                    // The row is found again by id rather than by code, so only the row that was
                    // read is cleared.
                    dbW.update("groups_devices_tbl", values, "id = ?", new String[]{String.valueOf(device.getStart())});

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    e.printStackTrace();
                    device = new AppRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                    device = new AppRecord();
                }
            }
        }
        return device;
    }

    /**
     * Same lookup as getDeviceByRequestCode, but the matched row is deleted; the returned object
     * keeps the values the row had before removal.
     */
    public AppRecord removeDeviceByRequestCode(String requestCode) {
        AppRecord device;
        synchronized (this) {

            synchronized (this) {
                try {
                    device = new AppRecord();
                    SQLiteDatabase db = getWritableDb();
                    String selectQuery = "SELECT  * FROM groups_devices_tbl WHERE request_code = ? LIMIT 1";
                    // The select runs on the writable connection, and the delete below is keyed by
                    // the id that was read.
                    Cursor cc = db.rawQuery(selectQuery, new String[]{String.valueOf(requestCode)});

                    if (cc.moveToFirst()) {
                        device.setStart(Integer.parseInt(cc.getString(0)));
                        device.setEnd(Integer.parseInt(cc.getString(1)));
                        device.setTitle(cc.getString(2));
                        device.setPriority(Integer.parseInt(cc.getString(3)));
                    }
                    cc.close();
                    SQLiteDatabase dbW = getWritableDb();
                    dbW.delete("groups_devices_tbl", "id = ?", new String[]{String.valueOf(device.getStart())});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    e.printStackTrace();
                    device = new AppRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                    device = new AppRecord();
                }
            }
        }
        return device;
    }

    /**
     * Deletes by device.getStart(); rules linked to that device's uuid in rules_user_tbl are left
     * as they are.
     */
    public void deleteGroupDevice(AppRecord device) {
        synchronized (this) {

            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    db.delete("groups_devices_tbl", "id = ?", new String[]{String.valueOf(device.getStart())});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a SparseArray keyed by group id, where each group's entries map holds its devices
     * keyed by device id. For example, group 1 with device rows 4 and 7 gives
     * groupsList.get(1).entries with keys 4 and 7. Devices whose group_id matches no group are not
     * returned.
     */
    public SparseArray getAllGroups() {
        SparseArray<SessionState> groupsList;
        synchronized (this) {
            synchronized (this) {
                try {
                    // Select All Query
                    SQLiteDatabase db = getReadableDb();
                    String selectQuery = "SELECT  * FROM groups_tbl";
                    Cursor cc = db.rawQuery(selectQuery, null);

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {
                        // The array is created only once a first row exists; an empty table takes
                        // the else branch, which gives an empty array, and an SQLiteException
                        // gives null.
                        groupsList = new SparseArray<>();
                        do {
                            SessionState group = new SessionState();
                            group.setLevel(Integer.parseInt(cc.getString(0)));
                            group.setLabel(cc.getString(1));
                            String selectQueryChildren = "SELECT  * FROM " + "groups_devices_tbl" + " WHERE " + "group_id" + " = " + group.getLevel();
                            // The group id is an int joined into the SQL; one device query runs
                            // per group.
                            Cursor cChild = db.rawQuery(selectQueryChildren, null);

                            if (cChild.moveToFirst()) {
                                do {
                                    AppRecord item = new AppRecord();
                                    item.setStart(Integer.parseInt(cChild.getString(0)));
                                    item.setEnd(Integer.parseInt(cChild.getString(1)));
                                    item.setTitle(cChild.getString(2));
                                    item.setPriority(Integer.parseInt(cChild.getString(3)));
                                    // Unlike the request-code lookups, this path copies
                                    // request_code into summary, so pending invitation codes are
                                    // visible to callers.
                                    item.setSummary(cChild.getString(4));
                                    // Adding devices to list
                                    group.entries.put(item.getStart(), item);
                                } while (cChild.moveToNext());
                            }
                            cChild.close();
                            // Adding group item to list
                            groupsList.put(group.getLevel(), group);
                        } while (cc.moveToNext());
                        cc.close();
                    } else {
                        cc.close();
                        groupsList = new SparseArray<>();
                    }

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    groupsList = null;
                }
            }
        }
        return groupsList;
    }

    /**
     * Returns only id and name per group; on an SQLiteException it returns the list filled so far,
     * possibly empty, and never null, unlike getAllGroups.
     */
    public ArrayList getGroups() {
        ArrayList<IndexedLabel> groupNames;
        synchronized (this) {
            synchronized (this) {
                groupNames = new ArrayList<>();
                try {
                    SQLiteDatabase db = getReadableDb();
                    Cursor cursor = db.rawQuery("SELECT id, name FROM groups_tbl", null);
                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) {
                        do {
                            IndexedLabel set = new IndexedLabel();
                            set.setIndex(Integer.parseInt(cursor.getString(0)));
                            set.setLabel(cursor.getString(1));
                            groupNames.add(set);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "SQLiteException", e);
                }
            }
        }
        return groupNames;
    }

    /**
     * Lists every device across all groups as id and name pairs, with no group filter.
     */
    public ArrayList getGroupDevices() {
        ArrayList<IndexedLabel> groups;
        synchronized (this) {
            synchronized (this) {
                groups = new ArrayList<>();
                try {
                    SQLiteDatabase db = getReadableDb();
                    Cursor cursor = db.rawQuery("SELECT id, name FROM groups_devices_tbl", null);

                    if (cursor.moveToFirst()) {
                        do {
                            IndexedLabel set = new IndexedLabel();
                            set.setIndex(Integer.parseInt(cursor.getString(0)));
                            set.setLabel(cursor.getString(1));
                            groups.add(set);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "SQLiteException", e);
                }
            }
        }
        return groups;
    }

    /**
     * response is not set, so the column default of -1 marks the new request as pending; the
     * message is stored as group_name.
     */
    public void insertGroupRequest(SmsRequest request) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // Insert Data

                    SQLiteDatabase db = getWritableDb();

                    ContentValues values = new ContentValues();
                    values.put("phone_number", request.getPhoneNumber());
                    values.put("group_name", request.getMessage());
                    values.put("request_code", request.getRequestCode());
                    db.insert("groups_requests_tbl", null, values);
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Position 0, the row id, is skipped; positions 1 to 4 are phone_number, group_name,
     * request_code and response, and because of the filter every returned response code is -1.
     */
    public ArrayList getPendingRequests() {
        ArrayList<SmsRequest> request;
        synchronized (this) {
            synchronized (this) {
                request = new ArrayList<>();
                try {
                    // Select All Query
                    SQLiteDatabase db = getReadableDatabase();
                    String selectQuery = "SELECT  * FROM groups_requests_tbl WHERE response= '-1'";
                    Cursor cc = db.rawQuery(selectQuery, null);

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {

                        do {
                            SmsRequest item = new SmsRequest();
                            item.setPhoneNumber(cc.getString(1));
                            item.setMessage(cc.getString(2));
                            item.setRequestCode(cc.getString(3));
                            item.setResponseCode(Integer.parseInt(cc.getString(4)));
                            // Adding request to list
                            request.add(item);
                        } while (cc.moveToNext());
                    }

                    cc.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return request;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst succeeds whenever the query runs; 0
     * is returned when no request has been answered or when an error is caught.
     */
    public int countAnsweredRequests() {
        int count = 0;
        synchronized (this) {
            synchronized (this) {
                try {
                    SQLiteDatabase db = getReadableDatabase();
                    String selectQuery = "SELECT  COUNT(*) FROM groups_requests_tbl WHERE response<> '-1'";
                    Cursor cc = db.rawQuery(selectQuery, null);

                    if (cc.moveToFirst()) {
                        count = Integer.parseInt(cc.getString(0));
                        cc.close();
                    } else {
                        cc.close();
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    public ArrayList getAnsweredRequests() {
        ArrayList<SmsRequest> request;
        synchronized (this) {
            synchronized (this) {
                request = new ArrayList<SmsRequest>();
                try {
                    // Select All Query
                    SQLiteDatabase db = getReadableDatabase();
                    // Same mapping as getPendingRequests, with the opposite filter: any response
                    // other than -1 counts as answered.
                    String selectQuery = "SELECT  * FROM groups_requests_tbl WHERE response <> '-1'";
                    Cursor cc = db.rawQuery(selectQuery, null);

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {

                        do {
                            SmsRequest item = new SmsRequest();
                            item.setPhoneNumber(cc.getString(1));

                            item.setMessage(cc.getString(2));
                            item.setRequestCode(cc.getString(3));
                            item.setResponseCode(Integer.parseInt(cc.getString(4)));
                            // Adding request to list
                            request.add(item);
                        } while (cc.moveToNext());
                    }

                    cc.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return request;
    }

    /**
     * Deletes every answered request, that is every row whose response is not -1, and leaves
     * pending ones.
     */
    public ArrayList deleteAnsweredRequests() {
        ArrayList<SmsRequest> request;
        synchronized (this) {
            synchronized (this) {
                // The returned list is a new empty list in every case and does not hold the
                // deleted rows.
                request = new ArrayList();
                try {
                    SQLiteDatabase db = getWritableDb();
                    db.delete("groups_requests_tbl", "response<>?", new String[]{String.valueOf(-1)});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return request;
    }

    /**
     * Deletes every request with that code, pending or answered, since request_code is not unique.
     */
    public void deleteRequestByCode(String code) {

        synchronized (this) {

            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    db.delete("groups_requests_tbl", "request_code=?", new String[]{code});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any value other than -1 moves the matching requests from pending to answered. For example,
     * response 1 makes them counted by countAnsweredRequests and removed by the next
     * deleteAnsweredRequests.
     */
    public void updateRequestResponse(String code, int response) {
        synchronized (this) {

            synchronized (this) {
                try {
                    SQLiteDatabase db = getWritableDb();
                    ContentValues values = new ContentValues();
                    values.put("response", response);
                    // updating row
                    db.update("groups_requests_tbl", values, "request_code = ?", new String[]{code});
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns each reportdataglobal_tbl row into a ComponentSlot and places it in a fresh
     * ComponentSlots with setSlot; with onCreate's seeding there is one row per slot index.
     */
    public ComponentSlots getReportData() {
        ComponentSlots rD;
        synchronized (this) {
            synchronized (this) {
                rD = new ComponentSlots();
                // This call sits outside the try, so an SQLiteException while opening the
                // connection reaches the caller instead of producing null.
                SQLiteDatabase db = getReadableDb();
                try {
                    String selectQuery = "SELECT * FROM reportdataglobal_tbl";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) {
                        do {
                            // The slot is constructed with report_type from position 1, which is
                            // also assigned to reportType just below.
                            ComponentSlot mGlobal = new ComponentSlot(Integer.parseInt(cursor.getString(1)));
                            mGlobal.id = Integer.parseInt(cursor.getString(0));
                            mGlobal.reportType = Integer.parseInt(cursor.getString(1));
                            mGlobal.batteryUsageForeground = Double.parseDouble(cursor.getString(2));
                            mGlobal.batteryUsageBackground = Double.parseDouble(cursor.getString(3));
                            mGlobal.batteryUsageTotal = Double.parseDouble(cursor.getString(4));
                            mGlobal.batteryDrainRateForegroundMonthly = Double.parseDouble(cursor.getString(5));
                            mGlobal.batteryDrainRateBackgroundMonthly = Double.parseDouble(cursor.getString(6));
                            mGlobal.batteryDrainRateTotalMonthly = Double.parseDouble(cursor.getString(7));
                            mGlobal.batteryDrainRateForegroundWeekly = Double.parseDouble(cursor.getString(8));
                            mGlobal.batteryDrainRateBackgroundWeekly = Double.parseDouble(cursor.getString(9));
                            mGlobal.batteryDrainRateTotalWeekly = Double.parseDouble(cursor.getString(10));
                            mGlobal.batteryDrainRateForegroundDaily = Double.parseDouble(cursor.getString(11));
                            mGlobal.batteryDrainRateBackgroundDaily = Double.parseDouble(cursor.getString(12));
                            mGlobal.batteryDrainRateTotalDaily = Double.parseDouble(cursor.getString(13));
                            // The data_ columns are declared INTEGER but parsed as double here;
                            // Double.parseDouble accepts the integer text SQLite returns, such as
                            // "0" giving 0.0.
                            mGlobal.dataMobile = Double.parseDouble(cursor.getString(14));
                            mGlobal.dataWifi = Double.parseDouble(cursor.getString(15));
                            mGlobal.dataTotal = Double.parseDouble(cursor.getString(16));
                            mGlobal.dataForeground = Double.parseDouble(cursor.getString(17));
                            mGlobal.dataBackground = Double.parseDouble(cursor.getString(18));
                            mGlobal.cpuUsageForeground = Double.parseDouble(cursor.getString(19));
                            mGlobal.cpuUsageBackground = Double.parseDouble(cursor.getString(20));
                            mGlobal.cpuUsageTotal = Double.parseDouble(cursor.getString(21));
                            mGlobal.memoryForeground = Double.parseDouble(cursor.getString(22));
                            mGlobal.memoryBackground = Double.parseDouble(cursor.getString(23));
                            mGlobal.memoryTotal = Double.parseDouble(cursor.getString(24));
                            mGlobal.crashesTotalCount = Integer.parseInt(cursor.getString(25));
                            mGlobal.storageSpaceFree = Double.parseDouble(cursor.getString(26));
                            // Positions 27 to 29 are parsed as long, so storage_used_total,
                            // duration_total and duration_foreground must hold whole-number text.
                            mGlobal.storageUsedTotal = Long.parseLong(cursor.getString(27));
                            mGlobal.durationTotal = Long.parseLong(cursor.getString(28));
                            mGlobal.durationForeground = Long.parseLong(cursor.getString(29));
                            mGlobal.cpuMaximum = Double.parseDouble(cursor.getString(30));
                            mGlobal.memoryMaximum = Double.parseDouble(cursor.getString(31));
                            rD.setSlot(mGlobal);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                    // Only SQLiteException is caught here; a parse failure on a null or malformed
                    // cell reaches the caller.
                    rD = null;
                }

            }
        }
        return rD;
    }

    public int saveReportData(ComponentSlots rD) {
        synchronized (this) {
            // i receives the row count of each update in turn, so the method returns the count
            // from the last slot only, not a total. For example, three slots each matching one row
            // return 1; no slots returns 0; a last slot whose report_type has no seeded row
            // returns 0 even if earlier slots were saved.
            int i=0;
            synchronized (this) {
                try {
                    // Update Data
                    SQLiteDatabase db = getWritableDb();
                    //Global
                    for (ComponentSlot slot : rD.getSlots()) {
                        // Each slot's row is matched by report_type, and the update writes every
                        // figure except id and report_type.
                        ContentValues values = new ContentValues();
                        values.put("battery_usage_foreground", slot.batteryUsageForeground);
                        values.put("battery_usage_background", slot.batteryUsageBackground);
                        values.put("battery_usage_total", slot.batteryUsageTotal);
                        values.put("battery_drain_rate_foreground_monthly", slot.batteryDrainRateForegroundMonthly);
                        values.put("battery_drain_rate_background_monthly", slot.batteryDrainRateBackgroundMonthly);
                        values.put("battery_drain_rate_total_monthly", slot.batteryDrainRateTotalMonthly);
                        values.put("battery_drain_rate_foreground_weekly", slot.batteryDrainRateForegroundWeekly);
                        values.put("battery_drain_rate_background_weekly", slot.batteryDrainRateBackgroundWeekly);
                        values.put("battery_drain_rate_total_weekly", slot.batteryDrainRateTotalWeekly);
                        values.put("battery_drain_rate_foreground_daily", slot.batteryDrainRateForegroundDaily);
                        values.put("battery_drain_rate_background_daily", slot.batteryDrainRateBackgroundDaily);
                        values.put("battery_drain_rate_total_daily", slot.batteryDrainRateTotalDaily);
                        values.put("data_mobile", slot.dataMobile);
                        values.put("data_wifi", slot.dataWifi);
                        values.put("data_total", slot.dataTotal);
                        values.put("data_foreground", slot.dataForeground);
                        values.put("data_background", slot.dataBackground);
                        values.put("cpu_usage_foreground", slot.cpuUsageForeground);
                        values.put("cpu_usage_background", slot.cpuUsageBackground);
                        values.put("cpu_usage_total", slot.cpuUsageTotal);
                        values.put("memory_foreground", slot.memoryForeground);
                        values.put("memory_background", slot.memoryBackground);
                        values.put("memory_total", slot.memoryTotal);
                        values.put("crashes_total_count", slot.crashesTotalCount);
                        values.put("storage_space_free", slot.storageSpaceFree);
                        values.put("storage_used_total", slot.storageUsedTotal);
                        values.put("duration_total", slot.durationTotal);
                        values.put("duration_foreground", slot.durationForeground);
                        values.put("cpu_maximum", slot.cpuMaximum);
                        values.put("memory_maximum", slot.memoryMaximum);
                        // updating row
                        i=db.update("reportdataglobal_tbl", values, "report_type = ?", new String[]{String.valueOf(slot.reportType)});
                    }
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE LOCKED", e);
                }
            }
            return i;
        }
    }

    /**
     * The caller supplies the primary key; inserting an id that already exists fails inside
     * SQLiteDatabase.insert, which logs and returns -1, so the stored notification is kept and not
     * replaced.
     */
    public void insertPushNotification(int id, int type, String ticker, String title, String content) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // Insert Data
                    SQLiteDatabase db = getWritableDb();
                    ContentValues values = new ContentValues();
                    values.put("notification_id", id);
                    values.put("notification_type", type);
                    values.put("notification_ticker", ticker);
                    values.put("notification_title", title);
                    values.put("notification_content", content);
                    // Inserting Row
                    db.insert("pushnotifications_tbl", null, values);

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE Error", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only notifications of type 2 are returned. Their columns map to ReportItem as id to
     * priority, type to weight, ticker to title, title to subtitle and content to summary.
     */
    public ArrayList getPushNotifications() {
        ArrayList<ReportItem> request;
        synchronized (this) {
            synchronized (this) {
                request = new ArrayList<ReportItem>();
                try {
                    // Select All Query
                    SQLiteDatabase db = getReadableDb();
                    String selectQuery = "SELECT * FROM pushnotifications_tbl Where notification_type =2";
                    Cursor cc = db.rawQuery(selectQuery, null);

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {

                        do {
                            ReportItem item = new ReportItem();
                            item.setPriority(Integer.parseInt(cc.getString(0)));
                            item.setWeight(Integer.parseInt(cc.getString(1)));
                            item.setTitle(cc.getString(2));
                            item.setSubtitle(cc.getString(3));
                            item.setSummary(cc.getString(4));
                            // Adding notification to list
                            request.add(item);
                        } while (cc.moveToNext());
                    }

                    cc.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE Error", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return request;
    }

    /**
     * notification_id is the primary key, so at most one row matches; the loop keeps the last
     * value read, and the result stays an empty string when none matches.
     */
    public String getNotificationContent(int notificationID) {
        String content = "";
        synchronized (this) {
            synchronized (this) {
                // The int id is joined into the SQL text, so it needs no quoting.
                String selectQuery = "SELECT notification_content FROM pushnotifications_tbl Where notification_id =" + notificationID;
                Cursor cc;
                try {
                    // The read runs on the cached writable connection; reading works the same on
                    // it.
                    SQLiteDatabase db = getWritableDb();
                    cc = db.rawQuery(selectQuery, null);

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {

                        do {
                            content = cc.getString(0);
                        } while (cc.moveToNext());
                    }
                    cc.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
            }
        }
        return content;
    }

    /**
     * Works as an existence check: it returns the given id when a notification with that id is
     * stored and -1 otherwise. For example, 5 gives 5 if row 5 exists and -1 if not.
     */
    public int getNotificationId(int pushnotificationId) {
        Cursor cursor;
        int ret = -1;
        synchronized (this) {
            synchronized (this) {
                String selectQuery = "SELECT notification_id FROM pushnotifications_tbl Where notification_id =" + pushnotificationId;
                try {
                    // Calls getWritableDatabase on the shared instance directly instead of the
                    // cached static connection.
                    SQLiteDatabase db = instance.getWritableDatabase();
                    cursor = db.rawQuery(selectQuery, null);
                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) {
                        do {
                            ret = Integer.parseInt(cursor.getString(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
            }
        }
        return ret;
    }

    /**
     * Replaces the crowd-source averages: all rows are deleted first, then four rows are written
     * per JSON object, so an array of 2 objects gives 8 rows.
     */
    public void saveCategoryData(JSONArray array) {
        synchronized (this) {
            synchronized (this) {
                try {
                    // save JSON to Database
                    SQLiteDatabase db = getWritableDb();
                    db.execSQL("Delete From categorycrowdsource_tbl");
                    //Each category has 4 values, (battery, CPU, data, and Memory)
                    int size = array.length();
                    // Logs the number of JSON objects, not the number of rows; the row count is
                    // four times this.
                    Log.d("DatabaseHandler", "Data Set Size: " + size);

                    // One ContentValues is reused, and each put overwrites the same three keys
                    // before each insert, so no value from a previous criteria row carries over.
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < size; i++) {

                        // Inserting Row
                        JSONObject object = array.getJSONObject(i);
                        // A missing key or a non-numeric value raises a JSONException, caught
                        // below, that stops the loop after the delete has already run. For
                        // example, if object 1 lacks avg_cpu, the table keeps object 0's four rows
                        // plus object 1's Battery row, five rows in total.
                        values.put("category_id", object.getInt("category_id"));
                        values.put("criteria", "Battery");
                        values.put("value", object.getDouble("avg_battery"));
                        db.insert("categorycrowdsource_tbl", null, values);
                        values.put("category_id", object.getInt("category_id"));
                        values.put("criteria", "CPU");
                        values.put("value", object.getDouble("avg_cpu"));
                        db.insert("categorycrowdsource_tbl", null, values);
                        values.put("category_id", object.getInt("category_id"));
                        values.put("criteria", "Data");
                        values.put("value", object.getDouble("avg_data"));
                        db.insert("categorycrowdsource_tbl", null, values);
                        values.put("category_id", object.getInt("category_id"));
                        values.put("criteria", "Memory");
                        values.put("value", object.getDouble("avg_memory"));
                        db.insert("categorycrowdsource_tbl", null, values);

                    }

                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE Error", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0.0 when no row matches or a read fails, so an absent average cannot be told apart
     * from a real zero.
     */
    public Double getCategoryValue(String criteria, int category) {
        double ret = 0.0;
        synchronized (this) {
            synchronized (this) {
                // criteria is bound as a parameter, and the int category is joined into the text.
                // The criteria column has no NOCASE collation, so the string must match Battery,
                // CPU, Data or Memory exactly, case included.
                String selectQuery = "SELECT value from categorycrowdsource_tbl Where criteria = ? And category_id = " + category;
                Log.d("DatabaseHandler", "Criteria Query:" + selectQuery);
                Cursor cc;
                try {
                    SQLiteDatabase db = getReadableDb();
                    cc = db.rawQuery(selectQuery, new String[]{String.valueOf(criteria)});

                    // looping through all rows and adding to list
                    if (cc.moveToFirst()) {

                        do {
                            // With more than one matching row the last one read wins;
                            // saveCategoryData writes one row per category and criteria, though
                            // the table has no uniqueness constraint.
                            ret = Double.parseDouble(cc.getString(0));
                        } while (cc.moveToNext());
                    }
                    cc.close();
                } catch (SQLiteException e) {
                    Log.e("SQLiteException", "DATABASE ERROR", e);
                }
            }
        }
        return ret;
    }

    /**
     * Whether crowd-source averages from an earlier fetch are stored: saveCategoryData replaces
     * categorycrowdsource_tbl on every successful fetch, so any row means a fetch succeeded before.
     */
    public boolean hasCachedData() {
        // Uses a single lock rather than the nested pair used elsewhere, which holds the same
        // monitor.
        boolean ret = false;
        synchronized (this) {
            try {
                Cursor cc = getReadableDb().rawQuery("SELECT COUNT(*) FROM categorycrowdsource_tbl", null);
                if (cc.moveToFirst()) {
                    // Any positive count is true; when the query fails the exception is logged and
                    // the result stays false, the same as an empty table.
                    ret = cc.getInt(0) > 0;
                }
                cc.close();
            } catch (SQLiteException e) {
                Log.e("SQLiteException", "DATABASE ERROR", e);
            }
        }
        return ret;
    }

}
