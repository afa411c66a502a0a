package com.pelmelix.m2appinsight.sdk.i;

/**
 * Storage sizes of one package in megabytes; all sizes are 0 when they could not be read.
 */
public class StorageInfo {
    private final String packageName;
    private double dataSize, codeSize, cacheSize;
    private double externalDataSize, externalCacheSize, externalMediaSize, externalObbSize;

    public StorageInfo(String packageName) {
        this.packageName = packageName;
    }

    public StorageInfo(String packageName, double dataSize, double codeSize, double cacheSize,
            double externalDataSize, double externalCacheSize, double externalMediaSize,
            double externalObbSize) {
        this.packageName = packageName;
        this.dataSize = dataSize;
        this.codeSize = codeSize;
        this.cacheSize = cacheSize;
        this.externalDataSize = externalDataSize;
        this.externalCacheSize = externalCacheSize;
        this.externalMediaSize = externalMediaSize;
        this.externalObbSize = externalObbSize;
    }

    public double getDataSize() { return dataSize; }
    public double getCodeSize() { return codeSize; }
    public double getCacheSize() { return cacheSize; }
    public double getExternalDataSize() { return externalDataSize; }
    public double getExternalCacheSize() { return externalCacheSize; }
    public double getExternalMediaSize() { return externalMediaSize; }
    public double getExternalObbSize() { return externalObbSize; }
}
