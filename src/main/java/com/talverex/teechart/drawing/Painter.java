/*
 * Declares the drawing operations that chart code issues, mostly in integer pixel coordinates,
 * together with state setters and getters and clipping and path steps. No behavior is defined
 * here, so what each call does depends on the implementing class. ShapeDrawer shows one route
 * through it: it keeps the Painter handed to drawShape and calls drawBoxRound, drawPolygonIndexed,
 * pointAtEdge and drawPolyline in a fixed order to paint a solid. Points come back as
 * drawing.Point values from the pointAt family, and as PointF values from createMarkAt,
 * createPoint and flag.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.FrameStyle;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.PointF;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.ZAxes;

public interface Painter {
	void reset();
	int indexOfSeries(TextStyle obj, String stypeP2);
	int indexOfName(String prevName);
	/**
	 * All three mark factories take the chart rectangle followed by numeric positions; flag also
	 * takes an int style code and a date-time switch.
	 */
	PointF createMarkAt(BoundsRect chartRect, double ord, double abs);
	PointF createPoint(BoundsRect chartRect, double ord, int abs);
	PointF flag(BoundsRect chartRect, double abs, int style, boolean dateTime);
	BoundsRect rectAt(BoundsRect bounds, int border);
	Point pointAt(Point location, int border);
	Point pointOf(Point3D csp);
	Color2 styleAt(int index);
	void flush();
	void moveTo(int x, int y);
	void drawSpan(int x1, int x2, int y);
	void drawArcScaled(int x, int y, int w, int h, double startAngle, double arcAngle);
	void drawArcSegment(int x, int y, int w, int h, double startAngle, double arcAngle, int shadowPen);
	void drawRect(int x, int y, int w, int h, int r);
	void drawRectBorder(int x, int y, int w, int h, int r, int penWidth);
	void drawBarBox(int x, int y, int x2, int barW, int depth, int y2, boolean rotated);
	void drawLabelBox(int startX, int y1, int barW, int depth, int x1, int y2, int x2, int angle, double startAngle, double arcAngle,
			boolean rotated, boolean proportional, int point, int height, Ornament border, boolean vertical);
	void drawBarEdge(int startX, int y1, int barW, int depth, int x1, boolean vertical);
	void drawFlatBar(int x, int y, int x2, int barW, boolean proportional);
	void drawTextStyled(int x, int y, int text, Color2 align);
	void drawTextAt(int x, int y, int text, String axis);
	void drawTextRotated(int startX, int y, int point, String x1, double angle);
	void drawPatternAt(int x, int y, BitmapCanvas frame);
	void drawTextLine(int x, int y, String x1);
	void drawTextLineRotated(int startX, int y, String x1, double angle);
	/**
	 * ShapeDrawer passes two ints derived from its centerX, depth, topY and bottomY fields, along
	 * with a freshly built four-corner trapezoid.
	 */
	void drawPolygonIndexed(int type, int seriesIndex, Point[] path);
	/**
	 * Clipping comes in several forms: this one takes an extra int with the rectangle, clipTo and
	 * clipRect2 take the rectangle alone, and clipFrame returns a rectangle instead of void.
	 */
	void setClipRect(int x, BoundsRect iCount);
	void clipTo(BoundsRect rect);
	void fillRectAt(BoundsRect rect, int x1, int y);
	void fillRectSized(BoundsRect rect, int barW, int depth, int x1, int y);
	void fillRectFlag(BoundsRect rect, int barW, int x1, boolean proportional);
	void fillRectToggle(BoundsRect rect, int startX, boolean levels);
	void drawImageBounds(BoundsRect rect, BitmapCanvas img, ImageMode rMrgP, boolean resizeImg);
	void drawImage(BoundsRect rect, BitmapCanvas img, boolean resizeImg);
	void setPenStyle(ZAxes sp2);
	void drawBrushRect(View3DSettings t, BoundsRect rect, int colour);
	void drawGradientRect(FrameStyle r, BoundsRect rect, int colwidth, Color2 cs, Color2 ce);
	void moveToPoint(Point p);
	void drawPointRadius(Point p, double size);
	void drawPointSized(Point p, int r, int off, int off2);
	void drawLineBetween(Point pEnd, Point P1);
	void drawQuad(Point p4, Point p1, Point p2, Point pEnd, int front);
	void setBrush(FillStyle brush);
	void setPen(TextStyle pen);
	void setFont(Brush font);
	void setTextStyle(Color2 cs);
	void setPlacement(Placement tmpText);
	void setObject(Object pScreenToLogical);
	void setEnabled(boolean enabled);
	void drawSolidBox(boolean ray, int px, int py, int pz, int off, int Index, int col,	boolean mirror);
	void fillRegion(boolean clipped, BoundsRect r, int barW, int x1,	boolean proportional);
	void fillRegionLevel(boolean clipped, BoundsRect rect, int barW, int x1,boolean proportional, int treeHeight);
	void drawTriangleBand(boolean clipped, Point P1, Point P2, int depth, int barW, int col);
	void drawMarks(PointF[] path);
	void drawMarksIndexed(PointF[] path, int colour);
	/**
	 * ShapeDrawer outlines each side of its solid by joining four points, all obtained from
	 * pointAtEdge.
	 */
	void drawPolyline(Point[] path);
	void setTextStyles(Color2[] colors);
	void drawShapes(Point3D[] num);
	/**
	 * Returns an array of points from a rectangle and a double; pointsInRect is the variant that
	 * takes an int step instead.
	 */
	Point[] pointsAlongRect(BoundsRect numRect2, double numRect2Width);
	int countSeries(TextStyle series2);
	int countSeriesNamed(TextStyle series2, String stypeP);
	int countName(String prevName);
	void restore();
	void drawLineSegment(int x1, int y1, int barW);
	void drawEllipse(int x, int y, int barW, int depth, int cursIdth);
	void drawEllipseFlag(int x, int barW, int depth, int cur0, boolean proportional);
	void drawPolygonAt(int x, Point[] path);
	void fillRect(BoundsRect rect);
	void drawRectScaled(BoundsRect rect, double iScaleW, double iScaleH);
	Point[] pointsInRect(BoundsRect rect, int stepPenRect);
	void drawRectSized(BoundsRect rect, int barW, int depth);
	void drawRectFlag(BoundsRect rect, int barW, boolean proportional);
	void drawRegionFlag(boolean clipped, BoundsRect rect, int barW, int x,boolean proportional);
	void drawBoxFlagged(boolean clipped, int px, int py, int pz, int off, int Index, int col, boolean mirror);
	void setVisible(boolean visible);
	void setOwner(Object pOwnerChart);
	void drawPointMark(Point tmpImg);
	void drawTriangle(Point pr, Point pEnd, Point P1, int height);
	void drawSegmentWidth(Point P0, Point pEnd, int width);
	void drawPolylineSecond(Point[] path);
	BoundsRect rectInset(BoundsRect rShape, int border);
	Point pointAtCoords(int x, int y, int startIndex);
	Object getCanvasObject();
	/**
	 * Read back through getAlpha; setStrokeWidth takes two ints, while getStrokeWidth returns a
	 * single int.
	 */
	void setAlpha(int alpha);
	void setStrokeWidth(int width, int colw);
	void drawFillRect(int x, int y, int barw, int barh);
	void drawFillRectRound(int x, int y, int barw, int barh, int roundHeight);
	void drawPolygonFill(int type, Point[] path);
	void clipRect2(BoundsRect iCount);
	void drawPointOffset(Point tmpImg, int size);
	void drawShape(Point3D pShape);
	void setAntialias(boolean antiAliasPen);
	void drawPolygon(Point[] path);
	Point pointAtOffset(int x, int y, int barW);
	void end();
	void setRotation(int rotation_);
	void drawBox(int x, int y, int barw, int barh);
	/**
	 * ShapeDrawer draws each end face of its solid with this call, passing five coordinates taken
	 * from its area and from its topY, bottomY, centerX and depth fields.
	 */
	void drawBoxRound(int x, int y, int barw, int barh, int top);
	void drawPolygonOutline(int type, Point[] path);
	void fillRectBase(BoundsRect rect);
	void fillRectOffset(BoundsRect rect, int barW);
	void drawPointOffsetY(Point tmpImg, int off);
	void drawShapeOutline(Point3D pShapeImg);
	int countPoints(Point[] v);
	/**
	 * ShapeDrawer calls this four times per side, each time with an x, either area.y or the area
	 * bottom, and a third coordinate built from centerX, depth, topY or bottomY; the points are
	 * used in the order they are requested.
	 */
	Point pointAtEdge(int startX, int y1, int lowershadowCorner);
	/**
	 * Path handling is split into separate calls to beginPath, endPath and clearPath, none of
	 * which takes arguments.
	 */
	void beginPath();
	void drawEdge(int barW, int depth, int curH, int Index);
	void drawEdgeRound(int barW, int depth, int curH, int Index, int top);
	void fillEdge(BoundsRect rect, int levels);
	void endPath();
	void drawFrame(int x1, int y1, int x2, int y2);
	void clearPath();
	void drawGridLine(int barW, int depth, int curH);
	void drawGridRect(int x, int y, int barW, int depth);
	void strokePolygon(Point[] path);
	BoundsRect clipFrame(BoundsRect rAxis);
	void strokeRect(BoundsRect rect);
	View3DSettings getBrush();
	void drawCross(int x, int y, int barW);
	void drawCrossSized(int x, int y, int barW, int depth);
	Brush getFont();
	void drawHatch(int barW, int depth, int curH, int Index);
	FillStyle getPen();
	GradientInfo getTextStyle();
	boolean isClipped();
	TextStyle getSeries();
	int getStyle();
	Color2[] getTextStyles();
	boolean isVisible();
	boolean isEnabled();
	Placement getPlacement();
	int getStrokeWidth();
	int getAlpha();
	boolean isAntialias();
	boolean isRotated();
	int getRotation();

}
