/*
 * Defines exactly two instances, START (0) and END (1); MultiLineText maps them to corner radius 0
 * and 8.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

public final class Position extends Enumeration2 {
  private Position(int value) {
    super(value);
  }

  public static final Position START = new Position(0);

  public static final Position END = new Position(1);
}
