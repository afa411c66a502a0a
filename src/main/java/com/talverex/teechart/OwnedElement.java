/*
 * Base for parts attached to a ChartContext owner. Each update helper returns the value a setter
 * should store and calls notifyOwner only when the old and new values differ, so callers write
 * field = updateX(field, value), as SelectableText does. owner is transient, and notifyOwner does
 * nothing while it is null.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;

import java.io.Serializable;

public class OwnedElement implements Serializable {
  public transient ChartContext owner;
  public transient boolean changed;

  public OwnedElement(ChartContext owner) {
    super();
    this.owner = owner;
  }

  public ChartContext getOwner() {
    return owner;
  }

  public void setOwner(ChartContext owner) {
    this.owner = owner;
  }

  /**
   * Compares by reference, so an equal but distinct Color2 still notifies.
   */
  protected Color2 updateObject(Color2 oldObj, Color2 objColor) {
    Color2 color = objColor;
    if (oldObj != objColor)
      notifyOwner();
    else
      color = oldObj;
    return color;
  }

  protected int updateInt(int oldInt, int objInt) {
    int integer = objInt;
    if (oldInt != objInt)
      notifyOwner();
    else
      integer = oldInt;
    return integer;
  }

  protected double updateDouble(double oldDbl, double objDbl) {
    double dbl;
    // NaN compares unequal to itself, so a NaN argument always notifies.
    if (oldDbl != objDbl)
      notifyOwner();
    dbl = oldDbl != objDbl ? objDbl : oldDbl;
    return dbl;
  }

  protected boolean updateBoolean(boolean oldBool, boolean objBool) {
    boolean bool;
    if (oldBool != objBool) {
      notifyOwner();
      bool = objBool;
    } else {
      bool = oldBool;
    }
    return bool;
  }

  protected String updateString(String oldString, String objString) {
    String string;
    // oldString must not be null, since equals is called on it.
    if (!oldString.equals(objString)) {
      notifyOwner();
      string = objString;
    } else {
      string = oldString;
    }
    return string;
  }

  public void notifyOwner() {
    if (owner != null)
      owner.invalidate();
  }
}
