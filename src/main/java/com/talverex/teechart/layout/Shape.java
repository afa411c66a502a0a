/*
 * Ten constants with ordinals 0 to 9, each passed to Enumeration2; the private constructor keeps
 * the set to these instances.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.util.Enumeration2;

public final class Shape 
  extends Enumeration2
{ public static final Shape SHAPE_0  = new  Shape (0);
  public static final Shape SHAPE_1  = new  Shape (1);
  public static final Shape SHAPE_2  = new  Shape (2);
  public static final Shape SHAPE_3  = new  Shape (3);
  public static final Shape SHAPE_4  = new  Shape (4);
  public static final Shape SHAPE_5  = new  Shape (5);
  public static final Shape SHAPE_6  = new  Shape (6);
  public static final Shape SHAPE_7  = new  Shape (7);
  public static final Shape SHAPE_8  = new  Shape (8);
  public static final Shape SHAPE_9  = new  Shape (9);
  
  private Shape (int ordinal)
  { super (ordinal); }
}
