package com.pelmelix.m2appinsight.sdk.entities;

/**
 * Sort keys of the app ranking; each key is the applications-table column or expression ranked
 * on.
 */
public enum AppSortKey {
    ANALYTICS("(LENGTH(analytics) - LENGTH(REPLACE(analytics, ' ', '')))"),
    CRASHES("crash_count"),
    PERMISSIONS("permission_weight"),
    STORAGE_SPACE("apk_size"),
    UPDATE_FREQUENCY("update_frequency");

    private final String key;

    AppSortKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
