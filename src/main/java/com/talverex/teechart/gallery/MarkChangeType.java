/*
 * Fixed set of marker instances naming kinds of change. The private constructor prevents any other
 * instances, so identity comparison is enough. MarkList passes ADD, REMOVE and CLEAR to the
 * chart's seriesChanged when series are added, removed or cleared.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class MarkChangeType extends Enumeration2
{
  public final static MarkChangeType ADD = new MarkChangeType();
  public final static MarkChangeType REMOVE = new MarkChangeType();
  public final static MarkChangeType CLEAR = new MarkChangeType();
  public final static MarkChangeType STYLE_CHANGE = new MarkChangeType();
  public final static MarkChangeType TEXT_CHANGE = new MarkChangeType();
  public final static MarkChangeType POSITION_CHANGE = new MarkChangeType();
  public final static MarkChangeType FORMAT_CHANGE = new MarkChangeType();
  public final static MarkChangeType VISIBLE_CHANGE = new MarkChangeType();

  private MarkChangeType()
  {
  }
}
