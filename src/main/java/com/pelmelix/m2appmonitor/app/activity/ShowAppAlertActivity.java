/*
 * Shows a dialog that cannot be cancelled, rendering the permissions_warning string followed by
 * the permissions extra as HTML. Its yes and no buttons are handled by AlertCancelListener and
 * AlertNoListener.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelmelix.m2appmonitor.R;

public class ShowAppAlertActivity extends SherlockActivity {

    int appUid;
    boolean alertDismissed = false;

    String permissionsText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("appName");
        // -1 is stored when the intent has no uid extra.
        appUid = getIntent().getIntExtra("uid", -1);
        permissionsText = getIntent().getStringExtra("permissions");

        // A missing permissions extra is appended as the text "null", because Java string
        // concatenation converts null that way.
        String message = getResources().getString(R.string.permissions_warning) + permissionsText;

        showPermissionDialog(message);

    }

    private void showPermissionDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) stops back presses from dismissing the dialog, so only the two
        // buttons close it.
        builder.setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new AlertCancelListener(this))
                .setNegativeButton(getResources().getString(R.string.no), new AlertNoListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

}
