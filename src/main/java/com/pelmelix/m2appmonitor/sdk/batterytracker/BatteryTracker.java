package com.pelmelix.m2appmonitor.sdk.batterytracker;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.net.TrafficStats;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Estimates the power each running uid draws, in mW, on its own timer thread: 300 ms after
 * onStart and then every 30 s. A uid's power is its share of the CPU jiffies in /proc/stat
 * times the full-load CPU power, plus radio power for its traffic, plus the display power
 * (from the brightness setting) for the foreground uid while the screen is on. The first
 * sample only sets the counters; each later one replaces oldPower.
 */
public class BatteryTracker {

    /** CPU power with every core busy. */
    static final double CPU_FULL_MW = 434.0;
    /** Display power per brightness step (0-255). */
    static final double SCREEN_MW_PER_LEVEL = 2.4;
    /** Radio power while transmitting at or above RADIO_FULL_BYTES_PER_SEC. */
    static final double RADIO_ACTIVE_MW = 710.0;
    static final double RADIO_FULL_BYTES_PER_SEC = 15000.0;

    /** The power of each uid over the last interval, or null before the second sample. */
    public static volatile List<UidInfo> oldPower = null;

    final Service service;
    final ActivityManager activityManager;
    final ForegroundDetector foregroundDetector;
    private Timer timer;

    private long lastTotalJiffies = 0;
    /** elapsedRealtime of the last sample, 0 before the first. */
    private long lastSampleTime = 0;
    /** uid -> {cpu jiffies, bytes} at the last sample. */
    private SparseArray<long[]> lastCounters = new SparseArray<long[]>();

    public BatteryTracker(Service service) {
        this.service = service;
        activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        foregroundDetector = new ForegroundDetector(activityManager);
    }

    public void onStart() {
        if (timer != null) return;
        timer = new Timer("BatteryTracker", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    sample();
                } catch (Exception e) {
                    Log.e("BatteryTracker", "sample failed", e);
                }
            }
        }, 300L, 30000L);
    }

    public void onDestroy() {
        if (timer != null) timer.cancel();
        timer = null;
        oldPower = null;
    }

    @SuppressWarnings("deprecation")
    void sample() {
        long totalJiffies = readTotalJiffies();
        long now = SystemClock.elapsedRealtime();

        // Sum the jiffies of each uid's processes
        SparseArray<long[]> counters = new SparseArray<long[]>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                long[] c = counters.get(info.uid);
                if (c == null) {
                    c = new long[2];
                    counters.put(info.uid, c);
                }
                c[0] += readProcessJiffies(info.pid);
            }
        }

        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        boolean screenOn = powerManager == null || powerManager.isScreenOn();
        int foregroundUid = screenOn ? foregroundDetector.getForegroundUid() : -1;
        double screenPower = SCREEN_MW_PER_LEVEL
                * Settings.System.getInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);

        List<UidInfo> power = new ArrayList<UidInfo>();
        long jiffies = totalJiffies - lastTotalJiffies;
        double seconds = (now - lastSampleTime) / 1000.0;
        for (int i = 0; i < counters.size(); i++) {
            int uid = counters.keyAt(i);
            long[] c = counters.valueAt(i);
            // UNSUPPORTED (-1) counts as no traffic.
            c[1] = Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));

            long[] last = lastCounters.get(uid);
            if (last == null || seconds <= 0) continue;

            // A process that ended since the last sample makes a delta negative; it counts as 0.
            double cpuShare = jiffies <= 0 ? 0 : Math.min(1.0, Math.max(0, c[0] - last[0]) / (double) jiffies);
            double bytesPerSec = Math.max(0, c[1] - last[1]) / seconds;

            UidInfo info = new UidInfo();
            info.uid = uid;
            info.currentPower = CPU_FULL_MW * cpuShare
                    + RADIO_ACTIVE_MW * Math.min(1.0, bytesPerSec / RADIO_FULL_BYTES_PER_SEC)
                    + (uid == foregroundUid ? screenPower : 0);
            power.add(info);
        }

        if (lastSampleTime > 0) oldPower = power;
        lastCounters = counters;
        lastTotalJiffies = totalJiffies;
        lastSampleTime = now;
    }

    /**
     * Sums the fields of the aggregate "cpu" line of /proc/stat; 0 when it cannot be read.
     */
    static long readTotalJiffies() {
        String line = readLine("/proc/stat");
        long total = 0;
        if (line == null || !line.startsWith("cpu ")) return 0;
        String[] fields = line.trim().split("\\s+");
        for (int i = 1; i < fields.length; i++) {
            try { total += Long.parseLong(fields[i]); } catch (NumberFormatException e) { }
        }
        return total;
    }

    /**
     * utime + stime of /proc/[pid]/stat, fields 14 and 15; the fields are counted after the
     * command name in parentheses, which may hold spaces. 0 when the process is gone.
     */
    static long readProcessJiffies(int pid) {
        String line = readLine("/proc/" + pid + "/stat");
        if (line == null || line.lastIndexOf(')') < 0) return 0;
        String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
        try {
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String readLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) try { reader.close(); } catch (IOException e) { }
        }
    }
}
