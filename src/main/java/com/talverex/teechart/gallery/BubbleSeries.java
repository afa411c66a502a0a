package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Point;

/**
 * Renders a bubble series of datapoints.
 */

public class BubbleSeries extends GalleryPointSeries {

  /**
   * When true, both the horizontal and vertical radius come from the Y axis scale. When false, the
   * horizontal radius uses the X axis scale.
   */
  private boolean sizeFromValues = true;
  private Placement radiusValues;

  /**
   * Instantiates the Bubble series with the specified ChartContext.
   * 
   * @param owner
   *          the ChartContext to be used by the series.
   */
  public BubbleSeries(com.talverex.teechart.ChartContext owner) {
    super(owner);
    radiusValues = new Placement(this, com.talverex.teechart.texts.Strings.getString("ValuesBubbleRadius"));
    marks.setEnabled(false);
    marks.setStyle(PointFigureStyle.CIRCLE);
    marks.enabled = false;
    getMarks().getBrush().setVisible(false);
    getMarks().setTransparent(true);
    active = true;
  }

  /**
   * Instantiates the Bubble series with a null chart.
   */
  public BubbleSeries() {
    this((com.talverex.teechart.ChartContext) null);
  }

  /**
   * Converts the radius value at valueIndex into pixel pointer sizes. Callers read getPointer()
   * sizes after this call.
   */
  private void applyRadius(int valueIndex) {
    int r = getYAxis().calcSizeValue(radiusValues.getValue(valueIndex));

    if (sizeFromValues)
      getPointer().setHorizSize(r);
    else
      getPointer().setHorizSize(getXAxis().calcSizeValue(radiusValues.getValue(valueIndex)));

    getPointer().setVertSize(r);
  }

  @Override
  public boolean hitTest(int valueIndex, int x0, int y0, int x, int y) {
    boolean result;
    // The pointer is prepared before applyRadius overwrites its sizes for this point.
    getPointer().prepare();
    Point ap = new Point();
    applyRadius(valueIndex);

    PointFigureStyle mStyle = getPointerStyle(valueIndex, marks.getStyle());
    // The test box spans one radius on each side of (x0, y0), so it is twice the radius wide and
    // high.
    com.talverex.teechart.BoundsRect rect = new com.talverex.teechart.BoundsRect(x0 - getPointer().getHorizSize(),
        y0 - getPointer().getVertSize(), getPointer().getHorizSize() * 2, getPointer().getVertSize() * 2);

    ap.x = x;
    ap.y = y;
    Point ac = rect.center();
    // Each listed style code picks a shape-specific inside test. Any other style falls back to the
    // box test, and NOTHING never hits.
    switch (mStyle.getValue()) {
    case 1:
    case 14:
      result = com.talverex.teechart.drawing.AbstractCanvas3D.isInsideCornerArea(ap, rect);
      break;
    case 2:
      result = com.talverex.teechart.drawing.AbstractCanvas3D.isInTopTriangle(ap, rect.getX(), rect.getRight(), rect.getBottom(),
          rect.getY());
      break;
    case 3:
      result = com.talverex.teechart.drawing.AbstractCanvas3D.isInTopTriangle(ap, rect.getX(), rect.getRight(), rect.getY(),
          rect.getBottom());
      break;
    case 7:
      // The polygon's corners are the midpoints of the box edges.
      Point[] points = new Point[4];
      points[0] = new Point(ac.x, rect.getY());
      points[1] = new Point(rect.getRight(), ac.y);
      points[2] = new Point(ac.x, rect.getBottom());
      points[3] = new Point(rect.getX(), ac.y);
      result = com.talverex.teechart.drawing.AbstractCanvas3D.isInsidePolygon(ap, points);
      break;
    case 10:
      result = com.talverex.teechart.drawing.AbstractCanvas3D.isInLeftTriangle(ap, rect.getY(), rect.getBottom(), rect.getRight(), rect.getX());
      break;
    case 11:
      result = com.talverex.teechart.drawing.AbstractCanvas3D.isInLeftTriangle(ap, rect.getY(), rect.getBottom(), rect.getX(), rect.getRight());
      break;
    default:
      result = mStyle != PointFigureStyle.NOTHING && Math.abs(x0 - x) < getPointer().getHorizSize()
          && Math.abs(y0 - y) < getPointer().getVertSize();
      break;
    }

    return result;
  }

  /**
   * Widens an axis limit by each visited point's value plus or minus its radius. For example, y 10
   * with radius 3 pushes the maximum to at least 13 and the minimum to at most 7.
   */
  private double extendByRadius(double source, Placement a, boolean up) {
    for (int iPos = 0; iPos < getPointCount(); iPos++) {
      if (up) {
        source = Math.max(source, a.value[iPos] + this.radiusValues.value[iPos]);
      } else {
        source = Math.min(source, a.value[iPos] - this.radiusValues.value[iPos]);
      }
    }
    return source;
  }

  @Override
  protected int getDefaultLabelLimit() {
    return 8;
  }

  @Override
  protected void fillPoints(int point) {
    // Builds sample bubbles stepping along X. The radius is range/15 plus round(range/(10+15r)).
    // For example, range 150 gives 25 when r is 0 and 16 when r is 1.
    PointInfo info = this.calculateAxisRange(point);

    for (int iStep = 1; iStep <= point; iStep++) {
      addBubble(info.x, com.talverex.teechart.util.MathUtils.round((info.range) * info.random()), info.range / 15.0
          + com.talverex.teechart.util.MathUtils.round(info.range / (10 + 15.0 * info.random())));
      info.x += info.stepX;
    }
  }

  @Override
  protected void drawPoint(com.talverex.teechart.drawing.Painter painter, int valueIndex, com.talverex.teechart.BoundsRect rect) {
    // Uses the smaller side of rect for both sizes, so the mark is square.
    int s = Math.min(rect.width, rect.height);
    marks.setHorizSize(s);
    marks.setVertSize(s);
    super.drawPoint(painter, valueIndex, rect);
  }

  @Override
  public void select(int index) {
    // Radii are converted through the axes, as in applyRadius, before the selected mark is drawn.
    int s = getYAxis().calcSizeValue(radiusValues.value[index]);
    marks.setHorizSize(sizeFromValues ? s : getXAxis().calcSizeValue(radiusValues.value[index]));
    marks.setVertSize(s);
    drawMark(getX(index), getY(index), getColorAt(index), index);
  }

  /**
   * Adds a point to the Bubble series with the specified x, y and radius values
   * 
   * @param x
   *          The X-value of the point to add.
   * @param y
   *          The Y-value of the point to add.
   * @param radius
   *          The radius value of the point to add.
   * @return The index of the added point.
   */
  public int addBubble(double x, double y, double radius) {
    return addBubble(x, y, radius, "", com.talverex.teechart.drawing.Color2.EMPTY);
  }

  /**
   * Adds a bubble to the series using the specified x, y, and radius values, text and color.
   * 
   * @param x
   *          The X-value of the point to add.
   * @param y
   *          The Y-value of the point to add.
   * @param radiusValue
   *          The bubble radius.
   * @param label
   *          Optional text label of the added bubble point.
   * @param color
   *          The color of the added bubble point.
   * @return The index of the added point.
   */
  public int addBubble(double x, double y, double radiusValue, String label, com.talverex.teechart.drawing.Color2 color) {
    // Must be set before add(...), because add takes no radius argument.
    radiusValues.tempValue = radiusValue;
    return add(x, y, label, color);
  }

  @Override
  public double getYMax() {
    return extendByRadius(super.getYMax(), yValues, true);
  }

  @Override
  public double getYMin() {
    return extendByRadius(super.getYMin(), yValues, false);
  }

  @Override
  public double getMinimum() {
    // With inflated margins, this returns the largest radius instead of the value minimum.
    return marks.isInflateMargins() ? radiusValues.getMaximum() : super.getMinimum();
  }

  @Override
  public double getMaximum() {
    // With inflated margins, this returns the negated largest radius.
    return marks.isInflateMargins() ? -radiusValues.getMaximum() : super.getMaximum();
  }

  @Override
  public boolean isEmpty() {
    return active;
  }

  /**
   * Returns the localized name of the Bubble series.
   * 
   * @return String the series name
   */
  @Override
  public String getDefaultName() {
    return com.talverex.teechart.texts.Strings.getString("GalleryBubble");
  }
}
