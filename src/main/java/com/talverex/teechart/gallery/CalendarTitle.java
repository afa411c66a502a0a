package com.talverex.teechart.gallery;

/**
 * A CalendarTitle holds the settings for a formatted calendar header, such as the month. 
 */
public final class CalendarTitle extends CalendarBand {

  final CalendarSeries calendar;
  private boolean visible4;
  private String format = "";

  public CalendarTitle(CalendarSeries owner, CalendarSeries parent) {
    super(owner, parent);
    calendar = owner;
    parentCalendar = parent;
  }

  /**
   * When true, drawSeries upper-cases the header text.
   */
  public boolean isVisible2() {
    return visible4;
  }

  public String getFormat() {
    return format;
  }

  /**
   * Holds the date pattern used by drawSeries, such as "E" or "MMMM, yyyy".
   */
  public void setFormat(String value) {    
    format = updateString(format,value);
  }
}
