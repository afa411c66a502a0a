/*
 * Closed set of four border styles; each constant is a single shared instance holding its own
 * integer value.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

public final class BorderStyle extends Enumeration2
{
	public static final BorderStyle NONE=new BorderStyle(0);
	public static final BorderStyle SOLID=new BorderStyle(1);
	public static final BorderStyle DOTTED=new BorderStyle(2);
	public static final BorderStyle DASHED=new BorderStyle(3);
	
  /**
   * Private, so the four constants above are the only instances that can exist.
   */
  private BorderStyle(int value)
  {
  	super(value);
  }
}
