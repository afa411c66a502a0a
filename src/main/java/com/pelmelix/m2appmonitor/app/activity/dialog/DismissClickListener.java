/*
 * Click listener that finishes the CustomDialogActivity passed to its constructor, closing that
 * dialog screen when the button is tapped.
 */
package com.pelmelix.m2appmonitor.app.activity.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

        final CustomDialogActivity activity;

        DismissClickListener(CustomDialogActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
}
