/*
 * Click listener for the info dialog's button; it only dismisses the dialog that was clicked and
 * ignores the button index.
 */
package com.pelmelix.m2appmonitor.app.webview;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final WebAppInterface owner;

    DialogDismissListener(WebAppInterface webappinterface) {
        owner = webappinterface;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
