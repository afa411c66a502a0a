/*
 * Copies the device name field into the monitor settings after every edit, so the stored
 * deviceName follows the typed text without a separate save step.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.text.Editable;
import android.text.TextWatcher;

class DeviceNameWatcher implements TextWatcher {
    final SettingsPageFragment fragment;

    DeviceNameWatcher(SettingsPageFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the static dashboard field rather than the Editable argument; the null check skips
        // the copy until a dashboard page has set that field.
        if (SettingsPageFragment.deviceNameField != null) {
            fragment.monitorState.analytics.getMonitorSettings().deviceName = SettingsPageFragment.deviceNameField.getText().toString() + "";
        }
    }
}
