/*
 * Five fixed alignment constants, each carrying its ordinal 0 to 4 through Enumeration2; the
 * private constructor keeps the set limited to these instances.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.util.Enumeration2;

public final class Alignment
  extends Enumeration2
{ public static final Alignment ALIGN_0  = new  Alignment (0);
  public static final Alignment ALIGN_1  = new  Alignment (1);
  public static final Alignment ALIGN_2  = new  Alignment (2);
  public static final Alignment ALIGN_3  = new  Alignment (3);
  public static final Alignment ALIGN_4  = new  Alignment (4);
  private Alignment (int ordinal)
  { super (ordinal); }
}
