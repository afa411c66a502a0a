package com.pelmelix.m2appinsight.sdk.entities;

public enum AppSortKey {
 PERMISSIONS, UPDATE_FREQUENCY, CRASHES, ANALYTICS, STORAGE_SPACE;
 public String getKey(){return null;}
}
