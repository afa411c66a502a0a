/*
 * Done button handler for the welcome notification dialog; it only dismisses the owning
 * NotificationDialogFragment.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class WelcomeDismissListener implements View.OnClickListener {
	
  final NotificationDialogFragment dialog;
  
	WelcomeDismissListener(NotificationDialogFragment owner){
		this.dialog = owner;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
