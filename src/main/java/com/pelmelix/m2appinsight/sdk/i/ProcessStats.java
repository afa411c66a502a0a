package com.pelmelix.m2appinsight.sdk.i;

/**
 * Latest readings of one process: PSS from the memory pass, and cpu %, thread count and user from
 * the top pass.
 */
public class ProcessStats {
    public int pid = 0;
    public int uid = 0;
    public int memoryKb = 0;
    public int foregroundCpu = 0;
    public int backgroundCpu = 0;
    public int threadCount = 0;
    public String user = "";
}
