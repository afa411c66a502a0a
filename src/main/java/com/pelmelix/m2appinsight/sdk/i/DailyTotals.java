package com.pelmelix.m2appinsight.sdk.i;

/**
 * Device-wide totals for one collection period, and the single stats row they are added to. Byte
 * counters are taken against start values; a start of 0 or less means no baseline yet.
 */
public class DailyTotals {
    public float batteryDrained = 0;
    public long batteryCollectDuration = 0;
    public float avgCpu = 0;
    public int cpuCounter = 0;
    public float avgMemory = 0;
    public int memoryCounter = 0;
    public float dataTotal = 0;
    public float dataWifi = 0;
    public float dataMobile = 0;
    public long duration = 0;

    /**
     * elapsedRealtime at the first sample of the period; -1 until then.
     */
    public long startTime = -1;
    public long totalMemoryKb = 0;

    public long mobileRx = 0, mobileRxStart = 0;
    public long mobileTx = 0, mobileTxStart = 0;
    public long totalRx = 0, totalRxStart = 0;
    public long totalTx = 0, totalTxStart = 0;

    /**
     * Folds a busy fraction into the running cpu average; a NaN or negative sample is skipped.
     */
    public void addCpuSample(float sample) {
        if (sample >= 0) {
            avgCpu = (avgCpu * cpuCounter + sample) / (cpuCounter + 1);
            cpuCounter++;
        }
    }

    /**
     * Folds a used-memory reading in kB into the running memory average; negative samples are
     * skipped.
     */
    public void addMemorySample(long sample) {
        if (sample >= 0) {
            avgMemory = (avgMemory * memoryCounter + sample) / (memoryCounter + 1);
            memoryCounter++;
        }
    }
}
