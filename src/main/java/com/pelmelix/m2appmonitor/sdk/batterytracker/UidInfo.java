package com.pelmelix.m2appmonitor.sdk.batterytracker;

/**
 * The power one uid drew over the tracker's last interval.
 */
public class UidInfo {
    public int uid;
    /** Milliwatts. */
    public double currentPower;
}
