/*
 * Rates one monitored application on a single criterion chosen by criteriaType. It turns the
 * measurements in a FlaggedAppInfo into a status of 0 to 2, a numeric score, display strings and a
 * flagged bit. evaluate first rebuilds every warn and normal level from fixed bases times
 * battLimitScale and may widen some of them by app category. It then runs the one switch branch
 * for this item's criterion. Cases 1 to 10 also advance a per-criterion flag state stored on the
 * passed FlaggedAppInfo, so that state carries over between calls that pass the same appInfo. All
 * text comes from string resources reached through M2AppMonitorApplication.instance, so evaluate
 * needs that instance set.
 */
package com.pelmelix.m2appmonitor.app.criteria;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplicationCriteriaItem {

    public String packageName = "";
    /**
     * evaluate takes the app category from appInfo.category, not from this field.
     */
    public int type = 0;
    public int criteriaId = 0;
    public String label = "";
    public String details = "";
    public String summaryText = "";
    public int status = 0;
    public float score = 0;
    /**
     * Only the data branch reads it, printing it with one decimal place as the second argument of
     * the average_data_used text; evaluate never changes it.
     */
    public double updateCount = 0;
    /**
     * Selects the switch branch evaluate runs (0 overall, 1 battery through 10 analytics, 11 and
     * 12 flag mirrors, 13 last used); any other value reaches the default branch.
     */
    public int criteriaType = 0;
    /**
     * Set only by the five-argument constructor; the other constructors leave it null.
     */
    public String extraInfo;

    /**
     * Fetched once per item at construction; evaluate only uses it in the permissions branch to
     * reach the database that counts dangerous permissions.
     */
    SettingsManager criteriaHelper = SettingsManager.getInstance();

    /**
     * evaluate runs the same way whatever this flag holds.
     */
    public boolean enabled = true;

    public boolean active = true;

    /**
     * Written only by cases 1 to 10 of evaluate, true while that criterion's flag state is 1 or 2;
     * other cases leave the previous value in place.
     */
    public boolean flagged = false;

    // CRITERIA CONSTANTS
    public double batteryWarnLevel = 1200; // In Milliwatts
    /**
     * These initial values only matter before the first evaluate call, which overwrites every warn
     * and normal level from its own literal bases times battLimitScale, so editing a default here
     * alone does not change evaluation.
     */
    public double dataWarnLevel = 100000;
    public double memoryWarnLevel = 90000; // In Kb
    public double cpuWarnLevel = 60; // In Percent
    public double storageHighLevel = 308857600; // In Bytes
    public double crashHighLevel = 2; // how many crashes
    public double permissionHighLevel = 45; // level above which permissions are considered high risk
    public double notificationHighLevel = 7; // level above which notifications are considered unusual
    public double defaultThreshold = 1;
    /**
     * Compared with >= against the number of comma-separated analytics providers.
     */
    public double analyticsHighCount = 4;

    public double batteryNormalLevel = 700; // In Milliwatts
    public double dataNormalLevel = 80000;
    public double memoryNormalLevel = 60000; // In Kb
    public double cpuNormalLevel = 30; // In Percent
    public double storageNormalLevel = 200943040; // In Bytes
    /**
     * Unlike the other normal levels this is compared with >=, so at scale 1 a single crash
     * already gives status 1.
     */
    public double crashLowLevel = 1; // how many crashes
    public double permissionNormalLevel = 30; // level above which permissions are considered to be dangerous
    public double notificationNormalLevel = 1; // level above which notifications are considered unusual
    public double analyticsNormalCount = 2;

    /**
     * Parameter names cross over: typ goes to type, crit to criteriaId, and type to criteriaType,
     * which is what evaluate switches on.
     */
    public ApplicationCriteriaItem(String packName, int typ,
                                   int crit, int type, String extraInfo) {

        this.packageName = packName;
        this.type = typ;
        this.criteriaId = crit;
        this.label = "";
        this.details = "";
        this.summaryText = "";
        this.status = 0;
        this.score = 0;
        this.updateCount = 0;
        this.criteriaType = type;
        this.extraInfo = extraInfo;
    }

    /**
     * The id argument becomes criteriaType, not criteriaId, which is forced to 0; extraInfo stays
     * null.
     */
    public ApplicationCriteriaItem(String packName, int type, int id) {
        this.packageName = packName;
        this.type = type;
        this.criteriaId = 0;
        this.label = "";
        this.details = "";
        this.summaryText = "";
        this.status = 0;
        this.score = 0;
        this.updateCount = 0;
        this.criteriaType = id;
    }

    /**
     * Sets only criteriaType from id; every other field takes its reset value and extraInfo stays
     * null.
     */
    public ApplicationCriteriaItem(int id) {
        this.packageName = "";
        this.type = 0;
        this.criteriaId = 0;
        this.label = "";
        this.details = "";
        this.summaryText = "";
        this.status = 0;
        this.score = 0;
        this.updateCount = 0;
        this.criteriaType = id;
    }

    /**
     * criteriaType is 0 here, so evaluate would take the overall-flag branch.
     */
    public ApplicationCriteriaItem() {
        this.packageName = "";
        this.type = 0;
        this.criteriaId = 0;
        this.label = "";
        this.details = "";
        this.summaryText = "";
        this.status = 0;
        this.score = 0;
        this.updateCount = 0;
        this.criteriaType = 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public int getCriteriaId() {
        return criteriaId;
    }

    public String getLabel() {
        return label;
    }

    public String getSummaryText() {
        return summaryText;
    }

    public int getStatus() {
        return status;
    }

    public float getScore() {
        return score;
    }

    /**
     * No clamping here; the permissions branch can store values above 100.
     */
    public void setScore(float i) {
        score = i;
    }

    public void setUpdateCount(double i) {
        updateCount = i;
    }

    public String getDetails() {
        return details;
    }

    public int getCriteriaType() {
        return criteriaType;
    }

    /**
     * Changing this after construction switches which branch the next evaluate call runs.
     */
    public void setCriteriaType(int i) {
        criteriaType = i;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean i) {
        enabled = i;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean i) {
        active = i;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * battLimitScale multiplies every threshold, so 2 doubles the tolerance and 0.5 halves it;
     * with 0 every level is 0, so any positive reading is severe. label, status, details and
     * summaryText are built in locals and copied to the fields only after the switch. score,
     * flagged and appInfo's flag states are written as each branch runs. Branches that never call
     * setScore (11, 12, 13 and default) keep the previous score.
     */
    public void evaluate(FlaggedAppInfo appInfo, float battLimitScale) {
        // status: 0 normal, 1 medium, 2 severe
        // flag state: 1 newly flagged, 2 still flagged, 3 cleared
        String label = "";
        // These locals shadow the fields of the same names, which are only assigned at the end.
        int status = 0;
        String details = "";
        String summaryText = "";
        int appType = appInfo.category;
        // #0 and ###0 both print whole numbers, ###0.0 one decimal, and ###.## up to two decimals
        // with trailing zeros dropped; DecimalFormat rounds half-even by default, so 2.5 prints as
        // 2.
        NumberFormat formatter = new DecimalFormat("#0");
        NumberFormat formatter2 = new DecimalFormat("###0");
        NumberFormat formatter3 = new DecimalFormat("###0.0");
        NumberFormat formatter4 = new DecimalFormat("###.##");

        // adjust limit values based on the scale factor
        batteryWarnLevel = (1200 * battLimitScale);
        // Each level is rebuilt from its literal base, not from the current field, so repeated
        // calls with the same scale give the same levels; for example, scale 1.5 gives a battery
        // warn level of 1800 and a normal level of 1050.
        dataWarnLevel = (100000 * battLimitScale);
        memoryWarnLevel = (90000 * battLimitScale);
        cpuWarnLevel = (60 * battLimitScale);
        storageHighLevel = (308857600 * battLimitScale);
        crashHighLevel = (2 * battLimitScale);
        permissionHighLevel = (45 * battLimitScale);
        notificationHighLevel = (7 * battLimitScale);
        defaultThreshold = (1 * battLimitScale);
        analyticsHighCount = (4 * battLimitScale);

        batteryNormalLevel = (700 * battLimitScale);
        dataNormalLevel = (80000 * battLimitScale);
        memoryNormalLevel = (60000 * battLimitScale);
        cpuNormalLevel = (30 * battLimitScale);
        storageNormalLevel = (200943040 * battLimitScale);
        crashLowLevel = (1 * battLimitScale);
        permissionNormalLevel = (30 * battLimitScale);
        notificationNormalLevel = (1 * battLimitScale);
        analyticsNormalCount = (2 * battLimitScale);

        // adjust limits for specific app categories
        if (appType >= 23 && appType <= 28) {
            // The category sets in these four blocks do not overlap, so at most one adjusts the
            // levels. The scale factor is multiplied in again here: with battLimitScale 2 the
            // battery warn level goes 1200 × 2 = 2400, then × 1.5 × 2 = 7200. With scale 1 it is
            // simply 1800.
            batteryWarnLevel = (batteryWarnLevel * 1.5 * battLimitScale);
            memoryWarnLevel = (memoryWarnLevel * 3.1 * battLimitScale);
            cpuWarnLevel = (cpuWarnLevel * 1.5 * battLimitScale);
            storageHighLevel = (storageHighLevel * 1 * battLimitScale);

            batteryNormalLevel = (batteryNormalLevel * 1.5 * battLimitScale);
            memoryNormalLevel = (memoryNormalLevel * 3.1 * battLimitScale);
            cpuNormalLevel = (cpuNormalLevel * 1.5 * battLimitScale);
            storageNormalLevel = (storageNormalLevel * 1 * battLimitScale);

        }

        // At scale 1 the data warn level becomes 100000 × 80 = 8,000,000 and the battery warn
        // level 1560.
        if (appType == 7 || appType == 8 || appType == 29) {
            batteryWarnLevel = (batteryWarnLevel * 1.3 * battLimitScale);
            dataWarnLevel = dataWarnLevel * 80 * battLimitScale;

            batteryNormalLevel = (batteryNormalLevel * 1.3 * battLimitScale);
            dataNormalLevel = dataNormalLevel * 80 * battLimitScale;
        }

        // At scale 1 these categories get battery warn 1560, battery normal 910 and data warn
        // 1,000,000.
        if (appType == 1 || appType == 5 || appType == 9 || appType == 10 || appType == 11 || appType == 14 || appType == 18) {
            batteryWarnLevel = (batteryWarnLevel * 1.3 * battLimitScale);
            dataWarnLevel = dataWarnLevel * 10 * battLimitScale;

            batteryNormalLevel = (batteryNormalLevel * 1.3 * battLimitScale);
            dataNormalLevel = dataNormalLevel * 10 * battLimitScale;
        }

        // Same as the previous block but with a 1.2 battery factor, giving battery warn 1440 at
        // scale 1.
        if (appType == 17) {
            batteryWarnLevel = (batteryWarnLevel * 1.2 * battLimitScale);
            dataWarnLevel = (dataWarnLevel * 10 * battLimitScale);

            batteryNormalLevel = (batteryNormalLevel * 1.2 * battLimitScale);
            dataNormalLevel = (dataNormalLevel * 10 * battLimitScale);
        }

        // Queried through StatFs on every call, although only the storage branch shows it;
        // getTotalStorageMb has already truncated to whole MB, and the formatted text memoryGB
        // keeps up to two decimals.
        double deviceMemory = getTotalStorageMb() / 1024.0; // total storage in gigabytes
        String memoryGB = formatter4.format(deviceMemory);

        // Runs exactly one branch; a criteriaType with no case falls to default, which blanks the
        // text and sets status 0 but leaves score and flagged unchanged.
        switch (this.criteriaType) {
            case 0: // overall flag
                // flagStatus 2 maps to status 2 and 1 to status 1; any other value, negative or
                // larger, counts as normal, and the status-2 text starts with a space.
                if (appInfo.flagStatus == 2) {
                    details = " " + M2AppMonitorApplication.instance.getResources().getString(R.string.application_needs_attention);
                    status = 2;
                } else if (appInfo.flagStatus == 1) {
                    details = M2AppMonitorApplication.instance.getResources().getString(R.string.flagged_as_potentially_inefficient);
                    status = 1;
                } else {
                    details = M2AppMonitorApplication.instance.getResources().getString(R.string.application_running_well);
                    status = 0;
                }

                // In display mode 1 the overall row shows no sentence; status and score are still
                // computed.
                if (SettingsManager.displayMode == 1) {
                    details = "";
                }

                // Piecewise mapping of totalScore: up to 4 multiply by 7.5 (4 gives 30); up to 30
                // add 1.15 per point over 4 (10 gives 36.9, 30 gives 59.9); up to 60 add 1 per
                // point over 30 (45 gives 75); beyond 60 the score is 100. A negative totalScore
                // yields a negative score.
                if (appInfo.totalScore <= 4) {
                    score = (float) (appInfo.totalScore * 7.5);
                } else if (appInfo.totalScore <= 30) {
                    score = (float) (30 + ((appInfo.totalScore - 4) * 1.15));
                } else if (appInfo.totalScore <= 60) {
                    score = (float) (60 + (appInfo.totalScore - 30));
                } else {
                    score = 100;
                }

                label = "";
                summaryText = "";
                break;

            case 1: // battery

                // Severe only when strictly above the warn level and moderate when strictly above
                // the normal level, so at scale 1 with no category change 1200 mW is still
                // moderate and 700 mW acceptable.
                if (appInfo.battery > batteryWarnLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.battery_usage_warning);
                } else if (appInfo.battery > batteryNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.battery_usage_above_normal_values);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.battery_usage_acceptable);
                }
                // The reading is rounded to whole milliwatts, and the same unit text appears alone
                // in summaryText.
                details = M2AppMonitorApplication.instance.getResources().getString(R.string.average_battery_usage)
                        + String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.format_units_mw),
                        formatter.format(appInfo.battery));
                summaryText = String
                        .format(M2AppMonitorApplication.instance.getResources().getString(R.string.format_units_mw),
                                formatter.format(appInfo.battery));

                // The score rises linearly so the warn level scores about 66.7 and 1.5 times the
                // warn level scores 100; with warn 1200 the divisor is 18, so 600 mW scores 33.3
                // and anything over 1800 is capped at 100.
                if (appInfo.battery > batteryWarnLevel * 1.5) {
                    setScore(100);
                } else {
                    setScore((float) (appInfo.battery / (batteryWarnLevel * 0.015)));
                }

                // Flag-state step repeated in every metric branch. A severe result turns state 0
                // or 1 into 1, and 2, 3 or any larger value into 2. A non-severe result turns any
                // positive state into 3 and leaves 0 alone. So state 1 stays 1 across consecutive
                // severe calls, and a cleared state 3 that turns severe again goes straight to 2.
                if (status == 2) {
                    if (appInfo.batteryFlagState < 2) {
                        appInfo.batteryFlagState = 1;
                    } else {
                        appInfo.batteryFlagState = 2;
                    }
                } else {
                    if (appInfo.batteryFlagState > 0) {
                        appInfo.batteryFlagState = 3;
                    }
                }
                // Only states 1 and 2 count, so a cleared criterion (3) and a never-flagged one
                // (0) both read false.
                if (appInfo.batteryFlagState == 1
                        || appInfo.batteryFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;

            case 2: // data

                // Same banding on appInfo.data: at scale 1 with no category change, above 100000
                // is severe and above 80000 moderate.
                if (appInfo.data > dataWarnLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.data_usage_warning);
                } else if (appInfo.data > dataNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.data_usage_above_normal_values);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.data_usage_acceptable);
                }

                // average_data_used gets two arguments: the data value divided by 1024 as a whole
                // number inside the kb_per_min unit text (204800 becomes 200), and updateCount
                // with one decimal.
                details = M2AppMonitorApplication.instance
                        .getResources().getString(
                                R.string.average_data_used,
                                M2AppMonitorApplication.instance.getResources().getString(
                                        R.string.format_units_kb_per_min,
                                        formatter2.format(appInfo.data / 1024.0)),
                                formatter3.format(updateCount));

                summaryText = M2AppMonitorApplication.instance.getResources().getString(
                        R.string.format_units_kb_per_min,
                        formatter2.format(appInfo.data / 1024.0));

                // With warn 100000 the divisor is 1500, so data of 50000 scores 33.3 and anything
                // above 150000 scores 100.
                if (appInfo.data > dataWarnLevel * 1.5) {
                    setScore(100);
                } else {
                    setScore((float) (appInfo.data / (dataWarnLevel * 0.015)));
                }

                // Same flag-state step as battery, kept in dataFlagState.
                if (status == 2) {
                    if (appInfo.dataFlagState < 2) {
                        appInfo.dataFlagState = 1;
                    } else {
                        appInfo.dataFlagState = 2;
                    }
                } else {
                    if (appInfo.dataFlagState > 0) {
                        appInfo.dataFlagState = 3;
                    }
                }
                if (appInfo.dataFlagState == 1
                        || appInfo.dataFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;

            case 3: // memory
                // Categories 23 to 28 widen these levels: at scale 1 the warn level there is 90000
                // × 3.1 = 279000.
                if (appInfo.memory > memoryWarnLevel) {

                    status = 2;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.memory_usage_warning);
                } else if (appInfo.memory > memoryNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.memory_usage_above_normal_values);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.memory_usage_acceptable);
                }
                // Divided by 1024 and printed as a whole number, so 61440 becomes 60.
                details = M2AppMonitorApplication.instance.getResources().getString(R.string.average_of_mb_used,
                        formatter2.format(appInfo.memory / 1024.0));
                summaryText = String
                        .format(M2AppMonitorApplication.instance.getResources().getString(R.string.format_units_mb),
                                formatter2.format(appInfo.memory / 1024.0));

                // With warn 90000 the divisor is 1350, so 45000 scores 33.3 and anything above
                // 135000 scores 100.
                if (appInfo.memory > memoryWarnLevel * 1.5) {
                    setScore(100);
                } else {
                    setScore((float) (appInfo.memory / (memoryWarnLevel * 0.015)));
                }

                if (status == 2) {
                    if (appInfo.memoryFlagState < 2) {
                        appInfo.memoryFlagState = 1;
                        // Logs on every severe evaluation while the state is still 0 or 1, not
                        // only the first.
                        Log.d("ApplicationCriteriaItemVO", "Setting Memory Flag: Name" + appInfo.packageName);
                    } else {
                        appInfo.memoryFlagState = 2;
                    }
                } else {
                    if (appInfo.memoryFlagState > 0) {
                        appInfo.memoryFlagState = 3;
                    }
                }
                if (appInfo.memoryFlagState == 1
                        || appInfo.memoryFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;

            case 4: // cpu
                // At scale 1 the levels are 60 and 30, both compared strictly; each band picks its
                // label resource exactly as written below.
                if (appInfo.cpu > cpuWarnLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.cpu_usage_above_normal_values);
                } else if (appInfo.cpu > cpuNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.cpu_usage_warning);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.cpu_usage_acceptable);
                }
                // The cast truncates, so 45.9 shows as 45, and the shown percentage is capped at
                // 100 even when the reading is larger.
                int cpuPercentage = (int) appInfo.cpu;
                if (cpuPercentage > 100) {
                    cpuPercentage = 100;
                }
                details = M2AppMonitorApplication.instance.getResources().getString(R.string.average_cpu_usage)
                        + M2AppMonitorApplication.instance.getResources().getString(R.string.format_units_percent,
                        formatter.format(cpuPercentage));
                summaryText = M2AppMonitorApplication.instance.getResources().getString(R.string.format_units_percent,
                        formatter.format(cpuPercentage));

                // The score is the reading itself, keeping its fraction, capped at 100.
                if (appInfo.cpu > 100) {
                    setScore(100);
                } else {
                    setScore((float) appInfo.cpu);
                }

                // Same flag-state step, in cpuFlagState.
                if (status == 2) {
                    if (appInfo.cpuFlagState < 2) {
                        appInfo.cpuFlagState = 1;
                    } else {
                        appInfo.cpuFlagState = 2;
                    }
                } else {
                    if (appInfo.cpuFlagState > 0) {
                        appInfo.cpuFlagState = 3;
                    }
                }
                if (appInfo.cpuFlagState == 1
                        || appInfo.cpuFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;


            case 5: // crashes
                // At scale 1 three or more crashes are severe (strictly above 2) and one or two
                // are moderate (at least 1).
                if (appInfo.crashCount > crashHighLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.application_has_crashed_several_times);
                } else if (appInfo.crashCount >= crashLowLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.application_has_crashed_at_least_once);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.application_has_never_crashed);
                }
                // Zero crashes force status 0 and score 0 whatever the scaled levels say, which
                // matters when battLimitScale is 0. Otherwise the score steps by count: 1 gives
                // 60, 2 gives 70, 3 gives 80, 4 or 5 give 90, and more than 5 give 100. A negative
                // count sets no score, so the previous one stays.
                if (appInfo.crashCount == 0) {
                    status = 0;
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.application_has_never_crashed);
                    setScore(0);
                } else if (appInfo.crashCount > 5) {
                    setScore(100);
                } else if (appInfo.crashCount > 3) {
                    setScore(90);
                } else if (appInfo.crashCount > 2) {
                    setScore(80);
                } else if (appInfo.crashCount > 1) {
                    setScore(70);
                } else if (appInfo.crashCount > 0) {
                    setScore(60);
                }
                details = M2AppMonitorApplication.instance
                        .getResources().getString(R.string.crashes_since_last_install, Integer.toString(appInfo.crashCount));
                // The singular resource is used only for exactly one crash; every other count,
                // including 0, uses the plural.
                if (appInfo.crashCount == 1) {
                    summaryText = M2AppMonitorApplication.instance.getResources().getString(R.string.crash_count, Integer.toString(appInfo.crashCount));
                } else {
                    summaryText = M2AppMonitorApplication.instance.getResources().getString(R.string.crashes_count, Integer.toString(appInfo.crashCount));
                }

                // Same flag-state step, in crashFlagState.
                if (status == 2) {
                    if (appInfo.crashFlagState < 2) {
                        appInfo.crashFlagState = 1;
                    } else {
                        appInfo.crashFlagState = 2;
                    }
                } else {
                    if (appInfo.crashFlagState > 0) {
                        appInfo.crashFlagState = 3;
                    }
                }
                if (appInfo.crashFlagState == 1
                        || appInfo.crashFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;


            case 6: // permissions


                Log.d("ApplicationCriteriaItemVO", "App:" + appInfo.packageName + ", Permission Weight:" + appInfo.permissionWeight + ", Thresh:" + permissionHighLevel);

                // At scale 1 a weight above 45 is high risk and above 30 moderate.
                if (appInfo.permissionWeight > permissionHighLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.permissions_risk_high);
                } else if (appInfo.permissionWeight > permissionNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.permissions_risk_moderate);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.permissions_risk_low);
                }
                // split is called directly on appInfo.permissions, so it must not be null. details
                // gets the number of space-separated pieces minus one plus the value from
                // countDangerousPermissions; summaryText shows only the latter.
                String permissionString = appInfo.permissions;
                String[] permissionCount = permissionString.split(" ");
                int permissionRisk = criteriaHelper.analytics.database.countDangerousPermissions(permissionString);
                details = M2AppMonitorApplication.instance.getResources().getString(R.string.permissions_message,
                        permissionCount.length - 1, permissionRisk);
                summaryText = M2AppMonitorApplication.instance
                        .getResources().getString(R.string.flagged_lower_case,
                                permissionRisk);

                // Either way the score is the raw permission weight, so a weight above 100 gives a
                // score above 100.
                if (appInfo.permissionWeight > 100) {
                    setScore((float) appInfo.permissionWeight);
                } else {
                    setScore((float) appInfo.permissionWeight);
                }


                // Same flag-state step, in permissionsFlagState.
                if (status == 2) {
                    if (appInfo.permissionsFlagState < 2) {
                        appInfo.permissionsFlagState = 1;
                    } else {
                        appInfo.permissionsFlagState = 2;
                    }
                } else {
                    if (appInfo.permissionsFlagState > 0) {
                        appInfo.permissionsFlagState = 3;
                    }
                }
                if (appInfo.permissionsFlagState == 1
                        || appInfo.permissionsFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;


            case 7: // storage
                // Compared in bytes: at scale 1, above 308857600 is high and above 200943040
                // moderate.
                if (appInfo.apkSize > storageHighLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.storage_use_high);
                } else if (appInfo.apkSize > storageNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.storage_use_moderate);
                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.storage_use_acceptable);
                }

                double storageUsed = appInfo.apkSize / (1024 * 1024.0); // in MB

                String storageStr = formatter4.format(storageUsed); // up to 2 decimal places

                // Sizes up to 10 MB keep up to two decimals (3.456 becomes 3.46); larger ones
                // print as whole numbers (123.6 becomes 124).
                if (storageUsed > 10)
                    storageStr = formatter2.format(storageUsed);

                // details shows the app size next to the device's total storage from memoryGB.
                details = String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.formatted_storage_size),
                        storageStr, memoryGB);
                summaryText = String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.format_units_mb),
                        storageStr);


                // Both sides are in KB, giving the same 1.5 times cap as the other metrics: at
                // scale 1 an APK exactly at the high level scores about 66.7, and one above about
                // 441.8 MB scores 100.
                if (appInfo.apkSize / 1024 > (storageHighLevel / 1024.0) * 1.5) {
                    setScore(100);
                } else {
                    setScore((float) ((appInfo.apkSize / 1024) / ((storageHighLevel / 1024.0) * 0.015)));
                }

                // Same flag-state step, in storageFlagState.
                if (status == 2) {
                    if (appInfo.storageFlagState < 2) {
                        appInfo.storageFlagState = 1;
                    } else {
                        appInfo.storageFlagState = 2;
                    }
                } else {
                    if (appInfo.storageFlagState > 0) {
                        appInfo.storageFlagState = 3;
                    }
                }
                if (appInfo.storageFlagState == 1
                        || appInfo.storageFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;

            case 8: // notifications
                // The score is fixed per band: 75 above notificationHighLevel (7 at scale 1), 50
                // above the normal level (1), otherwise 0; both upper bands share one label.
                if (appInfo.notificationScore > notificationHighLevel) {
                    status = 2;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.extra_notification_types_detected);
                    setScore(75);

                } else if (appInfo.notificationScore > notificationNormalLevel) {
                    status = 1;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.extra_notification_types_detected);
                    setScore(50);

                } else {
                    status = 0;
                    label = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.typical_androd_notifications_available);
                    setScore(0);
                }

                // The method count comes from the permissions string, independently of
                // notificationScore, which alone decided status and score.
                int numNotificationMethods = countNotificationMethods(appInfo.permissions);
                if (numNotificationMethods == 0) {
                    details = M2AppMonitorApplication.instance.getResources().getString(R.string.typical_android_notification_methods_detected);
                } else {
                    details = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.extra_notification_methods_detected, numNotificationMethods);
                }
                summaryText = M2AppMonitorApplication.instance
                        .getResources().getString(R.string.flagged_lower_case, numNotificationMethods);


                // Same flag-state step, in notificationFlagState.
                if (status == 2) {
                    if (appInfo.notificationFlagState < 2) {
                        appInfo.notificationFlagState = 1;
                    } else {
                        appInfo.notificationFlagState = 2;
                    }
                } else {
                    if (appInfo.notificationFlagState > 0) {
                        appInfo.notificationFlagState = 3;
                    }
                }
                if (appInfo.notificationFlagState == 1
                        || appInfo.notificationFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;

            case 9: // update frequency
                long currentTime = System.currentTimeMillis();
                double months = (currentTime - appInfo.installDate) / 2.62974E09; // about one month in milliseconds
                double averageDailyUpdates = 0;
                // The rate is updates per month rounded up, so any positive total gives at least
                // 1: 3 updates over 6 months is 0.5, rounded to 1 (moderate, score 50), and 13
                // over 6 months is about 2.17, rounded to 3 (high, score 80).
                if (appInfo.totalUpdates > 0) {
                    averageDailyUpdates = Math.ceil(appInfo.totalUpdates / months);
                }

                // In the first month the raw total decides instead: 1 gives 40 and 2 gives 65
                // (both status 1), 3 gives 80, 4 gives 90 and more give 100 (status 2).
                // summaryText uses singular wording only for exactly one update.
                if (months < 1) {
                    if (appInfo.totalUpdates == 0) {
                        status = 0;
                        details = M2AppMonitorApplication.instance.getResources().getString(R.string.no_updates_to_date);
                        label = M2AppMonitorApplication.instance.getResources().getString(R.string.no_sign_of_update_abuse);
                        setScore(0);
                    } else {
                        label = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.updates_detected_within_first_month_of_install);
                        details = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.updates_detected_within_first_month_of_install);
                        if (appInfo.totalUpdates == 1) {
                            status = 1;
                            setScore(40);
                        } else if (appInfo.totalUpdates == 2) {
                            setScore(65);
                            status = 1;
                        } else if (appInfo.totalUpdates == 3) {
                            setScore(80);
                            status = 2;
                        } else if (appInfo.totalUpdates == 4) {
                            setScore(90);
                            status = 2;
                        } else if (appInfo.totalUpdates > 4) {
                            setScore(100);
                            status = 2;
                        }
                    }

                    if (appInfo.totalUpdates == 1) {
                        summaryText = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.update_lower_case, formatter4.format(appInfo.totalUpdates));
                    } else {
                        summaryText = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.updates_lower_case, formatter4.format(appInfo.totalUpdates));
                    }


                } else {
                    // The rate is 0 only when totalUpdates is not positive, because a positive
                    // total rounds up to at least 1; a rate of exactly 1 lands in the moderate
                    // band.
                    if (averageDailyUpdates == 0) {
                        status = 0;
                        details = " " + M2AppMonitorApplication.instance.getResources().getString(R.string.no_updates_per_month);
                        label = M2AppMonitorApplication.instance.getResources().getString(R.string.no_sign_of_update_abuse);
                        setScore(0);
                    } else if (averageDailyUpdates > 1) {
                        status = 2;
                        details = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.average_updates_per_month,
                                        formatter4.format(averageDailyUpdates));
                        label = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.high_rate_of_updates_detected);
                        setScore(80);
                    } else if (averageDailyUpdates > .5) {
                        status = 1;
                        details = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.average_updates_per_month,
                                        formatter4.format(averageDailyUpdates));
                        label = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.moderate_rate_of_updates_detected);
                        setScore(50);
                    } else {
                        status = 0;
                        details = M2AppMonitorApplication.instance
                                .getResources().getString(R.string.average_updates_per_month,
                                        formatter4.format(averageDailyUpdates));
                        label = M2AppMonitorApplication.instance.getResources().getString(R.string.no_sign_of_update_abuse);
                        setScore(0);
                    }

                    summaryText = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.updates_per_month, formatter4.format(averageDailyUpdates));
                }

                // Same flag-state step, in frequencyFlagState.
                if (status == 2) {
                    if (appInfo.frequencyFlagState < 2) {
                        appInfo.frequencyFlagState = 1;
                    } else {
                        appInfo.frequencyFlagState = 2;
                    }
                } else {
                    if (appInfo.frequencyFlagState > 0) {
                        appInfo.frequencyFlagState = 3;
                    }
                }

                if (appInfo.frequencyFlagState == 1
                        || appInfo.frequencyFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }

                break;

            case 10: // analytics providers
                // String.split on an empty string returns one empty element, hence the explicit
                // reset to 0; a non-empty list counts its comma-separated pieces, so a,b gives 2.
                String companyList = appInfo.analyticProviders;
                String companies[] = companyList.split(",");
                int companyCount = companies.length;
                if (companyList.equals("")) {
                    companyCount = 0;
                }

                if (companyCount > 0) {
                    details = M2AppMonitorApplication.instance
                            .getResources().getString(R.string.analytics_companies_detected, companyCount);
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.detected,
                            appInfo.analyticProviders);
                } else {
                    details = M2AppMonitorApplication.instance.getResources().getString(R.string.no_analytics_providers_detected);
                    label = M2AppMonitorApplication.instance.getResources().getString(R.string.no_analytics_detected);
                }
                summaryText = String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.analytics_lower_case),
                        Integer.toString(companyCount));

                // The score depends only on the count: 0 gives 0, 1 gives 25, and 2 or more give
                // 75. At scale 1 two or three providers give status 1, and four or more give
                // status 2.
                if (companyCount < 1) {
                    setScore(0);
                } else if (companyCount == 1) {
                    setScore(25);
                } else if (companyCount > 1) {
                    setScore(75);
                }

                if (companyCount >= analyticsHighCount) {
                    status = 2;
                } else if (companyCount >= analyticsNormalCount) {
                    status = 1;
                } else {
                    status = 0;
                }

                // Same flag-state step, in analyticsFlagState.
                if (status == 2) {
                    if (appInfo.analyticsFlagState < 2) {
                        appInfo.analyticsFlagState = 1;
                    } else {
                        appInfo.analyticsFlagState = 2;
                    }
                } else {
                    if (appInfo.analyticsFlagState > 0) {
                        appInfo.analyticsFlagState = 3;
                    }
                }
                if (appInfo.analyticsFlagState == 1
                        || appInfo.analyticsFlagState == 2) {
                    flagged = true;
                } else {
                    flagged = false;
                }
                break;

            case 11:
                // Cases 11 and 12 only mirror the overall flagStatus into status and blank all
                // text; score and flagged keep their previous values.
                if (appInfo.flagStatus == 2) {
                    status = 2;
                } else if (appInfo.flagStatus == 1) {
                    status = 1;
                } else {
                    status = 0;
                }
                details = "";
                label = "";
                summaryText = "";
                break;

            case 12:
                if (appInfo.flagStatus == 2) {
                    status = 2;
                } else if (appInfo.flagStatus == 1) {
                    status = 1;
                } else {
                    status = 0;
                }
                label = "";
                details = "";
                summaryText = "";
                break;

            case 13: // last used
                if (appInfo.flagStatus == 2) {
                    status = 2;
                } else if (appInfo.flagStatus == 1) {
                    status = 1;
                } else {
                    status = 0;
                }


                Date lastUsedDate = new Date(appInfo.creationTime);
                SimpleDateFormat lastUsedformatter = new SimpleDateFormat("MMMM dd, yyyy");
                // If creationTime is at most one second after installDate, or earlier, the date
                // shows as --; otherwise it shows full month name, day and year in the default
                // locale.
                if (appInfo.creationTime - 1000 < appInfo.installDate) {
                    details = M2AppMonitorApplication.instance.getResources().getString(R.string.last_used) + " --";
                } else {
                    details = M2AppMonitorApplication.instance.getResources().getString(R.string.last_used)
                            + " " + lastUsedformatter.format(lastUsedDate);
                }

                label = "";
                summaryText = "";

                break;
            default:
                label = "";
                status = 0;
                details = "";
                summaryText = "";
                break;
        }
        // The fields are updated only here, so a branch that throws partway leaves the previous
        // text and status in place, while score or a flag state may already have changed.
        this.status = status;
        this.details = details;
        this.summaryText = summaryText;
        this.label = label;
    }

    /**
     * Case-sensitive substring test; a null in either argument throws NullPointerException.
     */
    public boolean containsText(String mainString, String containsWord) {
        return mainString.contains(containsWord);
    }

    /**
     * Multiplies block count by block size for the data directory, with both cast to long first
     * because the product overflows int on partitions over 2 GB. Integer division truncates to
     * whole MB: 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, giving 3906.
     */
    public long getTotalStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) stat.getBlockCount() * (long) stat.getBlockSize()) / (1024 * 1024);
    }

    /**
     * Counts how many of three markers occur anywhere in the string, each at most once, so the
     * result is 0 to 3. Matching is by substring, so any permission name containing NOTIFICATION
     * counts for that marker, and several matching names still add only 1.
     */
    public int countNotificationMethods(String notificationList) {
        int methodCount = 0;

        String compareString = "INSTALL_SHORTCUT";
        if (notificationList.contains(compareString))
            methodCount++;


        compareString = "STATUS_BAR";
        if (notificationList.contains(compareString))
            methodCount++;


        compareString = "NOTIFICATION";
        if (notificationList.contains(compareString))
            methodCount++;


        return methodCount;
    }

}
