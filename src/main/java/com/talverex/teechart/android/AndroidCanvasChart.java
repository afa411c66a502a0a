/*
 * Draws chart primitives onto an Android Canvas, which setObject must supply before any drawing
 * call because every such call uses it. Shapes are converted from BoundsRect and point arrays into
 * Rect, RectF or Path. Each is painted with the fill paint and then the pen paint, each only when
 * active, so outlines land on top. lastX and lastY track the pen position: moveTo and the line
 * methods update it, and setStrokeWidth draws from it. Several overrides clip instead of painting,
 * and beginPath with endPath brackets such clips in a save and restore.
 */
package com.talverex.teechart.android;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.CellIndex;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.PointF;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.BitmapCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.HorizontalAlign;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.TextStyle;

public class AndroidCanvasChart extends AbstractCanvas3D {

	private Canvas canvas;

	public AndroidCanvasChart(ChartContext ichart) {
		super(ichart);
	}
	
	@Override
	public Object getCanvasObject() {
		return canvas;
	}

	/**
	 * Holds the value from rotate's save so restoreRotation can return to that level; 0 means no
	 * rotation was saved.
	 */
	int saveCount = 0;
	
	/**
	 * Android rectangles take corners, so getRight and getBottom supply the far edges.
	 */
	private static final Rect convert(BoundsRect g) {
		return new Rect(g.x, g.y, g.getRight(), g.getBottom());
	}

	private final static RectF convertToRectF(BoundsRect g) {
		return new RectF(g.x, g.y, g.getRight(), g.getBottom());
	}

	@Override
	public void setObject(Object object) {
		// Any other object is ignored and the previous canvas is kept.
		if (object instanceof Canvas) {
			canvas = (Canvas) object;
		}
		
	}

	@Override
	public void drawBitmap(int x, int y, BitmapCanvas image) {
		// An image with no bitmap draws nothing.
		if (image.bitmap != null) {
			canvas.drawBitmap(image.bitmap, x, y, null);
		}
	}

	@Override
	public void rotate(Point center, double angle) {
		// Android turns positive degrees clockwise on screen, so passing 360 - angle turns the
		// other way: 90 becomes 270.
		saveCount = canvas.save(1);
		canvas.rotate((float) (360.0 - angle), center.x, center.y);
	}

	@Override
	public void restoreRotation() {
		if (saveCount > 0) {
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public void fillRectAt(BoundsRect g, int rx, int ry) {
		
		final RectF r = convertToRectF(g);
		if (fill.isFilled()){
			// rx and ry are the corner radii; 0 for both gives square corners.
			canvas.drawRoundRect(r, (float)rx, (float)ry, fill.getRectPaint(g));
		}
		if (pen.isVisible()){
			canvas.drawRoundRect(r, (float)rx , (float)ry, pen.getPaint());
		}
	}

	// Restricts the clip region to the rectangle.
	@Override
	public void fillRect(BoundsRect g) {
		canvas.clipRect(convert(g), Region.Op.INTERSECT);
	}

	/**
	 * Reused and reset on each call instead of allocating a new Path.
	 */
	private final transient Path pathDrawPolyline = new Path();
	@Override
	public void drawPolyline(Point[] points) {
		
		final Path p = pathDrawPolyline;
		p.reset();
		
		// points needs at least one entry; the path is left open, so the pen stroke does not join
		// the last point back to the first.
		p.moveTo(points[0].x, points[0].y);

		for (int i=1;i<points.length;i++) {
			p.lineTo(points[i].x, points[i].y);
		}
		
		if (fill.isFilled()){
			canvas.drawPath(p, fill.getPolygonPaint(points));
		}
		if (pen.isVisible()) {
			canvas.drawPath(p, this.pen.getPaint());
		}
	}

	// Restricts the clip region to the ellipse inside the rectangle.
	@Override
	public void clipRect(BoundsRect g) {
		Path path = new Path();
		
		path.addOval(convertToRectF(g), Path.Direction.CCW);
		
		canvas.clipPath(path, Region.Op.INTERSECT);
	}

	@Override
	public void clearPath() {
		
	}

	@Override
	public void beginDraw() {
		
	}

	@Override
	public void moveTo(int x1, int y1) {
		// Only records the position; nothing is drawn until a line call uses it.
		lastX = x1;
		lastY = y1;
	}
	protected int lastX;
	protected int lastY;
	
	// Restricts the clip region to the polygon.
	@Override
	public void drawPolylineSecond(Point[] points) {
		Path p = new Path();
		
		p.moveTo(points[0].x, points[0].y);
	
		for (int i=1;i<points.length;i++) {
			p.lineTo(points[i].x, points[i].y);
		}
		
		canvas.clipPath(p, Region.Op.INTERSECT);
	}

	@Override
	public void drawSpan(int xBegin, int xEnd, int j) {
		// Draws a horizontal line at y = j, and its end becomes the new position.
		canvas.drawLine(xBegin, j, xEnd, j, this.pen.getPaint());
		lastX = xEnd; lastY = j;
	}

	@Override
	public void drawPolygon(Point[] m_Polygon) {
		Path p = new Path();
		p.moveTo(m_Polygon[0].x, m_Polygon[0].y);
		
		for (int i=1; i<m_Polygon.length; i++) {
			p.lineTo(m_Polygon[i].x, m_Polygon[i].y);
		}
		
		// Strokes with the pen paint only, whatever the fill or pen visibility.
		canvas.drawPath(p, this.pen.getPaint());
		
	}

	@Override
	protected void drawRectRaw(int x1, int y1, int x2, int y2) {

	
	}

	@Override
	public void drawEllipse(int left, int top, int right, int bottom) {
		RectF r = new RectF(left, top, right, bottom);
		if (fill.isFilled()) {
			// The fill paint gets a width/height rectangle built from the corners: left 10 and
			// right 50 give width 40.
			canvas.drawOval(r, fill.getRectPaint(new BoundsRect(left, top, right - left, bottom - top)));
		}
		if (pen.isVisible()) {
			canvas.drawOval(r, this.pen.getPaint());
		}
	}
	
	// Draws a line from the last position and makes its end the new last position.
	@Override
	public void setStrokeWidth(int x2, int y2) {
		canvas.drawLine(lastX, lastY, x2, y2, this.pen.getPaint());
		lastX = x2;lastY = y2;
	}
	
	@Override
	public void drawLineRaw(int x1, int y1, int x2, int y2) {
	}
	
	@Override
	public void drawLineSegment(int x1, int y1, int x2) {
		// Draws a vertical line at x1, with the third argument as the end y.
		canvas.drawLine(x1, y1, x1, x2, this.pen.getPaint());
		lastX = x1;
		lastY = x2;
	}

	@Override
	public void drawBox(int x, int y, int ix, int y2) {
		// Draws a single line from (x, y) to (ix, y2).
		canvas.drawLine(x, y, ix, y2, this.pen.getPaint());
		lastX = ix;	lastY = y2;
	}

	@Override
	public void fillRectToggle(BoundsRect cr, int shadowWidth, boolean isShadow) {
		Paint p = getPen().getPaint();
		// Zero or negative widths blur with radius 1; the filter is cleared afterwards so later strokes
		// with this paint are sharp.
		p.setMaskFilter(new BlurMaskFilter(shadowWidth <=0 ? 1: shadowWidth, BlurMaskFilter.Blur.NORMAL));
		if (isShadow)
		{
			// isShadow picks an oval; otherwise a rectangle is drawn.
			canvas.drawOval(convertToRectF(cr), p);
		}else
		{
			canvas.drawRect(convert(cr), p);
		}
		p.setMaskFilter(null);
	}
	@Override
	public void drawMarksIndexed(PointF[] p, int i) {
		
		Paint paintCopy = getPen().getPaint();
		// The pen paint is blurred in place with radius i, and the blur is removed once drawMarks
		// returns.
		paintCopy.setMaskFilter(new BlurMaskFilter(i, BlurMaskFilter.Blur.NORMAL));
		drawMarks(p);
		paintCopy.setMaskFilter(null);
	}
	@Override
	public void drawMarks(PointF[] p) {
		final Path m_Polygon = new Path();

		// PointF coordinates are narrowed to float for the Path.
		m_Polygon.moveTo((float)p[0].x, (float)p[0].y);

		for (int i=1; i<p.length; i++) {
			m_Polygon.lineTo((float)p[i].x, (float)p[i].y);
		}

		if (fill.isFilled()){
			canvas.drawPath(m_Polygon, fill.getPointsPaint(p));
		}
		if (pen.isVisible()) {
			canvas.drawPath(m_Polygon, this.pen.getPaint());
		}
	}
	
	private CellIndex textSize = new CellIndex(0, 0);
	private final Rect txtRect = new Rect();

	@Override
	protected void drawTextColored(int x, int y, String text, FillStyle style) {
		// The 3D zoom is read as a percent, so zoom 100 scales text by 1.0.
		Paint paint = font.createPaint((float) (owner.getView3D().getZoom() * 0.01));
		paint.getTextBounds(text, 0, text.length(), txtRect);
		// Width comes from the measured bounds plus 2, but height comes from the font height.
		this.textSize.column = txtRect.width() + 2;
		this.textSize.row = getFontHeight();
		if (paint.getColor() != style.getColor().getRGB()) {
			paint.setColor(style.getColor().getRGB());
		}
		HorizontalAlign align = getTextAlign();
		if (align == HorizontalAlign.CENTER) {
			// Centring shifts x left by half the width with integer division: width 41 moves it by
			// 20.
			x -= this.textSize.column / 2;
		} else if (align == HorizontalAlign.RIGHT) {
			x -= this.textSize.column;
		}
		// The baseline sits at y plus the font height minus 2, so y acts as the top of the text.
		canvas.drawText(text, x, this.textSize.row + y - 2, paint);
	}

	@Override
	public void measureText(CellIndex result, TextStyle forStyle, String text) {

		Paint a = forStyle.createPaint((float) (owner.getView3D().getZoom() * .01));
		
		a.getTextBounds(text, 0, text.length(), txtRect);
		result.column = txtRect.width()+2;
		// Both sizes are the measured bounds plus 2, unlike drawTextColored, which uses the font
		// height for row.
		result.row = txtRect.height()+2;
	}

	@Override
	public void drawTextLineRotated(int x, int y, String text, double angle) {
		canvas.save();

		canvas.translate(x, y);

		// Draws the text at the translated origin, turned counterclockwise by angle, and the
		// restore undoes both transforms.
		canvas.rotate(-(float)angle);
		
		drawTextLine(0, 0, text);
		canvas.restore();
	}

	@Override
	public void drawTextStyled(int drawStyle, int shading, int angle, Color2 forecolor) 
	{
		// Draws one point at (drawStyle, shading); the fill paint keeps forecolor afterwards.
		final Paint p = this.fill.getPaint();
	    p.setColor(forecolor.getRGB());
	    canvas.drawPoint(drawStyle, shading, p);
	}

	
	@Override
	public void drawImage(BoundsRect r, BitmapCanvas canv, boolean transp) {
		// The whole bitmap is scaled into r.
		canvas.drawBitmap(canv.bitmap, null, convert(r), null);
	}

	@Override
	public void rectangle(BoundsRect r) {
		Rect rect = convert(r);
		if (fill.isFilled()) {
			// An image fill stretches the bitmap over the rectangle instead of painting with a
			// color.
			BitmapCanvas image = fill.getImage();
			if (image != null) {
				canvas.drawBitmap(image.bitmap, null, rect, null);
			} else {
				canvas.drawRect(rect, fill.getRectPaint(r));
			}
		}
		if (pen.isVisible()) {
			canvas.drawRect(rect, pen.getPaint());
		}
	}

	@Override
	protected void drawEdge(Brush b, Point left, Point left2) {
		canvas.drawLine(left.x, left.y, left2.x, left2.y, b.getPaint());
	}

	@Override
	public void beginPath() {
		// Saves canvas state so endPath can undo clips made in between, such as by fillRect,
		// clipRect or drawPolylineSecond; the two calls must pair.
		canvas.save(31);
	}

	@Override
	public void endPath() {
		canvas.restore();
	}

	@Override
	public void endDraw() {
		
	}

	@Override
	public void drawArcScaled(int left2, int top, int right2, int bottom2,
			double degrees, double radof) {
		if (this.pen.visible) {
			// The start angle is shifted by 180 degrees, radof is the sweep, and the arc is not
			// joined to the centre.
			canvas.drawArc(new RectF(left2, top, right2, bottom2), (float)degrees+180f, (float)radof, false, this.pen.getPaint());
		}
		
	}

}
