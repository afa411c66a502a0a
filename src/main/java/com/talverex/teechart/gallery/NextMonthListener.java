/*
 * Click listener that moves its calendar series forward one month on each click.
 */
package com.talverex.teechart.gallery;

import android.view.View;

class NextMonthListener implements View.OnClickListener {

  final CalendarSeries calendar;

  NextMonthListener(CalendarSeries owner) {
    calendar = owner;
  }

  @Override
  public void onClick(View v) {
    calendar.nextMonth();
  }

}
