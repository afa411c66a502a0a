package com.pelmelix.m2appmonitor.sdk.batterytracker;

import android.app.ActivityManager;

import java.util.List;

/**
 * Finds the app the user sees from the importance of the running processes.
 */
public class ForegroundDetector {
    final ActivityManager activityManager;

    public ForegroundDetector(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * @return the uid of the first process with foreground importance, or -1 when none is
     * visible (from API 22 only the caller's own processes are listed).
     */
    public int getForegroundUid() {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return info.uid;
            }
        }
        return -1;
    }
}
