/*
 * Two constants compared by identity; both use the no-argument Enumeration2 constructor, so each
 * reports ordinal 0.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.util.Enumeration2;

public final class Mode 
  extends Enumeration2
{ public static final Mode AUTO   = new Mode ();
  public static final Mode MANUAL = new Mode ();
  
  private Mode ()
  {} 
}
