package com.pelmelix.m2appinsight.sdk.i;

/**
 * An app seen during the current session: its uid, label and package name.
 */
public class AppEntry {
    private final int uid;
    private final String appLabel;
    private final String packageName;

    public AppEntry(int uid, String appLabel, String packageName) {
        this.uid = uid;
        this.appLabel = appLabel;
        this.packageName = packageName;
    }

    public int getUid() { return uid; }
    public String getAppLabel() { return appLabel; }
    public String getPackageName() { return packageName; }
}
