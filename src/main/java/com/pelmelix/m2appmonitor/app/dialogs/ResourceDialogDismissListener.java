/*
 * Click handler for the top-resource-users dialog's done button; it only dismisses the owning
 * NotificationDialogFragment.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class ResourceDialogDismissListener implements View.OnClickListener {
	
	final NotificationDialogFragment dialog;

  ResourceDialogDismissListener(NotificationDialogFragment owner) {
    this.dialog = owner;
  }
  
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
