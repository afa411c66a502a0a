/*
 * Accumulates usage figures and sessions. addSession appends sessions to a lazily created list.
 * recomputeAverages folds the per-item ProcessStats gathered in itemsById into running averages,
 * and addCpuSample, addLoadSample and addDrainSample fold single samples the same way; each of
 * these skips values of zero or less. merge combines another summary into this one: flags are
 * OR-ed, the higher peak and max interval and the lower min interval are kept, totals are added
 * when ignoreOpenEnded is false, and average fields are added as sums.
 */
package com.pelmelix.m2appinsight.sdk.i;

import java.util.ArrayList;
import java.util.HashMap;

public class UsageSummary {
    /**
     * Aggregated usage values and the sessions they were collected from.
     */
    public boolean hasSessions = false;
    /**
     * Null until the first addSession, so check hasSessions before reading it.
     */
    public ArrayList<ProcessErrorInfo> sessions;

    public long peakUsage = 0;

    public boolean flagged = false;

    public int memorySampleCount = 0;
    public int cpuSampleCount = 0;
    public int networkSampleCount = 0;
    public int batterySampleCount = 0;

    public long minInterval = 0;
    public long maxInterval = 0;
    public long storedTotal = 0;
    public long storedCount = 0;
    public int defaultLevel = 2;

    public boolean initialized = false;

    public String label = "";

    /**
     * recomputeAverages casts every value to ProcessStats and clearItems empties the map, while
     * the averages themselves outlive the items.
     */
    public HashMap<Integer, ProcessStats> itemsById = new HashMap<Integer, ProcessStats>();

    public int uid = 0;

    public long endTime = 0;

    public long startTime = 0;

    public long totalCpu = 0;

    public long totalMemory = 0;

    public long totalNetwork = 0;

    public long totalBattery = 0;

    public boolean inForeground = false;

    public long rawTotal = 0;

    public long lastTimestamp = 0;

    public long lastDuration = 0;

    public long avgMemory = 0;

    public long avgCpu = 0;

    public long avgNetwork = 0;

    public long totalData = 0;

    public int entryCount = 0;
    public int avgBattery = 0;

    public int sessionCount = 0;

    public Double avgLoad = Double.valueOf(0);
    public int loadSamples = 0;

    public Double avgDrain = Double.valueOf(0);
    public int drainSamples = 0;

    public boolean isScreenOn = false;
    public UsageSummary() {
        minInterval = 0;
        maxInterval = 0;
        storedTotal = 0;
        storedCount = 0;
    }

    public void addSession(ProcessErrorInfo session) {
        // The first call creates the list and sets hasSessions, and sessionCount goes up by one on
        // either path.
        if (!hasSessions) {
            sessions = new ArrayList();
            sessions.add(session);
            sessionCount = sessionCount + 1;
            hasSessions = true;
        } else {
            sessions.add(session);
            sessionCount = sessionCount + 1;
        }
    }

    /**
     * Sums each metric over all itemsById values, which must all be ProcessStats, and folds a
     * positive sum into that metric's running average as one sample. Example: avgMemory 10 over 2
     * samples and a new sum of 40 gives (10*2+40)/3 = 20. A sum of zero or less leaves the average
     * and its count unchanged.
     */
    public void recomputeAverages() {
        int newAverage;
        int thisSample;
        entryCount = 0;
        newAverage = 0;
        thisSample = 0;
        int newNetAverage;
        int newBatAverage;

        newNetAverage = 0;
        newBatAverage = 0;

        // entryCount was reset above and ends as the number of map values summed.
        for (Object obj : itemsById.values()) {
            ProcessStats stats = (ProcessStats) obj;
            newAverage += stats.memoryKb;
            thisSample += stats.foregroundCpu;
            newNetAverage += stats.backgroundCpu;
            newBatAverage += stats.threadCount;
            entryCount += 1;
        }

        // Each metric keeps its own sample count, so a pass where only memory is positive adds a
        // memory sample and leaves the other counts alone.
        if (newAverage > 0) {
            avgMemory = ((avgMemory * memorySampleCount + newAverage) / (memorySampleCount + 1));
            memorySampleCount++;
        }
        if (thisSample > 0) {
            avgCpu = ((avgCpu * cpuSampleCount + thisSample) / (cpuSampleCount + 1));
            cpuSampleCount++;
        }
        if (newNetAverage > 0) {
            avgNetwork = ((avgNetwork * networkSampleCount + newNetAverage) / (networkSampleCount + 1));
            networkSampleCount++;
        }
        if (newBatAverage > 0) {
            avgBattery = ((avgBattery * batterySampleCount + newBatAverage) / (batterySampleCount + 1));
            batterySampleCount++;
        }

        // sessionCount is resynced to the list size here, so counts that merge added without any
        // session objects are replaced.
        if (sessions != null) {
            sessionCount = sessions.size();
        }
    }

    public void clearItems() {
        // Only the items are removed; averages and sample counts remain, so the next
        // recomputeAverages adds one more sample to them.
        itemsById.clear();
    }

    public void addCpuSample(long sample) {
        // Records a simple running average.
        if (sample > 0) {
            avgCpu = ((avgCpu * cpuSampleCount + sample) / (cpuSampleCount + 1));
            cpuSampleCount++;
        }
    }

    public void addLoadSample(Double sample) {
        // Unboxing a null sample throws NullPointerException. Example: avgLoad 0.5 over 1 sample
        // and a sample of 1.5 give (0.5*1+1.5)/2 = 1.0.
        if (sample > 0) {
            avgLoad = ((avgLoad * loadSamples + sample) / (loadSamples + 1));
            loadSamples++;
        }
    }

    public void addDrainSample(Double sample) {
        if (sample > 0) {
            avgDrain = ((avgDrain * drainSamples + sample) / (drainSamples + 1));
            drainSamples++;
        }
    }

    public void merge(UsageSummary oldHistorical, boolean ignoreOpenEnded) {
        // hasSessions becomes true when either side has sessions, but no session objects or list
        // are copied.
        if (hasSessions || oldHistorical.hasSessions) {
            hasSessions = true;
        }
        if (peakUsage < oldHistorical.peakUsage) {
            peakUsage = oldHistorical.peakUsage;
        }
        if (flagged || oldHistorical.flagged) {
            flagged = true;
        }
        // ignore open ended samples
        if (!ignoreOpenEnded) {
            // Each guarded add happens only when the other value raises the sum. For example,
            // totalCpu 100 with 50 gives 150 but with -20 stays 100, and a long sum that wraps
            // past Long.MAX_VALUE is skipped.
            if (avgLoad < (avgLoad + oldHistorical.avgLoad)) {
                avgLoad = avgLoad + oldHistorical.avgLoad;
            }
            if (avgDrain < (avgDrain + oldHistorical.avgDrain)) {
                avgDrain = avgDrain + oldHistorical.avgDrain;
            }
            if (totalCpu < (totalCpu + oldHistorical.totalCpu)) {
                totalCpu += oldHistorical.totalCpu;
            }
            if (totalMemory < (totalMemory + oldHistorical.totalMemory)) {
                totalMemory += oldHistorical.totalMemory;
            }
            if (totalData < (totalData + oldHistorical.totalData)) {
                totalData += oldHistorical.totalData;
            }
            if (totalBattery < (totalBattery + oldHistorical.totalBattery)) {
                totalBattery += oldHistorical.totalBattery;
            }
            if (totalNetwork < (totalNetwork + oldHistorical.totalNetwork)) {
                totalNetwork += oldHistorical.totalNetwork;
            }
        }

        // These are added whatever ignoreOpenEnded is, giving a sum of the two averages: avgMemory
        // 10 and 20 give 30.
        avgMemory += oldHistorical.avgMemory;
        avgCpu += oldHistorical.avgCpu;
        avgNetwork += oldHistorical.avgNetwork;
        sessionCount += oldHistorical.sessionCount;
        // Keeps the smaller minInterval and the larger maxInterval of the two.
        if (minInterval > oldHistorical.minInterval) {
            minInterval = oldHistorical.minInterval;
        }
        if (maxInterval < oldHistorical.maxInterval) {
            maxInterval = oldHistorical.maxInterval;
        }
    }
}
