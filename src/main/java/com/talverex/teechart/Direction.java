/*
 * Defines exactly two instances, FORWARD (0) and BACKWARD (1); the private constructor blocks any
 * others.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

public final class Direction extends Enumeration2 {
  private Direction(int value) {
    super(value);
  }

  public static final Direction FORWARD = new Direction(0);

  public static final Direction BACKWARD = new Direction(1);
}
