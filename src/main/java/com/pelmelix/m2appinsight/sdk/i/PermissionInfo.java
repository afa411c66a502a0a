package com.pelmelix.m2appinsight.sdk.i;

/**
 * A permission name and its risk level.
 */
public class PermissionInfo {
    public String name = "";
    public int flagLevel = 0;
}
