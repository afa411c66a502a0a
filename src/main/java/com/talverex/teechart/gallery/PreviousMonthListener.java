/*
 * Click listener that moves its calendar series back one month on each click.
 */
package com.talverex.teechart.gallery;

import android.view.View;

class PreviousMonthListener implements View.OnClickListener {

  final CalendarSeries calendar;

  PreviousMonthListener(CalendarSeries owner) {
    calendar = owner;
  }

  @Override
  public void onClick(View v) {
    calendar.previousMonth();
  }
}
