package com.pelmelix.m2appinsight.sdk.i;

/**
 * Traffic baselines and flags of one uid, kept across a database update.
 */
public class AppSnapshot {
    public int uid;
    public long startTime;
    public long endTime;
    public boolean initialized;
    public long lastTimestamp;
    public long lastDuration;
    public boolean inForeground;
    public boolean isScreenOn;
    public long rawTotal;

    public AppSnapshot(int uid, long startTime, long endTime, boolean initialized, long lastTimestamp,
            long lastDuration, boolean inForeground, boolean isScreenOn, long rawTotal) {
        this.uid = uid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.initialized = initialized;
        this.lastTimestamp = lastTimestamp;
        this.lastDuration = lastDuration;
        this.inForeground = inForeground;
        this.isScreenOn = isScreenOn;
        this.rawTotal = rawTotal;
    }
}
