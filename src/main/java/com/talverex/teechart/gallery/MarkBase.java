/*
 * Chart event that carries what kind of mark change happened and the series it concerns.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.events.ChartEvent;

public class MarkBase extends ChartEvent
{
  public MarkChangeType changeType;
  public SeriesContract series;
}
