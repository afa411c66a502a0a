/*
 * Closed pair of singleton orientation constants, horizontal and vertical, each with its own
 * integer value.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

public final class Orientation extends Enumeration2
{
	public static final Orientation HORIZONTAL= new Orientation(0);
	public static final Orientation VERTICAL= new Orientation(1);
	
  private Orientation(int value)
  {
  	super(value);
  }
}
