/*
 * Holds text as an array of lines and paints it as a framed panel through two paths: drawLines for
 * an AbstractCanvas3D and draw for a Painter. Both inflate the rectangle for the bevel, set the
 * corner radius from position, and paint the frame. Then, when visible2 is set and lines exist,
 * they draw the text with the lazily created pen2. setText and setLines notify the owner so it
 * invalidates.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Placement;
import com.talverex.teechart.drawing.TextStyle;
import com.talverex.teechart.util.Strings;

public class MultiLineText extends Panel {
  /**
   * Null means no text; getLineCount then reports 0 and both draw paths skip the text.
   */
  private String[] lines;
  private TextStyle pen2;
  public transient boolean visible2 = true;
  private boolean clipped = true;
  protected transient String caption = "";
  private Placement alignment = Placement.TOP;
  private Position position = Position.START;
  private Direction direction = Direction.FORWARD;
  private boolean enabled = true;

  public MultiLineText() {
    this(null);
  }

  public MultiLineText(ChartContext ch) {
    super(ch);
    reset();
  }

  protected Object reset() {
    visible2 = true;
    caption = "";
    return this;
  }

  /**
   * pen2 is updated only if getPen2 has already created it; otherwise it is created later with the
   * current owner.
   */
  @Override
  public void setOwner(ChartContext ano) {
    super.setOwner(ano);
    if (pen2 != null)
      pen2.setOwner(owner);
  }

  public Position getPosition() {
    return position;
  }

  public void setVisible2(boolean visible2) {
    this.visible2 = visible2;
  }

  public Direction getDirection() {
    return direction;
  }

  protected int getLineCount() {
    int count = (lines == null) ? 0 : lines.length;
    return count;
  }

  /**
   * Appends the separator after every item, the last one included, so two items "a" and "b" joined
   * by a newline give "a", newline, "b", newline.
   */
  private static String join(String separator, String[] items) {
    String result = "";
    for (int t = 0; t < items.length; t++)
      result += items[t] + separator;
    return result;
  }

  public String getText() {
    String result = (getLineCount() == 0) ? "" : join(com.talverex.teechart.language.Strings.newline, lines);
    return result;
  }

  public void setText(String value) {
    if (!getText().equals(value)) {
      lines = null;
      // The crlf lookup is passed to replaceAll as a regular expression; value must not be null.
      lines = Strings.split(value.replaceAll(com.talverex.teechart.language.Strings.lookup("crlf"), com.talverex.teechart.language.Strings.newline), com.talverex.teechart.language.Strings.newline);
      notifyOwner();
    }
  }

  public String[] getLines() {
    return lines;
  }

  public void setLines(String[] value) {
    lines = value;
    notifyOwner();
  }

  public TextStyle getPen2() {
    if (pen2 == null)
      pen2 = new TextStyle(owner);
    return pen2;
  }

  public void draw(AbstractCanvas3D g, BoundsRect r) {
    drawLines(g, r);
  }

  protected void drawLines(AbstractCanvas3D g, BoundsRect r) {
    Offset s;
    int dx, rot;
    int x, y, t;
    String text;

    if (this.bevel != null) {
      if (bevel.start != FrameStyle.NONE)
        r.inflate(1, 1);

      if (bevel.end != FrameStyle.NONE)
        r.inflate(1, 1);
    }

    if (position.equals(Position.START))
      setCornerRadius(0);
    else if (position.equals(Position.END))
      setCornerRadius(8);

    super.drawLines(g, r);

    if (visible2 && lines != null) {
      g.setPen(getPen2());
      rot = g.getRotation();

      text = getText();
      s = owner.measureText(text);
      y = s.dy;
      x = s.dx;

      // With r.x 10, right 110 and text width 40, BOTTOM gives 68, MIDDLE gives 39 and any other
      // placement gives 12.
      if (alignment.equals(Placement.BOTTOM))
        dx = r.getRight() - x - 2;
      else if (alignment.equals(Placement.MIDDLE))
        dx = (r.getX() + r.getRight() - x - 2) / 2;
      else
        dx = r.x + 2;

      // When clipped is true, fillRect before the lines and endPath after them bracket the text
      // drawing.
      if (clipped)
        g.fillRect(r);

      for (t = 0; t < lines.length; t++)
        drawLine(g, dx, r.y + 2, t, rot, lines);

      if (clipped)
        g.endPath();
    }
  }

  protected void drawLine(AbstractCanvas3D g, int x, int y, int t, int rot, String[] st) {
    // Line t is offset by t times rot; for example y 12, rot 15 and t 2 draw at 42.
    g.drawTextLine(x, y + t * rot, st[t]);
  }

  @Override
  public void draw(Painter g, BoundsRect r) {
    int rot, lTop;
    String text;

    text = getText();

    if (visible2 && lines != null) {
      g.setPen(getPen2());
      lTop = g.countName(text);
      // The right edge is read before width is replaced; with x 0, right 100 and width 30, x
      // becomes 20.
      rot = r.getRight();
      r.width = lTop;
      r.height = g.indexOfName(text);
      r.x = (rot + r.x) / 2 - lTop;
    }

    if (this.bevel != null) {
      if (bevel.start != FrameStyle.NONE)
        r.inflateBy(1, 1);

      if (bevel.end != FrameStyle.NONE)
        r.inflateBy(1, 1);
    }

    if (position == Position.START)
      setCornerRadius(0);
    else if (position == Position.END)
      setCornerRadius(8);

    paintItem(g, r, 0, 0);

    if (visible2 && lines != null)
      g.drawTextLine(r.x, r.y + 2, text);
  }

  /**
   * Picks the fill by case: a positive y draws a polygon, otherwise a rotated painter fills an
   * edge, START clips to r, and any other position uses fillRectAt with x for both arguments.
   */
  private void paintOffset(Painter g, BoundsRect r, int x, int y, int z) {
    if (y > 0)
      g.drawPolygonAt(z, g.pointsAlongRect(r, y));
    else if (g.isRotated())
      g.fillEdge(r, z);
    else if (position == Position.START)
      g.clipTo(r);
    else
      g.fillRectAt(r, x, x);
  }

  public void paintItem(Painter g, BoundsRect r, int offset, int style) {
    // Hidden items skip the shadow and fill but still draw the bevel.
    if (!hidden) {
      if (getShadow().isVisible() && getPen().isEnabled() && !g.isRotated())
        shadow.draw(g, r, offset, style, false);

      // A filled pen at offset 0 is drawn by the stroke, then the painter's pen is made invisible
      // before the fill.
      if (getPen().isFilled() && (offset == 0)) {
        this.getStroke().draw(g, r);
        g.getPen().setVisible(false);
      } else
        g.setPen(getPen());

      g.setBrush(getBrush());

      paintOffset(g, r, 16, offset, style);
    }

    if (bevel != null)
      bevel.draw(g, r);
  }

  public boolean isEnabled() {
    return enabled;
  }
}
