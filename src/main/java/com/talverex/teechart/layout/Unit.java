/*
 * Two identity-compared constants that Element.measure uses to choose between a percentage of a
 * dimension and a fixed pixel count.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.util.Enumeration2;

public final class Unit 
  extends Enumeration2
{ public static final Unit PERCENT = new Unit ();
  public static final Unit PIXELS = new Unit ();

  private Unit ()
  {}
}
