/*
 * Holds one reading as a long timestamp and a double value, both zero when built without
 * arguments.
 */
package com.pelmelix.m2appinsight.sdk.i;

/**
 * Simple container for time-stamped values
 */
public class TimedValue {
    public long timestamp = 0;
    public double value = 0;
    public TimedValue() {

    }

    public TimedValue(long timestamp, double value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
