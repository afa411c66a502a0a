package com.pelmelix.m2appinsight.sdk.i;

/**
 * Scan progress sent to setup clients: the app being scanned and the percentage done.
 */
public class ProgressUpdate {
    public String appName = "";
    public double percent = 0;

    public ProgressUpdate() {
    }

    public ProgressUpdate(String appName, double percent) {
        set(appName, percent);
    }

    public void set(String appName, double percent) {
        this.appName = appName;
        this.percent = percent;
    }
}
