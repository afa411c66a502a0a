package com.pelmelix.m2appinsight.sdk.i;

/**
 * One row of an app ranking: the app, the ranked value and the text shown for it.
 */
public class AppUsageEntry {
    public int uid = 0;
    public String name = "";
    public String packageName = "";
    public double value = 0;
    public String label = "";
}
