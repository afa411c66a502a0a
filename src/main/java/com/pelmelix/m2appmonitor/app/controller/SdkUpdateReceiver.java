package com.pelmelix.m2appmonitor.app.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmelix.m2appmonitor.app.data.SettingsManager;

/**
 * Passes the SDK's update broadcasts (action com.pelmelix.broadcast.m2appmonitor.sdk.update) on
 * to the screens as SettingsManager change codes: the update_flag as an Integer, or, when the
 * broadcast names an app, a Bundle with "flag" and "uid".
 */
class SdkUpdateReceiver extends BroadcastReceiver {

    static final String ACTION = "com.pelmelix.broadcast.m2appmonitor.sdk.update";

    @Override
    public void onReceive(Context context, Intent intent) {
        int flag = intent.getIntExtra("update_flag", -1);
        if (intent.hasExtra("uid")) {
            Bundle data = new Bundle();
            data.putInt("flag", flag);
            data.putInt("uid", intent.getIntExtra("uid", -1));
            SettingsManager.getInstance().notifyChanged(data);
        } else {
            SettingsManager.getInstance().notifyChanged(flag);
        }
    }
}
