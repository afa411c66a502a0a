/*
 * Writes the picked hour and minute into the ReportDataManager fields chosen by the dialog's type,
 * then sends change code 9 and closes the dialog.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.View;

class TimePickerOkListener implements View.OnClickListener {
  
  final TimePickerDialogFragment dialog;
  
  TimePickerOkListener(TimePickerDialogFragment dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    if(dialog.type == 0){
      dialog.settings.selectedRule = dialog.timePicker.getCurrentHour();
      dialog.settings.selectedCategory = dialog.timePicker.getCurrentMinute();
    } else if(dialog.type == 1){
      dialog.settings.selectedApp = dialog.timePicker.getCurrentHour();
      dialog.settings.selectedBucket = dialog.timePicker.getCurrentMinute();
      
    }
    // Sent for every type, even when neither branch wrote a value.
    dialog.settings.notifyChanged(9);
    dialog.dismiss();
  }
}
