/*
 * Tracks day number, column and row while the calendar lays out days.
 */
package com.talverex.teechart.gallery;

final class CalendarCursor {

  int dayNumber;
  int column;
  int row;

  final CalendarSeries calendar;

  CalendarCursor(CalendarSeries owner) {
    calendar = owner;
  }
}
