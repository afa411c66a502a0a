package com.pelmelix.m2appinsight.sdk.i;

/**
 * Reduced log row of an idle app: its run times and average memory only.
 */
public class DormantAppLog {
    private int id = -1;
    private long logDate = 0;
    private String logTime = "";
    private String name = "";
    private int uid = 0;
    private long runTime = 0;
    private long frontRunTime = 0;
    private int transmitted = 0;
    private double aveMemory = 0;

    public DormantAppLog() {
    }

    public DormantAppLog(long logDate, String logTime, int uid, String name, long runTime,
            long frontRunTime, double aveMemory) {
        this.logDate = logDate;
        this.logTime = logTime;
        this.uid = uid;
        this.name = name;
        this.runTime = runTime;
        this.frontRunTime = frontRunTime;
        this.aveMemory = aveMemory;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getLogDate() { return logDate; }
    public void setLogDate(long logDate) { this.logDate = logDate; }
    public String getLogTime() { return logTime; }
    public void setLogTime(String logTime) { this.logTime = logTime; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public long getRunTime() { return runTime; }
    public void setRunTime(long runTime) { this.runTime = runTime; }
    public long getFrontRunTime() { return frontRunTime; }
    public void setFrontRunTime(long frontRunTime) { this.frontRunTime = frontRunTime; }
    public int getTransmitted() { return transmitted; }
    public void setTransmitted(int transmitted) { this.transmitted = transmitted; }
    public double getAveMemory() { return aveMemory; }
    public void setAveMemory(double aveMemory) { this.aveMemory = aveMemory; }
}
