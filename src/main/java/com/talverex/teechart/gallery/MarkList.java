package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;

import java.util.ArrayList;

/**
 * A list of series attached to a chart.
 */
public final class MarkList extends ArrayList
{
  private boolean enabled = true;

  public transient ChartContext chart;

  /**
   * Creates a new list attached to the specified chart.
   * 
   * @param chart the chart this list will be associated to
   */
  public MarkList(final ChartContext chart)
  {
    this.chart = chart;
  }

  /**
   * Creates a new list not attached to any chart.
   * 
   * @see MarkList#MarkList(ChartContext)
   */
  public MarkList()
  {
    this(null);
  }

  /**
   * Adds the series if it is not already present.
   * 
   * @param mark the series to be added
   */
  public void addMark(final Series mark)
  {
    addIfAbsent(mark);
  }

  /**
   * Adds {@code mark} to this list only if is not already present.
   * 
   * @param mark the series to be added
   * @return the given series
   */
  public Series addIfAbsent(final Series mark)
  {
    // Duplicates are found by identity, not equals, so adding the same series twice does nothing.
    if (indexOfMark(mark) == -1)
    {
      super.add(mark);
      // A chart must be set before adding, because it is notified before the series receives it.
      chart.seriesChanged(mark, MarkChangeType.ADD);
      mark.setChart(chart);
    }
    
    return mark;
  }

  /**
   * Returns the series at the specified index.
   * 
   * @param index series index
   * @return the series
   */
  public Series markAt(final int index)
  {
    return (Series) get(index);
  }

  /**
   * Returns the index of the specified series in this list, or -1
   */
  public int indexOfMark(final Series mark)
  {
    for (int t = 0; t < size(); t++)
      if (markAt(t) == mark)
        return t;

    return -1;
  }

  /**
   * Removes the specified series and invalidates the chart.
   * 
   * @param mark the series to be removed
   */
  public void removeMark(final Series mark)
  {
    final int id = indexOfMark(mark);
    if (id > -1)
    {
      // The chart is notified while the series is still in the list, and is invalidated only after
      // the series is removed.
      chart.seriesChanged(mark, MarkChangeType.REMOVE);
      this.remove(id);
      chart.invalidate();
    }
  }

  /**
   * Removes all series from the list.
   * 
   * @param destroy if true each removed series is also destroyed
   */
  public void clearAll(final boolean destroy) {
    // Taking series from the front one at a time detaches each series only after it has left the
    // list.
    while (size() > 0) {
      final Series mark = markAt(0);
      remove(0);
      mark.detach();
      if (destroy)
        mark.destroy();
    }
    
    super.clear();
    
    chart.invalidate();
    // A single CLEAR with a null series is sent instead of one REMOVE for each series.
    chart.seriesChanged(null, MarkChangeType.CLEAR);   
  }
  
  @Override
  public void clear() {
    // A plain clear also destroys every series; clearAll(false) keeps them.
    clearAll(true);
  }

  /**
   * Returns the visibility of the first clipped series, or true if there is none
   */
  public boolean isAnyMarkEnabled()
  {
    for (int t = 0; t < size(); t++)
    {
      final Series mark = (Series) markAt(t);
      if (mark.isClipped())
        return mark.isVisibleSeries();
    }

    return true;
  }

  /**
   * Sets the chart context for this list and all its series.
   * 
   * @param chart the new chart context
   */
  public void setChart(final ChartContext chart)
  {
    this.chart = chart;

    for (int t = 0; t < size(); t++)
    {
      final Series mark = markAt(t);

      mark.setChart(chart);
    }
  }
}
