package com.talverex.teechart.gallery;

import com.talverex.teechart.MultiLineText;

/**
 * A CalendarBand holds the text settings for a group of calendar cells.
 */
public class CalendarBand extends MultiLineText {

  final CalendarSeries owner11;

  /**
   * A reference to the Calendar series.
   */
  public CalendarSeries parentCalendar;

  /**
   * parent must be non-null, since its chart is passed to the base text settings.
   */
  public CalendarBand(CalendarSeries owner, CalendarSeries parent) {
    super(parent.chart);
    owner11 = owner;
    parentCalendar = parent;
  }
}
