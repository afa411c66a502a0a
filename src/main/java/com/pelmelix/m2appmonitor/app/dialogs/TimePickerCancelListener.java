/*
 * Click handler for the time picker's cancel button; it dismisses the dialog without writing the
 * picked time anywhere.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class TimePickerCancelListener implements View.OnClickListener {
  
  final TimePickerDialogFragment dialog;
  
  TimePickerCancelListener(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
