/*
 * Draws a month grid for the current date: an optional month title row, an optional weekday row,
 * then the month's days in seven columns, with days of the adjacent months and a grid drawn last.
 * drawSeries lays out cells through columnX, rowY and cellRect, walks the days with a
 * CalendarCursor and records startRow and startColumn. dateAt later uses those two fields to turn
 * a clicked cell back into a date. Clicks and the month buttons change the date through
 * setCurrentDate, nextMonth and previousMonth, which notify the owner.
 */
package com.talverex.teechart.gallery;

import android.view.View;
import android.widget.Button;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.ChartDate;

import java.util.GregorianCalendar;

/**
 * A calendar series draws a month calendar for its current date.
 */

public class CalendarSeries extends Series {

  /**
   * Every date handed to setCurrentDate passes through this formatter, and initializeFormat resets
   * it to the default one.
   */
  protected transient com.talverex.teechart.events.DateFormatter calendarFormat;

  @Override
  protected Object initializeFormat() {
    calendarFormat = com.talverex.teechart.events.DateFormats.DEFAULT;
    return super.initializeFormat();
  }

  private Button nextButton;
  private Button previousButton;
  private com.talverex.teechart.drawing.Brush gridPen;

  private ChartDate currentDate = ChartDate.now();

  /**
   * Column count of the grid; columnX divides by a literal 7 rather than reading this field.
   */
  private final transient int daysPerWeek = 7;
  /**
   * Row count when both header rows are visible; getRowCount subtracts one for each hidden header.
   */
  private final transient int maxRows = 8;

  /**
   * First weekday of the default locale as a java.util.Calendar constant (Sunday is 1); it sets
   * the weekday header order and the column of the month's first day.
   */
  private transient int firstDayOfWeek;

  /**
   * drawSeries sets these to where its day cursor starts; dateAt reads them, so cells map to the
   * right dates only after a draw.
   */
  public int startRow;
  public int startColumn;

  private CalendarTitle weekdayHeader;
  private CalendarTitle monthHeader;

  private CalendarBand dayLabels;
  private CalendarBand lastDayLabels;
  private CalendarBand firstDayLabels;
  private CalendarBand adjacentDayLabels;

  /**
   * A null point is added only when a chart is present; the series turns off axis use and marks,
   * so it draws its own grid and labels.
   */
  public CalendarSeries(com.talverex.teechart.ChartContext owner) {
    super(owner);
    firstDayOfWeek = new GregorianCalendar().getFirstDayOfWeek();

    useAxis = false;
    setMarkEnabled(false);

    if (chart != null)
      addNullPoint();

    configureButton(nextButton, ">", 30, true);
    configureButton(previousButton, "<", 6, false);

    currentDate = ChartDate.now();

    weekdayHeader = new CalendarTitle(this, this);
    weekdayHeader.getBrush().setSolid(false);
    weekdayHeader.setFormat("E");

    monthHeader = new CalendarTitle(this, this);
    monthHeader.setTransparent(true);
    monthHeader.setFormat("MMMM, yyyy");

    dayLabels = new CalendarBand(this, this);
    dayLabels.setTransparent(true);

    lastDayLabels = new CalendarBand(this, this);
    lastDayLabels.getShadow().setVisible(false);
    lastDayLabels.getPen2().setColor(com.talverex.teechart.drawing.Color2.HIGHLIGHT_TEXT);
    lastDayLabels.setColor(com.talverex.teechart.drawing.Color2.TODAY_BACK);

    firstDayLabels = new CalendarBand(this, this);
    firstDayLabels.getShadow().setVisible(false);
    firstDayLabels.setColor(com.talverex.teechart.drawing.Color2.SUNDAY_BACK);
    firstDayLabels.getPen2().setColor(com.talverex.teechart.drawing.Color2.HIGHLIGHT_TEXT);

    adjacentDayLabels = new CalendarBand(this, this);
    adjacentDayLabels.setTransparent(true);
    adjacentDayLabels.getPen2().setColor(com.talverex.teechart.drawing.Color2.TRAILING_TEXT);

    getMarks().getFrame().setColor(com.talverex.teechart.drawing.Color2.FRAME);

    hasZValues = false;
    initializeFormat();
    calcVisiblePoints = false;
  }

  /**
   * Instantiates the CalendarSeries with the null chart.
   */
  public CalendarSeries() {
    this((com.talverex.teechart.ChartContext) null);
  }

  /**
   * Creates the grid brush on the first call and returns that same instance afterwards; drawGrid
   * calls this before using gridPen, which makes sure the field is set.
   */
  public com.talverex.teechart.drawing.Brush swapValueRefs() {
    if (gridPen == null)
      gridPen = new com.talverex.teechart.drawing.Brush(chart, com.talverex.teechart.drawing.Color2.GRID_LINE);
    return gridPen;
  }

  public ChartDate getCurrentDate() {
    return currentDate;
  }

  /**
   * The new date is stored and the owner notified only when the formatter returns an object that
   * differs by reference from the stored one.
   */
  public void setCurrentDate(ChartDate date) {
    ChartDate d = calendarFormat.apply(this, date);

    if (d != currentDate) {
      currentDate = d;
      notifyOwner();
    }
  }

  /**
   * Centres text in cell (col, row): the half-cell offsets place it at the middle of the cell
   * horizontally and at its middle vertically.
   */
  protected void drawLabel(CalendarBand band, int col, int row, String text) {
    int w = chart.getPainter().getFontHeight();

    // centre of the cell
    int l = columnX(col - 0.5);
    // Moving up by half the font height centres the text line on the cell's vertical middle.
    int t = rowY(row - 0.5) - (w / 2);

    // With a visible shadow the text moves up and left by half the shadow size, so it stays
    // centred on the shrunken box that layoutLabel draws.
    if (band.getShadow().isVisible()) {
      l -= band.getShadow().getWidth() / 2;
      t -= band.getShadow().getHeight() / 2;
    }

    chart.getPainter().textOut(l, t, text);
  }

  /**
   * Only event id 3 with button 1 and a single click selects a cell; r is returned unchanged in
   * every case.
   */
  @Override
  public ChartResult mouseEvent(com.talverex.teechart.events.ChartMouseEvent e, ChartResult r) {
    if (e.getId() == 3) {
      if (e.getButton() == 1) {
        if (e.getClickCount() == 1)
          selectAt(e.getPoint());
      }
    }
    return r;
  }

  public CalendarBand getDayLabels() {
    return dayLabels;
  }

  public CalendarTitle getWeekdayHeader() {
    return weekdayHeader;
  }

  public CalendarTitle getMonthHeader() {
    return monthHeader;
  }

  public CalendarBand getLastDayLabels() {
    return lastDayLabels;
  }

  public CalendarBand getFirstDayLabels() {
    return firstDayLabels;
  }

  public CalendarBand getAdjacentDayLabels() {
    return adjacentDayLabels;
  }

  /**
   * Maps a 1-based, possibly fractional column boundary to pixels, c sevenths of the axis width
   * past startPos: 0 is the left edge, 7 the right edge, and 3.5 the centre of column 4.
   */
  private final int columnX(double column) {
    return (getXAxis().startPos + com.talverex.teechart.util.Geometry
        .round((getXAxis().axisSize * column) / 7));
  }

  /**
   * Same mapping for rows, divided by getRowCount; e.g. an axis size of 480 with 8 rows puts
   * rowY(2) 120 pixels below startPos.
   */
  private final int rowY(double row) {
    return (getYAxis().startPos + com.talverex.teechart.util.Geometry.round((getYAxis().axisSize * row) / getRowCount()));
  }

  @Override
  protected int getDefaultLabelLimit() {
    return 1;
  }

  @Override
  public int findValueIndex(int x, int y) {
    // The whole series counts as one point: index 0 for any position inside the day-cell area from
    // calcBounds while active, otherwise -1.
    return isActive() ? (calcBounds().contains(x, y) ? 0 : -1) : -1;
  }

  /**
   * Columns and rows are 1-based; column 1 runs from columnX(0)+1 to columnX(1), the +1 keeping
   * the cell off the grid line on its shared boundary.
   */
  public com.talverex.teechart.BoundsRect cellRect(int col, int row) {
    int c1 = columnX(col - 1) + 1;
    int c2 = columnX(col);
    int r1 = rowY(row - 1) + 1;
    int r2 = rowY(row);

    return com.talverex.teechart.BoundsRect.fromCorners(c1, r1, c2, r2);
  }

  /**
   * When the chart has a parent, builds an invisible button labelled s whose click goes to the
   * next month when up is true and to the previous month otherwise.
   */
  private void configureButton(Button db, String s, int r, boolean up) {

    if ((chart != null) && (chart.getParent() != null)) {
      Button b = new Button(((View) chart.getParent().getControl()).getContext());

      b.setText(s);
      b.setVisibility(View.INVISIBLE);
      if (up)
        b.setOnClickListener(new NextMonthListener(this));
      else
        b.setOnClickListener(new PreviousMonthListener(this));
    }
  }

  /**
   * Month buttons are shown or hidden along with the series, each only when it exists.
   */
  @Override
  public void setActive(boolean value) {
    super.setActive(value);

    if (nextButton != null)
      nextButton.setVisibility(toVisibility(value));

    if (previousButton != null)
      previousButton.setVisibility(toVisibility(value));
  }

  private int toVisibility(boolean value) {
    return value ? View.VISIBLE : View.INVISIBLE;
  }

  /**
   * All six bands move to the new chart, and the month buttons are built again for it.
   */
  @Override
  public void setChart(com.talverex.teechart.ChartContext c) {
    super.setChart(c);
    dayLabels.setOwner(chart);
    weekdayHeader.setOwner(chart);
    monthHeader.setOwner(chart);
    lastDayLabels.setOwner(chart);
    firstDayLabels.setOwner(chart);
    adjacentDayLabels.setOwner(chart);

    configureButton(nextButton, ">", 30, true);
    configureButton(previousButton, "<", 6, false);
  }

  /**
   * Area of the day cells: the axis rectangle with its top moved down one row height, an eighth of
   * the axis size, for each visible header.
   */
  private com.talverex.teechart.BoundsRect calcBounds() {
    com.talverex.teechart.BoundsRect result = new com.talverex.teechart.BoundsRect();

    result.x = getXAxis().startPos;
    result.width = getXAxis().endPos - result.x;

    result.y = getYAxis().startPos;
    result.height = getYAxis().endPos - result.y;

    int rowHeight = com.talverex.teechart.util.Geometry.round(getYAxis().axisSize / 8);

    if (getWeekdayHeader().isVisible()) {
      result.y += rowHeight;
    }

    if (getMonthHeader().isVisible()) {
      result.y += rowHeight;
    }

    return result;
  }

  /**
   * r counts the visible header rows, so lines start below them: eight vertical lines at
   * boundaries 0 to 7, and horizontal lines from boundary r to getRowCount.
   */
  private void drawGrid() {
    if (swapValueRefs().isVisible()) {
      int r = 0;
      if (getWeekdayHeader().isVisible())
        r = 1;
      if (getMonthHeader().isVisible())
        r++;

      final com.talverex.teechart.drawing.Painter p = chart.getPainter();
      p.setPen(gridPen);

      for (int t = 0; t <= 7; t++)
        p.drawVertLine(columnX(t), rowY(r), getYAxis().endPos, getBarLeft());

      for (int t = r; t <= getRowCount(); t++)
        p.drawHorizLine(getXAxis().startPos, getXAxis().endPos, rowY(t), getBarLeft());
    }
  }

  /**
   * Shrinking by the shadow size keeps the band and its shadow inside the cell; the stored bounds
   * let selectAt ignore clicks on the month title.
   */
  private void layoutLabel(CalendarBand band, com.talverex.teechart.BoundsRect bounds) {
    if (band.getShadow().isVisible()) {
      bounds.height -= band.getShadow().getHeight();
      bounds.width -= band.getShadow().getWidth();
    }

    band.draw(chart.getPainter(), bounds, 0, getBarLeft());
    band.setBounds(bounds);
  }

  /**
   * Hidden bands draw nothing; otherwise the cell box is drawn before the font and centre
   * alignment are set for the number.
   */
  private void drawDay(CalendarBand band, int col, int row, int number) {
    if (band.isVisible()) {
      com.talverex.teechart.BoundsRect r = cellRect(col, row);
      layoutLabel(band, r);
      chart.getPainter().setFont(band.getPen2());
      chart.getPainter().setTextAlign(com.talverex.teechart.drawing.TextAlign.CENTER);
      drawLabel(band, col, row, Integer.toString(number));
    }
  }

  /**
   * Moves one day and one column, wrapping from column 7 to column 1 of the next row; e.g. day 5
   * at column 7, row 3 becomes day 6 at column 1, row 4.
   */
  private void advance(CalendarCursor cc) {
    cc.dayNumber++;
    cc.column++;
    if (cc.column > 7) {
      cc.column = 1;
      cc.row++;
    }
  }

  /**
   * 8 rows with both headers, 7 with one hidden, 6 with both hidden; the grid height is split by
   * this count.
   */
  public int getRowCount() {
    int result = maxRows;

    if (!weekdayHeader.isVisible())
      result--;
    if (!monthHeader.isVisible())
      result--;

    return result;
  }

  /**
   * Draws in order: weekday header, month title, previous-month days, the month's days, next-month
   * days, then the grid on top.
   */
  @Override
  protected void drawSeries() {
    com.talverex.teechart.BoundsRect bounds;
    CalendarCursor cc = new CalendarCursor(this);

    int r;
    int startDay;
    int days;
    int endDay;
    int prevMonth;
    int prevYear;
    int lastDayPrevMonth;
    int year, month;
    int firstDayOfMonthDayOfWeek;
    int firstDayOfMonthColumn;
    int nextDay = 1;

    super.drawSeries();
    com.talverex.teechart.drawing.Painter g = chart.getPainter();

    if (getWeekdayHeader().isVisible()) {
      g.setFont(getWeekdayHeader().getPen2());
      g.setTextAlign(com.talverex.teechart.drawing.TextAlign.CENTER);

      // The weekday header sits in row 2 below a visible month title, otherwise in row 1.
      if (getMonthHeader().isVisible())
        r = 2;
      else
        r = 1;

      for (int t = 1; t <= 7; t++) {
        layoutLabel(getWeekdayHeader(), cellRect(t, r));
        // The day number steps by one per column from firstDayOfWeek, so the formatted names
        // follow consecutive weekdays starting at the locale's first one.
        ChartDate date = new ChartDate(1970, 1, firstDayOfWeek + t - 1);

        String text = date.formatPattern(getWeekdayHeader().getFormat());

        if (getWeekdayHeader().isVisible2())
          text = text.toUpperCase();

        drawLabel(getWeekdayHeader(), t, r, text);
      }
    }

    if (getMonthHeader().isVisible()) {
      g.setFont(getMonthHeader().getPen2());
      g.setTextAlign(com.talverex.teechart.drawing.TextAlign.CENTER);

      bounds = calcBounds();
      // The title spans from the bottom of row 0 to the bottom of row 1 and is centred on column
      // 4, the middle of the seven columns.
      bounds.y = cellRect(4, 0).getBottom();
      bounds.height = cellRect(4, 1).getBottom() - bounds.y;

      layoutLabel(getMonthHeader(), bounds);

      String text = getCurrentDate().formatPattern(getMonthHeader().getFormat());

      if (getMonthHeader().isVisible2())
        text = text.toUpperCase();

      drawLabel(getMonthHeader(), 4, 1, text);
    }

    year = getCurrentDate().getYear();
    month = getCurrentDate().getMonth();
    endDay = getCurrentDate().getDay();

    firstDayOfMonthDayOfWeek = new ChartDate(year, month, 1).getDayOfWeek();

    // Mapping 0 to 7 keeps the formula below on 1..7; e.g. with firstDayOfWeek 1 and a month
    // starting on day-of-week 3, (3 + 6 - 1) % 7 + 1 gives 2, so day 1 lands in column 3.
    if (firstDayOfMonthDayOfWeek == 0)
      firstDayOfMonthDayOfWeek = 7;

    // column of the cell just before the first day of the month
    firstDayOfMonthColumn = (firstDayOfMonthDayOfWeek + (7 - firstDayOfWeek) - 1) % 7 + 1;

    // The cursor starts one row below the visible headers: row 3 with both headers, 2 with one, 1
    // with none.
    r = 2;

    if (getWeekdayHeader().isVisible())
      r++;

    if (!getMonthHeader().isVisible())
      r--;

    startRow = r;
    startColumn = firstDayOfMonthColumn;
    days = ChartDate.daysInMonth(year, month);

    // Earlier-month days fill the first row only when day 1 is not in the first column; month -1
    // wraps to 11 of the year before, so months run 0 to 11 here.
    if ((getAdjacentDayLabels().isVisible()) && (firstDayOfMonthColumn > 1)) {
      prevMonth = month - 1;

      if (prevMonth == -1) {
        prevMonth = 11;
        prevYear = year - 1;
      } else
        prevYear = year;

      lastDayPrevMonth = ChartDate.daysInMonth(prevYear, prevMonth);

      // Counts back from the earlier month's last day; e.g. with column 2 and 30 days, column 1
      // shows 29 and column 2 shows 30.
      for (int curCol = 1; curCol <= firstDayOfMonthColumn; curCol++)
        drawDay(getAdjacentDayLabels(), curCol, r, lastDayPrevMonth
            - (firstDayOfMonthColumn - curCol));
    }

    // The cursor starts at day 0 in the cell before day 1, and advance inside the loop moves it
    // onto day 1 before anything is drawn.
    cc.column = firstDayOfMonthColumn;
    cc.row = r;

    // Draws days 1 to days: the current date's day uses the last-day band when that band is
    // visible, any day whose day-of-week is 1 uses the first-day band, and all others use the
    // plain band.
    do {
      advance(cc);
      startDay = cc.dayNumber;

      if ((startDay == endDay) && (getLastDayLabels().isVisible()))
        drawDay(getLastDayLabels(), cc.column, cc.row, startDay);
      else {
        if ((new ChartDate(year, month, startDay)).getDayOfWeek() == 1)
          drawDay(getFirstDayLabels(), cc.column, cc.row, startDay);
        else
          drawDay(getDayLabels(), cc.column, cc.row, startDay);
      }
    } while (startDay < days);

    // Next-month days are drawn only while cells remain after the last day, either in its row or
    // in later rows.
    if ((getAdjacentDayLabels().isVisible()) && ((cc.column + 1 <= daysPerWeek) || (cc.row < getRowCount()))) {
      // days of the next month
      int nextMonth = month + 1;
      int column = cc.column;
      int curRow = cc.row;

      // Resetting the day count makes advance yield day 1 in the cell after the month's last day.
      cc.dayNumber = 0;
      advance(cc);
      column = cc.column;
      curRow = cc.row;

      // Because advance wraps the column, the loop ends once the cursor moves past the last row,
      // numbering the cells 1, 2, 3 and so on.
      while ((column <= daysPerWeek) && (curRow <= getRowCount())) {
        drawDay(getAdjacentDayLabels(), column, curRow, nextDay);
        advance(cc);
        nextDay = cc.dayNumber;
        column = cc.column;
        curRow = cc.row;
      }
    }

    // The grid is drawn last so its lines sit over the cell backgrounds.
    if (swapValueRefs().isVisible())
      drawGrid();
  }

  @Override
  public String getDefaultName() {
    return com.talverex.teechart.texts.Strings.getString("CalendarSeries");
  }

  /**
   * Turns a 1-based cell back into a date using startRow and startColumn; rows above startRow, and
   * cells of hidden adjacent days, return the current date unchanged.
   */
  protected ChartDate dateAt(int column, int row) {
    ChartDate date = getCurrentDate();
    int y = date.getYear();
    int m = date.getMonth();
    int d = date.getDay();

    if (row == startRow) {
      if (column > startColumn)
        date = new ChartDate(y, m, column - startColumn);
      else if (getAdjacentDayLabels().isVisible()) {
        m--;
        if (m == -1) {
          m = 11;
          y--;
        }
        // E.g. startColumn 2, column 1, and an earlier month of 30 days gives day 29, matching the
        // number drawSeries put there.
        d = ChartDate.daysInMonth(y, m) - startColumn + column;
        date = new ChartDate(y, m, d);
      }

    } else if (row > startRow) {
      // E.g. one row below startRow, column 1 and startColumn 2 give 7 + 1 - 2 = day 6.
      d = (row - startRow) * daysPerWeek + column - startColumn;

      if (d > ChartDate.daysInMonth(y, m)) {
        // Days past the month end roll into the next month, with month 11 wrapping to 0 of the
        // next year, but only while adjacent days are shown.
        if (getAdjacentDayLabels().isVisible()) {
          d -= ChartDate.daysInMonth(y, m);
          m++;
          if (m > 11) {
            m = 0;
            y++;
          }
        } else
          return date;
      }

      date = new ChartDate(y, m, d);
    }

    return date;
  }

  public int getDaysPerWeek() {
    return daysPerWeek;
  }

  /**
   * Clicks on the month title or where clicked reports a point are ignored; otherwise truncating
   * division finds the cell, e.g. 100-pixel columns and x 250 past startPos give column 3.
   */
  protected void selectAt(Point point) {
    if (!getMonthHeader().getBounds().containsPoint(point) && (clicked(point) == 0)) {
      int col = (int) ((point.x - getXAxis().startPos) / (getXAxis().axisSize / getDaysPerWeek())) + 1;
      int row = (int) ((point.y - getYAxis().startPos) / (getYAxis().axisSize / getRowCount())) + 1;

      ChartDate date = dateAt(col, row);

      setCurrentDate(date);
    }
    // The chart is told to cancel its own mouse handling even when the click was ignored.
    chart.setCancelMouse(true);
  }

  /**
   * Steps one month forward; the owner is notified here as well as inside setCurrentDate.
   */
  public void nextMonth() {
    setCurrentDate(currentDate.addMonths(1));
    notifyOwner();
  }

  /**
   * Steps one month back; the owner is notified here as well as inside setCurrentDate.
   */
  public final void previousMonth() {
    setCurrentDate(currentDate.addMonths(-1));
    notifyOwner();
  }
}
