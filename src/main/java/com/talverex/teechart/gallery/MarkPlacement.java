/*
 * Mutable geometry of one mark: the origin and anchor points, the box's top-left corner and size,
 * an offset, and flags. getRect builds the box from topLeft, width and height. setAnchor derives
 * the other points from the anchor, and copyFrom moves stored geometry between instances.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.CellIndex;
import com.talverex.teechart.drawing.Point;

public class MarkPlacement
{
  public Point origin, anchor, topLeft, offset;
  public int height, width;
  public boolean locked, clipped;
  public boolean positioned;
  
  public MarkPlacement() {
    origin = new Point();
    anchor = new Point();
    topLeft = new Point();
    
    offset = new Point();
  }
  
  public BoundsRect getRect() {
    return new BoundsRect(topLeft, new CellIndex(width, height));
  }
  
  /**
   * Copies coordinates into this instance's existing points but gives offset a new Point, so
   * offsets are never shared. locked and positioned are not copied, so the target keeps its own
   * values.
   */
  public void copyFrom(MarkPlacement value) {
    origin.x = value.origin.x;
    origin.y = value.origin.y;
    anchor.x = value.anchor.x;
    anchor.y = value.anchor.y;
    topLeft.x = value.topLeft.x;
    topLeft.y = value.topLeft.y;
    height = value.height;
    width = value.width;
    offset = new Point(value.offset.x, value.offset.y);
    clipped = value.clipped;
  }
  
  /**
   * Centers the box horizontally on the anchor, with its bottom row on the anchor's y. For
   * example, anchor (50,80) with width 20 and height 10 gives topLeft (40,71). Because of this,
   * width and height must be set before calling.
   */
  public void setAnchor(int x, int y) {
    anchor.x = x;
    anchor.y = y;
    origin.x = anchor.x;
    origin.y = anchor.y;
    topLeft.x = anchor.x - width / 2;
    topLeft.y = anchor.y - height + 1;
  }    
}
