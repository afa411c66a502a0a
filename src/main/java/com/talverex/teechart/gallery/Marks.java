/*
 * Holds the mark style for one series and draws its marks point by point. drawMark first syncs the
 * placement stored in pointList through ensurePoint. It then paints the margins, the box using the
 * per-point style chosen by markAt, and an optional arrow. Last, it paints the text through
 * drawText and drawLine. indexAt hit-tests only against stored placements, so it finds only marks
 * recorded since the last reset or clearPoints. getBounds and drawBetween move a placement
 * vertically off earlier marks, and adjustForMargins lifts it by the margin sizes.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.MultiLineText;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.TextAlign;
import com.talverex.teechart.localization.Local;
import com.talverex.teechart.util.MathUtils;
import com.talverex.teechart.util.Strings;

/**
 * Style of marks displayed in a series.
 */
public class Marks extends MultiLineText
{
	/**
	 * Placement stored per point index. Entries stay null for points never drawn, and reset
	 * replaces the whole list.
	 */
	protected transient MarkPointList pointList;
	protected boolean modified;
	public boolean enabled = true;
	protected PointerStyle2 pointerStyle = PointerStyle2.DEFAULT;
	protected SeriesContract series;
	private Margins margins;
  private Connector connector;
	
  /**
   * The constructor calls this last, so pointList is never null after construction.
   */
  @Override
  protected Object reset() {
  	pointList = new MarkPointList(); 
  	return this;
  }
  
  /**
   * Returns the margins style settings of the series marks.
   * 
   * @see Margins
   * 
   * @return the margins style
   */
  public Margins getMargins() {
    return margins;
  }
  
  /**
   * 
   * @return the connector to connect points represented by a mark
   */
  public Connector getConnector() {
    return connector; 
  }
  
  public MarkPointList getPointList() { return pointList; }
  
  @Override
  public String[] getLines() {
    return super.getLines();
  }
	
  /**
   * @return the series to which this Marks instance is referring
   */
  public SeriesContract getSeries() {
  	return series;
  }
  
	/**
	 * The series must be non-null, because its owner becomes the chart context. The bottom margin
	 * of 10 set here is what adjustForMargins later subtracts.
	 */
	public Marks(final SeriesContract series) {
	  super(series.getOwner());
	  
	  this.series = series;
	  
	  getBrush().setColor(Color2.MARK_BACKGROUND);
	  getShadow().setVisible(true);
	  outline.setWidth(1);
	  outline.getBrush().setColor(Color2.MARK_OUTLINE);
	  setTransparent(false);
	  
	  margins = new Margins(series);
	  margins.setBottom(10);
	  
	  this.connector = new Connector(this);
	  
	  reset();	  
	}
	
	public PointerStyle2 getPointerStyle() {
	  return pointerStyle;
	}
	
	/**
	 * Notifies the owner only when the value actually changes.
	 */
	public void setPointerStyle(final PointerStyle2 value) {
	  if (pointerStyle != value)
	  {
	    pointerStyle = value;
	    notifyOwner();
	  }
	}
	
	private MarksArrow arrow;
	
	/**
	 * Created on first call with the current owner. Until then hasArrow is false, so drawMark
	 * draws no arrow.
	 */
	public MarksArrow getArrow() {
	  if (arrow == null)
	  {
	    arrow = new MarksArrow(owner);
	  }
	  
	  return arrow;
	}
	
  /**
   * Sets the chart context for this mark.
   * 
   * @param owner the new chart context
   */ 
  @Override
  public void setOwner(final ChartContext owner) {
    super.setOwner(owner);
    
    // Only an arrow that already exists follows the new owner. A later getArrow creates one with
    // whatever owner is current then.
    if (arrow!=null)
      arrow.setOwner(owner);
  }
  
  /**
   * Forgets every stored placement, so the next drawMark calls record fresh ones. Connector
   * entries survive when the connector is persistent.
   */
  public void clearPoints() {
    pointList.clear();
    
    if (!getConnector().persistent)
      getConnector().clear();
  }
  
  /**
   * See {@link #indexAt(int, int)}
   */
  public int indexAtPoint(final Point value) {
    return indexAt(value.x, value.y);
  }
  
  /**
   * Returns the point index of the mark at the specified position.
   * 
   * @param px X pixel position.
   * @param py Y pixel position.
   * @return the point index of the mark at (px, py) or -1 if none found.
   * 
   * @see #indexAtPoint(Point)
   */  
  public int indexAt(final int px, final int py)
  {
    int x = px;
    int y = py;
    
    // Maps the pixel position through the painter's offset for this mark's point index before
    // testing. Without an owner, the raw position is used.
    if (series.getOwner() != null)
    {
      final Point p = series.getOwner().getPainter().pointAtOffset(x, y, this.getPointIndex());
      x = p.x;
      y = p.y;
    }
    
    int index = 0;
    
    for (int n = 0; n < pointList.size(); n++)
    {
      final MarkPlacement loc = pointList.placementAt(n);

      // index always equals n, so only every stride-th placement is tested; stride 2 tests 0, 2, 4
      // and so on. The first hit in list order wins.
      if (index % stride == 0 && loc != null && loc.getRect().contains(x, y))
        return index;

      index++;
    }
    
    return -1;
  }	
	
  public Color2 getColor2()
  {
    return getColor();
  }
  
  public Brush getBrush3() {
    return margins.getBrush();
  }
  
  public int getMarginTop() {
    return margins.getTop();
  }  
  
  public void setMarginSize(final int size) {
    getMargins().setSize(size);
  }
  
  /**
   * With top 2 and bottom 10, topLeft and anchor move 12 in y but origin moves only 10. The anchor
   * then ends 2, the top margin, short of the origin.
   */
  protected MarkPlacement adjustForMargins(final MarkPlacement position) {
    final int m = margins.getTop() + margins.getBottom();
    
    position.topLeft.y -= m;
    
    position.anchor.y -= m;
    position.origin.y -= margins.getBottom();
        
    return position;
  } 
  
  private boolean customDraw = false;
  
  public boolean isCustomDraw() { return customDraw; }
  
  private boolean percentOf;
  
  public boolean isPercentOf() { return percentOf; }
  
  /**
   * Formats the series maximum at valueIndex. With percent, the localized pattern is joined with
   * that text, the border style value and the series title. If the join throws, the DefValueFormat
   * string takes the title's place.
   */
  public String formatValue(int valueIndex, boolean percent) {
    final Placement style = series.getBorderStyle();
    
    double value = series.getMaximumAt(valueIndex);
    String result = series.formatValue(value);
    
    if (percent) {
      String text;
      
      if (percentOf) 
        text = Local.getString("DefaultPercentOf");
      else 
        text = Local.getString("DefaultPercentOf"); 
      
      try { 
        result = Strings.joinWithValue(text, result, style.getValue(), series.getTitle());
      }
      catch (Exception e) {
        result = Strings.joinWithValue(text, result, style.getValue(), Local.getString("DefValueFormat")); 
      }
    }
    
    return result; 
  }
  
  /**
   * Step between points that indexAt tests. The default of 1 tests all of them.
   */
  private int stride = 1;
  
  public int getStride() { return stride; }
  
  /**
   * The angle, in degrees, to rotate the Marks text.
   */  
  private double angle;

  public double getAngle() { return angle; }
  
  public void setAngle(final double value) {
    this.angle = updateDouble(angle, value);
  }
  
  /**
   * Index of the point or -1 when this mark is not tied to a point.
   */
  int pointIndex = -1;
  
  public int getPointIndex() { return pointIndex; }
  
  public void setPointIndex(final int value) {
    pointIndex = updateInt(pointIndex, value);
  }
  
  /**
   * Draws one line of the mark text, rotated by the marks angle when it is not zero.
   */
  private void drawLine(final String text, final BoundsRect rect, final int line, final int lineHeight) {
    final Point p = new Point();
    final Point center = rect.getCenter();
    
    if (angle != 0.0) {
      // Degrees to radians, pi/180.
      final double rad = angle * 0.017453292519943295;
      final double sin = Math.sin(rad);
      final double cos = Math.cos(rad);
      
      final int dist = line * lineHeight - (rect.getBottom() - center.y);
      
      p.x = MathUtils.round(sin * dist) + center.x;
      
      if (angle == 90.0)
        p.x += 2;
      
      p.y = center.y + MathUtils.round(cos * dist);
    }
    else {
      // Unrotated lines stack down from the rect's top by lineHeight. They are inset by the pen
      // width when the pen is visible.
      p.x = center.x;
      p.y = rect.y + line * lineHeight;
      
      if (getPen().isVisible()) {
        p.x += getPen().getWidth();
        p.y += getPen().getWidth();
      }
    }
    
    final Painter painter = series.getOwner().getPainter();
    painter.setTextAlign(TextAlign.CENTER);
    
    // Antialiased painters also receive the point index, in both the plain and the rotated calls.
    if (painter.isAntialias()) {
      if (angle == 0.0)
        painter.textOut(p.x, p.y, getPointIndex(), text);
      else
        painter.rotateLabel(p.x, p.y, getPointIndex(), text, angle);
    }
    else if (angle == 0.0)
      painter.textOut(p.x, p.y, text);
    else
      painter.rotateLabel(p.x, p.y, text, angle);
  }
  
  private void drawText(BoundsRect rect, final String value) {
    final int rot = series.getOwner().getPainter().getRotation();
    
    boolean endOfText = false;
    int pos = value.indexOf(Local.lineSeparator);
    
    if (pos == -1) 
      drawLine(value, rect, 0, rot);
    else
    {
      int len = Local.lineSeparator.length();
      int line = 0;
      
      String text = value;
      
      do {
        final String l = text.substring(0, pos);
        drawLine(l, rect, line, rot);
        
        text = text.substring(pos + len, text.length());
        line++;
        
        pos = text.indexOf(Local.lineSeparator);
        if (pos == -1) 
          endOfText = true;
      }
      while (!endOfText);
      
      if (text.length() != 0) 
        drawLine(text, rect, line, rot);
    }
  }  
  
  /**
   * Grows the list with nulls up to index, then syncs the stored placement with info. An
   * unpositioned stored entry takes a copy of info. A positioned one is copied back into info
   * instead, and a locked info keeps its own origin object.
   */
  private void ensurePoint(final int index, MarkPlacement info) {
    while (index >= pointList.size())
    	pointList.add(null);
    
    if (pointList.placementAt(index) == null)
    {
      MarkPlacement p = new MarkPlacement();
      p.positioned = false;
      pointList.setPlacement(index, p);
    }
    
    final MarkPlacement old = pointList.placementAt(index);
    
    if (old.positioned) {
      if (info.locked) {
        final Point origin = info.origin;
        info.copyFrom(old);
        info.origin = origin;
      }
      else
        info.copyFrom(old);
    }
    else
      old.copyFrom(info);
  }
  
  /**
   * Widest line of the label at index, as measured by the painter's countName. A label with no
   * separator is measured whole.
   */
  public int textWidth(int index) {
    String text = series.getLabelAt(index);
    
    int result = 0;
    int t = text.indexOf(Local.lineSeparator);
    
    if (t > 0) {
      do {
        final String s = text.substring(0, t);
        result = Math.max(result, series.getOwner().getPainter().countName(s));
        
        t++;
        text = text.substring(t);
        t = text.indexOf(Local.lineSeparator);
      }
      while (t != -1);
    }
    
    if (text.length() != 0) {
      result = Math.max(result, series.getOwner().getPainter().countName(text));
    }
    
    return result;
  }  
  
  /**
   * Only in 3D without antialiasing, it maps the anchor through the painter and moves result by
   * the same amount, keeping its offset from the anchor. Anchor (100,50), result (90,30) and
   * mapped anchor (105,48) give (95,28). result is changed in place.
   */
  protected Point adjustPoint(final MarkPlacement position, final Point result) {
    
    if (owner.getAspect().isView3D() && !owner.getPainter().isAntialias())
    {
      final int hd = position.anchor.x - result.x;
      final int vd = position.anchor.y - result.y;
      final Point p = owner.getPainter().pointAt(position.anchor, getPointIndex());
      result.x = p.x - hd;
      result.y = p.y - vd;
    }
    
    return result;
  }  
  
  /**
   * Grows the placement rect by the pen width and by positive shadow sizes. A negative shadow size
   * shifts x or y by its magnitude instead. The top-left corner then moves to its 3D-adjusted
   * position while the right and bottom edges stay fixed.
   */
  private BoundsRect getBounds(int index, MarkPlacement position) {
    BoundsRect r = position.getRect();
    
    final MultiLineText mark = markAt(index);
    
    if (mark.getPen().isVisible())
    {
      r.width += mark.getPen().getWidth();
      r.height += mark.getPen().getWidth();
    }
    
    if (mark.getShadow().getHorizSize() > 0)
      r.width += mark.getShadow().getHorizSize();
    else if (mark.getShadow().getHorizSize() < 0)
      r.x -= mark.getShadow().getHorizSize();
    
    if (mark.getShadow().getVertSize() > 0)
      r.height += mark.getShadow().getVertSize();
    else if (mark.getShadow().getVertSize() < 0)
      r.y -= mark.getShadow().getVertSize();
    
    final Point rect = adjustPoint(position, r.getLocation());
    
    int t = r.x - rect.x;
    r.x -= t;
    r.width += t;
    
    t = r.y - rect.y;
    r.y -= t;
    r.height += t;
  
    return r;
  }

  /**
   * Moves position off each stored placement from start up to to whose bounds overlap mark to. r2
   * is computed once, so overlaps are measured against the unshifted bounds. With r2 spanning y
   * 10..30 above r3 at 20..40, tp is 30 - 20 = 10, so r2's bottom lands on r3's top.
   */
  protected void drawBetween(final int start, final int to, final MarkPlacement position) {
    
    if (to <= start)
      return;
    
    final BoundsRect r1 = new BoundsRect();
    final BoundsRect r2 = getBounds(to, position);
    
    for (int t = start; t < to; t++) {
      final MarkPlacement p = getPointList().placementAt(t);
      if (p == null)
        continue;
      
      final BoundsRect r3 = getBounds(t, p);
      BoundsRect.intersectInto(r3, r2, r1);
    
      if (!r1.isEmpty())
      {
      	int tp;
        
        if (r2.getY() < r3.getY())
          tp = r2.getBottom() - r3.y; 
        else
          tp = r2.y - r3.getBottom();
        
        position.topLeft.y -= tp;
        position.anchor.y -= tp;
      }
    }
  }  
  
  /**
   * Returns the marks style used for the given point: the connector's entry
   * for that point when there is one, else this instance.
   * 
   * @param point the point index
   * @return the marks style for the point
   */
	protected MultiLineText markAt(final int point)
	{
		return (getConnector().size()>point && getConnector().get(point) != null) ? getConnector().marksAt(point) : this;
	}
	
  /**
   * ensurePoint runs first so that position holds the stored placement before anything is drawn
   * from it.
   */
  protected void drawMark(int index, Color2 color, String text, MarkPlacement position) {
    ensurePoint(index, position);
    
    final ChartContext chart = series.getOwner();
    
    final Painter painter = chart.getPainter();
    
    final MultiLineText mark = markAt(index);
    
    chart.getAspect().isView3D();
    
    if (margins.isVisible() || margins.getBrush().isVisible())
      margins.draw(color, position.origin, position.anchor, getPointIndex());
    
    if (mark.isTransparent())
      painter.getPen().setVisible(false);
    else
      painter.setBrush(mark.getBrush());
    
    painter.setPen(mark.getPen());
    
    position.topLeft = adjustPoint(position, position.topLeft);
    
    // The box is drawn 2 pixels wider than the placement.
    final BoundsRect rr = new BoundsRect(position.topLeft.x, position.topLeft.y, position.width + 2, position.height);
    
    // The angle is reduced modulo 360 and truncated, so 450.7 becomes 90.
    mark.paintItem(painter, rr, (int) (angle % 360.0), getPointIndex());
    
    final boolean ha = hasArrow();
    
    if (ha)
    {
      arrow.setColor(series.getColorAt(index));
      
      int rot = painter.getRotation();
      // The arrow box spans topLeft plus (4,3) to topLeft plus (rot-1, rot-2), with rot being the
      // painter's rotation value.
      arrow.setBounds(BoundsRect.fromCorners(position.topLeft.x + 4, position.topLeft.y + 3, position.topLeft.x + rot - 1, position.topLeft.y + rot - 2));
      arrow.draw(painter, arrow.getBounds());
      rr.x += arrow.getBounds().getWidth() - 2;
    }
    
    painter.getPen().setVisible(false);
    
    // The text rect is the placement rect, cut on the left by the arrow width plus 4 when an arrow
    // is drawn.
    BoundsRect r = position.getRect();
    
    if (ha)
    {
      r.x += arrow.getBounds().width + 4;
      r.width -= arrow.getBounds().width + 4;
    }
    
    drawText(r, text);
  }
      
  boolean hasArrow() { return arrow!=null && arrow.isVisible() && !arrow.isHidden(); }    
}
