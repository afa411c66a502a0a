package com.pelmelix.m2appinsight.sdk.i;

/**
 * One process found in an error state (crash or not responding).
 */
public class ProcessErrorInfo {
    public String processName;
    public int pid = 0;
    public int uid = 0;
    public String shortMessage = "";
    public String longMessage = "";
    public String stackTrace = "";

    public ProcessErrorInfo(String processName) {
        this.processName = processName;
    }
}
