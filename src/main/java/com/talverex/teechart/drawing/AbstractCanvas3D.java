/*
 * Projects chart coordinates (x, y and depth) to 2D pixel points and breaks 3D shapes into calls
 * on a small set of abstract 2D primitives that subclasses implement. The shapes are boxes,
 * pyramids, cylinders, arc bands, arrows, Bezier paths and text. drawBrushRect reads the view
 * settings, sets zoom and the oblique tilt, then calls calcProjection to cache the rotation sines
 * and cosines. setClipRect then fixes the pivot and pixel origin and turns perspective on through
 * strokeRect; it must come after drawBrushRect, because calcProjection clears perspective. Forward
 * projection runs through drawPointSized and its two double-output twins, often into reused
 * scratch points. Static helpers add hit tests, a convex hull, a line intersection and angle
 * sorting.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.CellIndex;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.FrameStyle;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.PointF;
import com.talverex.teechart.PointMapper;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.TextAlignment;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.ZAxes;
import com.talverex.teechart.palette.Palettes;
import com.talverex.teechart.util.MathUtils;

public abstract class AbstractCanvas3D extends OwnedElement implements Painter {

    /**
     * Multiplying degrees by this gives radians; pointsAlongRect, calcProjection and drawBrushRect
     * use it.
     */
    private static final double DEGREES_TO_RADIANS = 0.017453292519943295;

    /**
     * Rectangle last passed to drawBrushRect; it is only stored here.
     */
    protected BoundsRect bounds;
    /**
     * Settings captured by applySettings and read by strokeRect, setClipRect, drawRectSized and
     * calcProjection. Without an owner at construction it stays null until drawBrushRect runs.
     */
    protected View3DSettings chart;

    /* Flags */

    protected boolean is3D;

    /**
     * Returned by isVisible; nothing here assigns it.
     */
    protected boolean enabled;

    /**
     * Reported by isEnabled, while isClipped always answers false.
     */
    public boolean clipped;

    /* Perspective variables */

    private boolean perspective;
    /**
     * Strength of the perspective divisor, set by strokeRect and reset to 0 by calcProjection.
     */
    private double perspectiveFactor;

    /**
     * True when the Z rotation is non-zero; the projection then adds a final in-plane rotation.
     */
    private boolean hasYaw;

    /**
     * Copied from isRotationEnabled in 3D mode; when true, drawTextAt rescales the font size by
     * zoom.
     */
    private boolean scaleText;

    /**
     * Absolute coordinates
     */
    private int centerX;
    /**
     * The pivot is set by setClipRect to the middle of the chart rectangle plus the offset;
     * getStrokeWidth and setAlpha read and write centerX, getAlpha and setRotation read and write
     * centerY.
     */
    private int centerY;
    /**
     * Depth pivot: half the depth passed to setClipRect plus offset.z.
     */
    private int centerZ;

    /**
     * Center coordinates with applied offsets
     */
    private int originX;
    /**
     * Pixel position the pivot maps to, which is the pivot plus the chart's start offsets; every
     * projection adds it after scaling.
     */
    private int originY;

    /**
     * Created by the first drawLabelBox call and reused after that.
     */
    private ShapeRenderer shapeRenderer;

    /**
     * applySettings pushes these into the chart's background and frame visibility; setEnabled and
     * setVisible change them between those pushes.
     */
    protected boolean outlineEnabled = true, fillEnabled = true;

    /**
     * Holds the placement read and written by getPlacement and setPlacement.
     */
    protected PlacementHolder brushState = new PlacementHolder();

    /**
     * Current outline brush; getFont hands out this object itself, and setFont copies into it.
     */
    protected Brush pen = new Brush(Color2.BLACK);

    /**
     * Current fill. applyStyle recolors it for shaded faces, and drawBarBox puts the entry colour
     * back at the end.
     */
    protected FillStyle fill = new FillStyle(null);

    private boolean active = true;

    /**
     * Added to the pivot in setClipRect. getOffset returns this object, so changes made to it
     * count at the next setClipRect.
     */
    private Point3D offset = new Point3D();

    protected TextStyle textStyle = new TextStyle(null);

    public Point[] corners = new Point[4];

    /**
     * Four scratch points reused by the quad methods. flushPath passes this same array to
     * drawPolyline, so its contents change on the next projection into it.
     */
    private Point[] cornerPoints = new Point[4];

    /**
     * Points drawn by drawStoredPoints; nothing here fills them.
     */
    public PointF[] pathPoints = new PointF[4];

    /**
     * Palette cycled by styleAt; setTextStyles replaces it with a copy.
     */
    private Color2[] styles = Palettes.defaultPalette;

    /**
     * Tangent of the tilt angle, used by the oblique projection.
     */
    private double obliqueTan;

    /**
     * Depth rotation (x-axis orientation) sign. 1 or -1.
     */
    private double obliqueSign;

    /**
     * True for orthogonal charts; selects the oblique shear projection in place of rotation.
     */
    private boolean oblique;

    /**
     * General scale factor to convert chart coordinates to logical pixels.
     */
    private double zoom;

    /**
     * Scratch anchor reused by drawTextAt so no Point is allocated per label.
     */
    private transient Point textAnchor = new Point(0, 0);

    /**
     * Scratch corners for drawBarBox: three front corners at startZ and the back top-right corner.
     */
    private transient Point[] farCorners = new Point[4];

    /**
     * Receives measureText results; indexOfSeries returns its row and countSeriesNamed its column,
     * so read it before the next measurement.
     */
    private final CellIndex textExtent = new CellIndex(0, 0);
    /**
     * Scratch endpoints shared by drawVerticalLine, drawGridRect and drawCrossSized; drawLine
     * copies their coordinates at once, so reuse does not carry over between calls.
     */
    private final Point segmentStart = new Point();
    private final Point segmentEnd = new Point();

    /**
     * Scratch points are allocated before anything projects into them. With an owner, its settings
     * are applied at once; field initializers have already run, so outlineEnabled and fillEnabled
     * are both true when they are pushed to the chart.
     */
    public AbstractCanvas3D(ChartContext chart) {
        super(chart);

        cornerPoints[0] = new Point(0, 0);
        cornerPoints[1] = new Point(0, 0);
        cornerPoints[2] = new Point(0, 0);
        cornerPoints[3] = new Point(0, 0);

        farCorners[0] = new Point(0, 0);
        farCorners[1] = new Point(0, 0);
        farCorners[2] = new Point(0, 0);
        farCorners[3] = new Point(0, 0);

        if (owner != null) {
            applySettings(owner.getView3DSettings());
        }

    }

    /**
     * Does nothing at this level.
     */
    @Override
    public void beginPath() {
    }

    /**
     * Returns the owner's current settings, not the chart field, so the two can differ once
     * drawBrushRect has been given other settings.
     */
    @Override
    public View3DSettings getBrush() {
        return owner.getView3DSettings();
    }

    /**
     * Returns the pen object itself, so changes by the caller affect later drawing.
     */
    @Override
    public Brush getFont() {
        return pen;
    }

    /**
     * Copies into the existing pen instead of keeping the reference; null leaves pen unchanged.
     */
    @Override
    public void setFont(Brush font) {
        if (font != null) {
            pen.assign(font);
        }
    }

    /**
     * Recreates the fill if it was set to null, so callers always get an object.
     */
    @Override
    public FillStyle getPen() {
        if (fill == null) {
            fill = new FillStyle(null);
        }

        return fill;
    }

    /**
     * Copies into the existing fill; null is ignored.
     */
    @Override
    public void setBrush(FillStyle brush) {
        if (brush != null) {
            fill.assign(brush);
        }
    }

    /**
     * Ignores the argument; the owner comes from the constructor.
     */
    @Override
    public void setOwner(Object owner) {
    }

    /**
     * Returns the gradient held by the current fill.
     */
    @Override
    public GradientInfo getTextStyle() {
        return fill.getGradient();
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    @Override
    public TextStyle getSeries() {
        return textStyle;
    }

    /**
     * Copies into textStyle and keeps the same object.
     */
    @Override
    public void setPen(TextStyle value) {
        textStyle.assign(value);
    }

    @Override
    public int getStyleCount() {
        return styles.length;
    }

    @Override
    public Color2[] getTextStyles() {
        return styles;
    }

    /**
     * Stores the settings and derives is3D and oblique from them. The chart gets the canvas's
     * outline and fill flags in return, so later setEnabled or setVisible calls reach the chart
     * only at the next applySettings.
     */
    private void applySettings(View3DSettings value) {
        chart = value;

        is3D = chart.isShowBackground();
        oblique = chart.isOrthogonal();

        chart.setBackgroundVisible(outlineEnabled);
        chart.setFrameVisible(fillEnabled);

    }

    @Override
    public boolean isVisible() {
        return enabled;
    }

    /**
     * Cycles through the palette: with 12 colours, index 13 gives entry 1. A negative index gives
     * a negative remainder and an empty palette divides by zero, and both throw.
     */
    @Override
    public Color2 styleAt(int index) {
        return styles[index % styles.length];
    }

    /**
     * Copies the references into a new array, so later changes to the caller's array leave the
     * palette alone; null throws.
     */
    @Override
    public void setTextStyles(Color2[] value) {

        styles = new Color2[value.length];
        for (int t = 0; t < value.length; t++) {
            styles[t] = value[t];
        }
    }

    public static void setStyleValue(Color2 style, int value) {
        style.setValue(value);
    }

    /**
     * Sign of the 2D cross product of (dc - ec) and (fc - ec). Example: dc (0,0), ec (1,0), fc
     * (1,1) gives (-1)(1) - (0)(0) = -1, so true. Collinear points give 0 and return false.
     */
    public static boolean isLeftTurn(Point dc, Point ec, Point fc) {
        return (dc.x - ec.x) * (fc.y - ec.y) - (fc.x - ec.x) * (dc.y - ec.y) < 0;
    }

    public static boolean isTriangleLeftTurn(Point[] triangle) {
        return isLeftTurn(triangle[0], triangle[1], triangle[2]);
    }

    @Override
    public boolean isEnabled() {
        return clipped;
    }

    @Override
    public Placement getPlacement() {
        return brushState.placement;
    }

    @Override
    public void setPlacement(Placement value) {
        this.brushState.placement = value;
    }

    /**
     * Picks the form that avoids steep slopes. When the x span is at least the y span it stores y
     * = slope·x + intercept, marked center; otherwise it stores x = slope·y + intercept, marked
     * right. Identical points give zero slope and intercept, marked left. Example: (0,0) to (10,5)
     * gives slope 0.5, intercept 0, center.
     */
    private static LineEquation lineEquation(Point P1, Point P2) {
        LineEquation l = new LineEquation();

        Point dif = new Point(P1.x - P2.x, P1.y - P2.y);

        if ((dif.x == 0) && (dif.y == 0)) {
            l.slope = 0.0;
            l.intercept = 0.0;
            l.orientation = TextAlignment.left;
        } else if (Math.abs(dif.x) >= Math.abs(dif.y)) {
            // horizontal
            if (dif.x == 0) {
                l.slope = 0.0;
            } else {
                l.slope = dif.y / (double) dif.x;
            }
            // The intercept is taken at P1, so the line passes exactly through it.
            l.intercept = P1.y - P1.x * l.slope;
            l.orientation = TextAlignment.center;
        } else {
            // vertical
            if (dif.y == 0) {
                l.slope = 0.0;
            } else {
                l.slope = dif.x / (double) dif.y;
            }
            l.intercept = P1.x - P1.y * l.slope;
            l.orientation = TextAlignment.right;
        }

        return l;
    }

    // Returns an array of the 4 rotated rect corners
    @Override
    public Point[] pointsAlongRect(BoundsRect r, double angle) {

        // Example: r (0,0,10,10) at 90 degrees has center (5,5), cos 0 and sin 1, so the top-left
        // offset (-5,-5) maps to (5 + -5, 5 - -5) = (0,10). The shift below is applied to r
        // itself, and r keeps it afterwards.
        Point center = r.center();

        double angleRad = DEGREES_TO_RADIANS * angle;

        double sine = Math.sin(angleRad);
        double cosine = Math.cos(angleRad);

        // Offset before rotating:
        // Xn =cos(d)*(X-Ox)+sin(d)*(Y-Oy)+Ox
        // Yn =-sin(d)*(X-Ox)+cos(d)*(Y-Oy)+Oy

        r.offset(-center.x, -center.y);

        // topLeft
        Point item1 = rotatePoint(r.x, r.y, center, cosine, sine);

        // topRight
        Point item2 = rotatePoint(r.getRight(), r.y, center, cosine, sine);

        // bottomRight
        Point item3 = rotatePoint(r.getRight(), r.getBottom(), center, cosine, sine);

        // bottomLeft
        Point item4 = rotatePoint(r.x, r.getBottom(), center, cosine, sine);

        return new Point[] { item1, item2, item3, item4 };
    }

    /**
     * Rotates an offset from the center and adds the center back; the int cast truncates toward
     * zero, so fractions are dropped.
     */
    private static Point rotatePoint(int x, int y, Point center, double cosine, double sine) {
        Point rotatedPoint = new Point();

        rotatedPoint.x = center.x + (int) (x * cosine + y * sine);
        rotatedPoint.y = center.y + (int) (-x * sine + y * cosine);

        return rotatedPoint;
    }

    // Returns true if point P is near the line segment AB, with a tolerance of N pixels
    public static boolean isNearSegment(Point P, Point A, Point B, int N) {
        return isNearSegmentXY(P, A.x, A.y, B.x, B.y, N);
    }

    /**
     * Uses the line form from lineEquation. A mostly horizontal segment needs P inside its x span
     * and within N pixels of the line vertically; a mostly vertical one needs P inside its y span
     * and within N horizontally. Points beyond the span fall through to false. Example: A (0,0), B
     * (10,5), N 2, P (4,3): the line gives y 2 at x 4, which is off by 1, so true.
     */
    public static boolean isNearSegmentXY(Point P, int Ax, int Ay, int Bx, int By, int N) {
        boolean isIn = true;
        Point a = new Point(Ax, Ay);
        Point b = new Point(Bx, By);
        LineEquation l = lineEquation(a, b);

        if (l.orientation == TextAlignment.center) {
            if (P.x >= Math.min(a.x, b.x) && P.x <= Math.max(a.x, b.x)) {
                if (Math.abs(MathUtils.round(l.slope * P.x + l.intercept) - P.y) <= N) {
                    return isIn;
                }
                return false;
            }
        } else if (l.orientation == TextAlignment.right) {
            if (P.y >= Math.min(a.y, b.y) && P.y <= Math.max(a.y, b.y)) {
                if (Math.abs(MathUtils.round(l.slope * P.y + l.intercept) - P.x) > N) {
                    isIn = false;
                }
                return isIn;
            }
        } else if (l.orientation == TextAlignment.left) {
            // Both ends are the same point: test a small square around it
            int minus = N / 2;
            // With N 4 the square reaches 2 pixels past the point each way; an odd N rounds the
            // half down.
            return BoundsRect.fromCorners(a.x - minus,
                    a.y - minus,
                    b.x + minus,
                    minus + b.y).contains(P.x, P.y);
        }

        return false;
    }

    /**
     * Builds the 18-entry table on every call and wraps the index, so 18 maps back to RECTANGLE; a
     * negative index throws.
     */
    public static MarkerShape getMarkerShape(int index) {
        MarkerShape[] shapes = new MarkerShape[18];
        shapes[0] = MarkerShape.RECTANGLE;
        shapes[1] = MarkerShape.CIRCLE;
        shapes[2] = MarkerShape.TRIANGLE;
        shapes[3] = MarkerShape.DOWN_TRIANGLE;
        shapes[4] = MarkerShape.CROSS;
        shapes[5] = MarkerShape.DIAG_CROSS;
        shapes[6] = MarkerShape.STAR;
        shapes[7] = MarkerShape.DIAMOND;
        shapes[8] = MarkerShape.SMALL_DOT;
        shapes[9] = MarkerShape.HEXAGON;
        shapes[10] = MarkerShape.LEFT_TRIANGLE;
        shapes[11] = MarkerShape.RIGHT_TRIANGLE;
        shapes[12] = MarkerShape.SPHERE;
        shapes[13] = MarkerShape.POLISHED_SPHERE;
        shapes[14] = MarkerShape.ARROW;
        shapes[15] = MarkerShape.PENTAGON;
        shapes[16] = MarkerShape.DONUT;
        shapes[17] = MarkerShape.CUBE;

        return shapes[index % shapes.length];
    }

    /**
     * Starts from the first point with zero size, then for each of the first count points moves
     * the left or top edge out or widens toward the right or bottom. One is added to each
     * dimension at the end, so a single point gives a 1 by 1 rectangle. count must not exceed
     * values.length.
     */
    public BoundsRect boundsOf(int count, Point[] values) {
        BoundsRect result = new BoundsRect(values[0].x, values[0].y, 0, 0);

        for (int j = 1; j < count; j++) {
            if (values[j].x < result.x) {
                result.x = values[j].x;
            } else if (values[j].x > result.getRight()) {
                result.width = values[j].x - result.x;
            }

            if (values[j].y < result.y) {
                result.y = values[j].y;
            } else if (values[j].y > result.getBottom()) {
                result.height = values[j].y - result.y;
            }
        }

        result.width++;
        result.height++;

        return result;
    }

    /**
     * The triangle's base lies on yBottom from tmpLeft to tmpRight, with the apex on yTop above
     * the base midpoint; membership uses the even-odd test.
     */
    public static boolean isInTopTriangle(Point P,
            int tmpLeft,
            int tmpRight,
            int yBottom,
            int yTop) {
        Point[] T = new Point[] { new Point(tmpLeft, yBottom), new Point((tmpLeft + tmpRight) / 2, yTop),
                new Point(tmpRight, yBottom) };
        return isInsidePolygon(P, T);
    }

    /**
     * The triangle's base lies on the vertical line xLeft from yTop to yBottom, with the apex at
     * xRight halfway down.
     */
    public static boolean isInLeftTriangle(Point P,
            int yTop,
            int yBottom,
            int xLeft,
            int xRight) {
        Point[] T = new Point[] { new Point(xLeft, yTop), new Point(xRight, (yTop + yBottom) / 2),
                new Point(xLeft, yBottom) };
        return isInsidePolygon(P, T);
    }

    // Gets the point at "Distance" from "last", moving back towards "first"
    public static Point offsetPoint(Point first, Point last, int Distance) {
        // Example: first (0,0), last (10,0), Distance 3 gives angle 0 and the point (7,0). When
        // the x values match, atan2 is skipped and y steps toward first; identical points lower y
        // by Distance.
        Point result = new Point();
        double angle;
        int newX = last.x, newY = last.y;

        if (last.x != first.x) {
            angle = Math.atan2(last.y - first.y,
                    last.x - first.x);
            // Rounding is applied to each offset before the int cast, so each axis lands within
            // half a pixel.
            newX = (int) (newX - Math.round(Distance * Math.cos(angle)));
            newY = (int) (newY - Math.round(Math.sin(angle) * Distance));
        } else {
            if (last.y < first.y) {
                newY += Distance;
            } else {
                newY -= Distance;
            }
        }

        result.x = newX;
        result.y = newY;

        return result;
    }

    @Override
    public PointF createMarkIndex(BoundsRect r,
            double startAngle,
            int Index) {
        PointF item;

        // Finds the ellipse boundary point at startAngle in polar form around the center: radius =
        // minor / sqrt(1 - e²·c²). c is the cosine for wide ellipses and the sine for tall ones.
        // Example: width 200, height 100 gives a 100, b 50 and e ≈ 0.866. At 0° c² is 1, so the
        // radius is 50/0.5 = 100; at 90° it is 50. y is subtracted, so positive angles lower y.
        Point center = r.center();
        double angleRad = (Math.PI * startAngle) / 180;
        double a = r.getWidth() / 2.0;
        double b = r.getHeight() / 2.0;
        boolean isHorizontal = a > b;

        double a3;

        if (isHorizontal) {
            a3 = a;
        } else {
            a3 = b;
        }

        double b3;
        if (isHorizontal) {
            b3 = b;
        } else {
            b3 = a;
        }

        // Eccentricity of the ellipse
        double e = Math.sqrt(1 - ((b3 * b3) / (a3 * a3)));
        double c;
        double E;

        if (isHorizontal) {
            c = Math.cos(angleRad);
        } else {
            c = Math.sin(angleRad);
        }

        E = c * c;
        c = 1 - (e * e * E);

        double delta = b3 / Math.sqrt(c);

        double px = center.x + Math.cos(angleRad) * delta;
        double py = center.y - (Math.sin(angleRad) * delta);

        // An Index above zero is used as the depth and the point is projected; zero or below
        // returns the point unprojected.
        if (Index > 0) {
            item = new PointF();
            projectDoubleInto(item, px, py, Index);
        } else {
            item = new PointF(px, py);
        }

        return item;
    }

    /**
     * Unprojected point on the ellipse bounded by r; y decreases as the angle goes from 0 to 90.
     */
    public PointF arcPoint(BoundsRect r, double angle) {
        return createMarkFlag(r, angle, 0, false);
    }

    @Override
    public PointF createMarkFlag(BoundsRect r,
            double angle,
            int Index,
            boolean drawExtra) {
        PointF item;

        // The center comes from integer division, so it is truncated.
        int[] C = centerCoords(r);
        int Cx = C[0];
        int Cy = C[1];

        double angleRad = (Math.PI * angle) / 180;
        double A = r.getWidth() / 2.0;
        double B = r.getHeight() / 2.0;

        // Parametric ellipse x = cx + A·cos, y = cy ∓ B·sin, where drawExtra picks the plus sign.
        // Example: r (0,0,100,50) at 90° with drawExtra false gives (50, 25 - 25) = (50, 0).
        double px = Cx + A * Math.cos(angleRad);
        double py;

        if (drawExtra) {
            py = Cy + B * Math.sin(angleRad);
        } else {
            py = Cy - B * Math.sin(angleRad);
        }

        item = new PointF();
        if (Index > 0) {
            projectDoubleInto(item, px, py, Index);
        } else {
            item = new PointF(px, py);
        }

        return item;
    }

    @Override
    public PointF createMarkAt(BoundsRect r, double angle, double ratio) {
        // Logarithmic spiral around the center. The radius starts at the smaller half axis and is
        // multiplied by e^(angleRad·ratio). Example: width 100 and height 60 give E 30, and with
        // ratio 0 every angle stays on a circle of radius 30. Unlike the other mark helpers, y
        // grows with the angle and no depth projection is applied.
        Point C = r.center();
        double angleRad = (Math.PI * angle) / 180;

        double A = r.getWidth() / 2.0;
        double B = r.getHeight() / 2.0;

        double E;

        // Uses the smaller half axis
        if (A > B) {
            E = B;
        } else {
            E = A;
        }

        double deltaE = E * Math.exp(angleRad * ratio);

        double px = C.x + Math.cos(angleRad) * deltaE;
        double py = C.y + Math.sin(angleRad) * deltaE;

        return new PointF(px, py);
    }

    /**
     * Same parametric form as createMarkFlag, but the center and radii come from the ellipse, so
     * the center is not rounded to integers.
     */
    public PointF pointOnEllipse(Ellipse ellipse, double angle, int Index, boolean drawExtra) {
        PointF item;

        double angleRad = (Math.PI * angle) / 180;
        double px = ellipse.center.x + ellipse.radiusX * Math.cos(angleRad);
        double py;

        if (drawExtra) {
            py = ellipse.center.y + Math.sin(angleRad) * ellipse.radiusY;
        } else {
            py = ellipse.center.y - Math.sin(angleRad) * ellipse.radiusY;
        }

        if (Index > 0) {
            item = new PointF();
            projectDoubleInto(item, px, py, Index);
        } else {
            item = new PointF(px, py);
        }

        return item;
    }

    public static boolean isInDiamondXY(Point P, int x1, int y1, int x2, int y2) {
        return isInDiamond(P, BoundsRect.fromCorners(x1, y1, x2, y2));
    }

    // True when P lies inside the rhombus inscribed in the rectangle
    public static boolean isInDiamond(Point P, BoundsRect r) {
        // Tests |dx|/halfWidth + |dy|/halfHeight <= 1 around the center, which describes the
        // rhombus whose corners touch the middles of the sides. A rectangle with zero half width
        // or half height contains no points.
        Point center = r.center();
        int halfWidth = (int) MathUtils.abs(center.x - r.x);
        int halfHeight = (int) MathUtils.abs(center.y - r.y);

        if (halfWidth != 0 && halfHeight != 0) {
            double dx = MathUtils.abs(P.x - center.x) / halfWidth;
            if (MathUtils.abs(P.y - center.y) / halfHeight + dx <= 1.0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Even-odd ray test: each edge from the previous vertex T[n2] to T[i] that a rightward
     * horizontal ray from P crosses flips oddNodes. n2 starts at the last vertex, so the closing
     * edge is tested first.
     */
    public static boolean isInsidePolygon(Point P, Point[] T) {
        boolean oddNodes = false;

        int n1, n2;
        n1 = T.length - 1;
        n2 = n1;

        for (int i = 0; i <= n1; i++) {
            // The half-open y test counts a shared vertex once and skips horizontal edges, which
            // also keeps the divisor away from zero. The crossing x is computed in int arithmetic
            // and truncated.
            if ((((T[i].y <= P.y) && (P.y < T[n2].y)) || (T[n2].y <= P.y) && (P.y < T[i].y)) && (P.x < (T[n2].x - T[i].x)
                    *
                    (P.y - T[i].y) / (T[n2].y - T[i].y) + T[i].x)) {
                if (!oddNodes) {
                    oddNodes = true;
                } else {
                    oddNodes = false;
                }
            }

            // The current vertex becomes the start of the next edge.
            n2 = i;
        }

        return oddNodes;
    }

    /**
     * Returns centerX, the pivot set by setClipRect.
     */
    @Override
    public int getStrokeWidth() {
        return centerX;
    }

    /**
     * Overwrites centerX until the next setClipRect; originX is not recomputed.
     */
    @Override
    public void setAlpha(int value) {
        centerX = value;
    }

    /**
     * Returns centerY, the pivot set by setClipRect.
     */
    @Override
    public int getAlpha() {
        return centerY;
    }

    /**
     * Overwrites centerY until the next setClipRect; originY is not recomputed.
     */
    @Override
    public void setRotation(int value) {
        centerY = value;
    }

    /**
     * Result goes through updateBoolean; the chart sees it only at the next applySettings.
     */
    @Override
    public void setEnabled(boolean value) {
        outlineEnabled = updateBoolean(outlineEnabled, value);
    }

    /**
     * Result goes through updateBoolean; the chart sees it only at the next applySettings.
     */
    @Override
    public void setVisible(boolean value) {
        fillEnabled = updateBoolean(fillEnabled, value);
    }

    private static boolean defaultFlipped() {
        return false;
    }

    /**
     * Always false, via defaultFlipped.
     */
    @Override
    public boolean isAntialias() {
        return defaultFlipped();
    }

    /**
     * Projects into a new Point. pointOf, pointAtEdge, pointAt, projectZPoint and
     * projectPointDepth are the same projection with other argument shapes.
     */
    @Override
    public Point pointAtCoords(int x, int y, int depth) {
        return newProjectedPoint(x, y, depth);
    }

    // Converts a projected point back to chart coordinates
    @Override
    public Point pointAtOffset(int x, int y, int depth) {

        // While zoom is still 0 (before drawBrushRect), and in plain 2D mode, the input comes back
        // unchanged.
        Point prim = new Point(x, y);

        if (zoom != 0.0) {
            double recZoom = 1 / zoom;

            // Inverse of the oblique branch of drawPointSized: remove the origin and scale, then
            // the depth shear. Example: zoom 1, originX 110, centerX 100, obliqueSign 1, depth 20:
            // x 180 gives 70 - 20 + 100 = 150, matching the forward example.
            if (oblique) {
                prim.x = MathUtils.round(((x - originX) * recZoom) - obliqueSign * depth) + centerX;
                prim.y = MathUtils.round(((y - originY) * recZoom) + obliqueTan * depth) + centerY;
            } else if (!is3D || (projScaleY == 0.0) || (projScaleX == 0.0)) {
                // not enabled or undefined
            } else {

                // This branch divides by projScaleY and projScaleX, which calcProjection keeps at
                // 0.00001 or more. They are zero only before calcProjection has run, which the
                // check above covers. Depth is taken as given, so only x and y are solved.
                int rx = prim.x;
                int ry = prim.y;
                int adepth = depth;

                prim.x = MathUtils.round(((((x - originX) * recZoom) - ((adepth - centerZ)
                        * projShearY)) - ((ry - centerY) * cosPitchSinYaw)) / projScaleY) + centerX;

                prim.y = MathUtils.round(((((y - originY) * recZoom) - ((adepth - centerZ) * projShearZ))
                        - ((rx - centerX) * projShearX)) / projScaleX) + centerY;
            }

        }

        return prim;
    }

    @Override
    public Point pointOf(Point3D point) {
        return newProjectedPoint(point.x, point.y, point.z);
    }

    @Override
    public Point pointAtEdge(int x, int y, int depth) {
        return newProjectedPoint(x, y, depth);
    }

    @Override
    public Point pointAt(Point clipped, int depth) {
        return newProjectedPoint(clipped.x, clipped.y, depth);
    }

    public Point projectZPoint(Point3D value) {
        return newProjectedPoint(value.x, value.y, value.z);
    }

    public Point projectPointDepth(Point value, int depth) {
        return newProjectedPoint(value.x, value.y, depth);
    }

    /**
     * Central forward projection, written into an existing Point so scratch points can be reused.
     * Orthogonal charts shear: depth shifts x by obliqueSign·mz and y by -obliqueTan·mz before
     * zoom. Example: zoom 1, pivot (100,60), origin (110,70), tan 1, sign 1 and point (150,50,20)
     * give (180, 40). Without 3D, x and y pass through and depth is dropped.
     */
    @Override
    public void drawPointSized(Point dest, int mx, int my, int mz) {
        dest.x = mx;
        dest.y = my;

        if (oblique) {
            dest.x = (int) (zoom * (mx - centerX + obliqueSign * mz)) + originX;
            dest.y = (int) (zoom * (my - centerY - obliqueTan * mz)) + originY;
        } else if (!is3D) {
            // not enabled
        } else {
            // Rotated mode works relative to the pivot. It applies pitch first (dtemp is the
            // pitched depth), then roll, and the int casts below truncate.
            int rz = mz - centerZ;
            int rx = mx - centerX;
            int ry = my - centerY;
            double dtemp = (rz * cosPitch) - (rx * sinPitch);
            double ddeep = zoom;

            // perspectiveFactor comes from strokeRect; calcProjection clears perspective, so it is
            // active only after setClipRect.
            if ((perspective)) {
                ddeep = ddeep / (1 + perspectiveFactor * ((cosRoll * dtemp) + (ry * sinRoll)));
            }

            // Yaw adds a final in-plane rotation of the pitched and rolled point.
            if (hasYaw) {
                double x2 = (rx * cosPitch) + (rz * sinPitch);
                double y2 = (ry * cosRoll) - (dtemp * sinRoll);

                dest.x = (int) (ddeep * ((x2 * cosYaw) - (y2 * sinYaw))) + originX;
                dest.y = (int) (ddeep * ((x2 * sinYaw) + (y2 * cosYaw))) + originY;
            } else {
                dest.x = (int) (ddeep * ((rx * cosPitch) + (rz * sinPitch))) + originX;
                dest.y = (int) (ddeep * ((ry * cosRoll) - (dtemp * sinRoll))) + originY;
            }
        }
    }

    /**
     * Allocating wrapper around drawPointSized.
     */
    public Point newProjectedPoint(int x, int y, int z) {
        Point result = new Point();
        drawPointSized(result, x, y, z);

        return result;
    }

    /**
     * Same three branches as drawPointSized with double input and output, so nothing is truncated;
     * the mark helpers pass their Index here as the depth.
     */
    public void projectDoubleInto(PointF dest, double mx, double my, double mz) {
        dest.x = mx;
        dest.y = my;

        if (oblique) {
            dest.x = zoom * (mx - centerX + obliqueSign * mz) + originX;
            dest.y = zoom * (my - centerY - obliqueTan * mz) + originY;
        } else if (!is3D) {
            // not enabled
        } else {
            double rz = mz - centerZ;
            double rx = mx - centerX;
            double ry = my - centerY;
            double dtemp = (rz * cosPitch) - (rx * sinPitch);
            double ddeep = zoom;

            if ((perspective)) {
                ddeep = ddeep / (1 + perspectiveFactor * ((cosRoll * dtemp) + (ry * sinRoll)));
            }

            if (hasYaw) {
                double x2 = (rx * cosPitch) + (rz * sinPitch);
                double y2 = (ry * cosRoll) - (dtemp * sinRoll);

                dest.x = ddeep * ((x2 * cosYaw) - (y2 * sinYaw)) + originX;
                dest.y = ddeep * ((x2 * sinYaw) + (y2 * cosYaw)) + originY;
            } else {
                dest.x = ddeep * ((rx * cosPitch) + (rz * sinPitch)) + originX;
                dest.y = ddeep * ((ry * cosRoll) - (dtemp * sinRoll)) + originY;
            }
        }

    }

    /**
     * Integer input but fractional output, for drawing that keeps sub-pixel positions.
     */
    public void projectIntoAA(PointF dest, int mx, int my, int mz) {
        dest.x = mx;
        dest.y = my;

        if (oblique) {
            dest.x = zoom * (mx - centerX + obliqueSign * mz) + originX;
            dest.y = zoom * (my - centerY - obliqueTan * mz) + originY;
        } else if (!is3D) {
            // not enabled
        } else {
            int rz = mz - centerZ;
            int rx = mx - centerX;
            int ry = my - centerY;
            double dtemp = (rz * cosPitch) - (rx * sinPitch);
            double ddeep = zoom;

            if ((perspective)) {
                ddeep = ddeep / (1 + perspectiveFactor * ((cosRoll * dtemp) + (ry * sinRoll)));
            }

            if (hasYaw) {
                double x2 = (rx * cosPitch) + (rz * sinPitch);
                double y2 = (ry * cosRoll) - (dtemp * sinRoll);

                dest.x = ddeep * ((x2 * cosYaw) - (y2 * sinYaw)) + originX;
                dest.y = ddeep * ((x2 * sinYaw) + (y2 * cosYaw)) + originY;
            } else {
                dest.x = ddeep * ((rx * cosPitch) + (rz * sinPitch)) + originX;
                dest.y = ddeep * ((ry * cosRoll) - (dtemp * sinRoll)) + originY;
            }
        }

    }

    /**
     * Delegates to withValue on style with the index.
     */
    public static Color2 getStyleAt(int index, Color2 style) {
        return style.withValue(index);
    }

    /**
     * Projects the top-left and bottom-right corners at depth z and writes the result back into r,
     * which is also returned. If the projection swaps the corner order, width or height becomes
     * negative.
     */
    @Override
    public BoundsRect rectAt(BoundsRect r, int z) {

        Point pt1 = newProjectedPoint(r.x, r.y, z);
        Point pt2 = newProjectedPoint(r.getRight(), r.getBottom(), z);

        r.x = pt1.x;
        r.y = pt1.y;
        r.width = pt2.x - r.x;
        r.height = pt2.y - r.y;

        return r;
    }

    /**
     * Projected corners in order top-left, top-right, bottom-right, bottom-left, all at one depth.
     */
    @Override
    public Point[] pointsInRect(BoundsRect r, int depth) {

        return new Point[] { pointAt(r.getLocation(), depth), pointAtEdge(r.getRight(), r.getY(), depth),
                pointAtEdge(r.getRight(), r.getBottom(), depth), pointAtEdge(r.getX(), r.getBottom(), depth) };
    }

    /**
     * Bounds of the four projected corners via boundsOf, which adds one pixel to each dimension.
     */
    @Override
    public BoundsRect rectInset(BoundsRect result, int z) {

        Point[] points = pointsInRect(result, z);
        return boundsOf(4, points);
    }

    @Override
    public void moveToPoint(Point value) {
        moveTo(value.x, value.y);
    }

    /**
     * Only moves the current position to the projected point; nothing is drawn here.
     */
    @Override
    public void drawGridLine(int x, int y, int z) {
        Point p0 = newProjectedPoint(x, y, z);
        moveToPoint(p0);
    }

    /**
     * Moves to the point projected at depth; drawPointOffsetY is the matching step that ends in
     * setStrokeWidth.
     */
    @Override
    public void drawPointOffset(Point point, int depth) {

        Point p = projectPointDepth(point, depth);
        moveToPoint(p);
    }

    @Override
    public void drawShape(Point3D point) {

        Point p = projectZPoint(point);
        moveToPoint(p);
    }

    /**
     * Projects at depth and hands the result to setStrokeWidth through drawCross and
     * drawPointMark.
     */
    @Override
    public void drawPointOffsetY(Point point, int depth) {
        drawCross(point.x, point.y, depth);
    }

    /**
     * Passes pixel coordinates, already projected, to the abstract setStrokeWidth.
     */
    @Override
    public void drawPointMark(Point point) {
        setStrokeWidth(point.x, point.y);
    }

    @Override
    public void drawCross(int x, int y, int z) {
        Point p1 = newProjectedPoint(x, y, z);
        drawPointMark(p1);
    }

    @Override
    public void drawShapeOutline(Point3D point) {

        drawPointMark(projectZPoint(point));
    }

    /**
     * Sends the three pixel points to drawPolyline as a new array.
     */
    public void drawTriangle(Point p1, Point p2, Point p3) {
        Point[] points = new Point[] { p1, p2, p3 };
        drawPolyline(points);
    }

    @Override
    public void drawTriangleAt(Point point1, Point point2, Point point3, int z) {

        Point p1 = pointAtEdge(point1.x, point1.y, z);
        Point p2 = pointAtEdge(point2.x, point2.y, z);
        Point p3 = pointAtEdge(point3.x, point3.y, z);

        drawTriangle(p1, p2, p3);
    }

    /**
     * Projects P and bounds at depth z and joins them with one line through drawRect.
     */
    @Override
    public void drawSegmentWidth(Point P, Point bounds, int z) {
        drawRect(P.x, P.y, bounds.x, bounds.y, z);
    }

    public void drawLinePoints(Point start, Point end) {
        drawLineRaw(start.x, start.y, end.x, end.y);
    }

    @Override
    public void drawLine(Point start, Point end) {
        drawLineBetween(start.x, start.y, end.x, end.y);
    }

    @Override
    public void drawLine3D(int x1, int y1, int z1, int x2, int y2, int z2) {
        drawLine(newProjectedPoint(x1, y1, z1), newProjectedPoint(x2, y2, z2));
    }

    /**
     * Projects both corners and draws a single line between them with drawLine.
     */
    @Override
    public void drawRect(int x, int y, int bounds2x, int bounds2y, int z) {
        Point p1 = newProjectedPoint(x, y, z);
        Point p2 = newProjectedPoint(bounds2x, bounds2y, z);

        drawLine(p1, p2);
    }

    /**
     * Line at constant x and depth from my1 to my2, projected into the shared scratch points.
     */
    @Override
    public void drawVerticalLine(int mx, int my1, int my2, int mz) {
        drawPointSized(segmentStart, mx, my1, mz);
        drawPointSized(segmentEnd, mx, my2, mz);

        drawLine(segmentStart, segmentEnd);
    }

    @Override
    public void drawLabelBox(int x,
            int y,
            int w,
            int h,
            int z,
            int rectOfs,
            int xdepth,
            int ydepth,
            double AngleUnknown,
            double AngleText,
            boolean Inclined,
            boolean RoundRectangle,
            int Round1,
            int Round2,
            Ornament Emboss,
            boolean advanced) {

        // The renderer is built once with this canvas in both roles. The corner x + w, y - h is
        // passed on, and w and h are not passed separately.
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer(this, this);
        }

        shapeRenderer.draw(x + w, y - h, z, rectOfs, xdepth, ydepth, AngleUnknown, AngleText, Inclined,
                RoundRectangle, Round1, Round2, Emboss, advanced);
    }

    /**
     * Passes r as left, top, right, bottom to drawArc with the angles unchanged.
     */
    @Override
    public void drawRectScaled(BoundsRect r, double start, double end) {

        drawArc(r.getX(), r.getY(), r.getRight(), r.getBottom(), start, end);
    }

    /**
     * Draws an unprojected raw line from r's top-left corner to its bottom-right corner.
     */
    @Override
    public void fillRectBase(BoundsRect r) {
        drawLineRaw(r.x, r.y, r.getRight(), r.getBottom());
    }

    @Override
    public void drawEllipseRect(BoundsRect r, int depth) {
        drawEllipse(r.x, r.y, r.getRight(), r.getBottom(), depth);
    }

    /**
     * Projects the two bounding corners at depth and passes them to drawLineRaw through
     * drawLinePoints.
     */
    @Override
    public void drawEllipse(int x1, int y1, int x2, int y2, int depth) {
        Point p1 = newProjectedPoint(x1, y1, depth);
        Point p2 = newProjectedPoint(x2, y2, depth);

        drawLinePoints(p1, p2);
    }

    /**
     * Six-point outline for a box: the left bottom edge from startDepth to endDepth, across the
     * top at endDepth, then down the right side at startDepth, drawn with drawPolylineSecond.
     */
    private void drawBoxFaces(BoundsRect r, int startDepth, int endDepth) {

        Point[] points = new Point[6];
        points[0] = pointAtEdge(r.x, r.getBottom(), startDepth);
        points[1] = pointAtEdge(r.x, r.getBottom(), endDepth);
        points[2] = pointAtEdge(r.x, r.y, endDepth);
        points[3] = pointAtEdge(r.getRight(), r.y, endDepth);
        points[4] = pointAtEdge(r.getRight(), r.y, startDepth);
        points[5] = pointAtEdge(r.getRight(), r.getBottom(), startDepth);

        drawPolylineSecond(points);
    }

    /**
     * Chooses the drawing from the view. At Y rotation 270 with X rotation 270 or 360 it fills
     * between the projected top-left at zMin and top-right at zMax. In oblique mode it uses
     * drawBoxFaces when tilted past 90 and drawBoxCorners otherwise. In rotated mode it uses
     * drawBoxCorners only when X rotation is at least 270, and draws nothing otherwise.
     */
    @Override
    public void drawRectSized(BoundsRect rect, int zMin, int zMax) {

        if (is3D) {
            if ((chart.getRotationY() == 270)
                    && ((chart.getRotationX() == 270) || (chart.getRotationX() == 360))) {
                Point po1 = pointAtEdge(rect.x, rect.y, zMin);
                Point po2 = pointAtEdge(rect.getRight(), rect.y, zMax);

                setRectFrom(po1.x, po1.y, po2.x, po2.y);
            } else {
                if (oblique) {
                    if (chart.getTiltStep() > 90) {
                        drawBoxFaces(rect, zMin, zMax);
                    } else {
                        drawBoxCorners(rect, zMin, zMax);
                    }
                } else {
                    if (chart.getRotationX() >= 270) {
                        drawBoxCorners(rect, zMin, zMax);
                    }
                }
            }
        } else {
            // In 2D the fill shrinks by one pixel on each side: (10,10)-(50,30) fills
            // (11,11)-(49,29).
            setRectFrom(rect.x + 1, rect.y + 1, rect.getRight() - 1, rect.getBottom() - 1);
        }
    }

    /**
     * depth is not used; the filled case sends the corner coordinates to drawRectRaw.
     */
    @Override
    public void drawRectFlag(BoundsRect rect, int depth, boolean filled) {
        if (filled)
            drawRectRaw(rect.x, rect.y, rect.getRight(), rect.getBottom());
        else
            drawFrame(rect.x, rect.y, rect.getRight(), rect.getBottom());
    }

    /**
     * Unprojected: the coordinates go straight to drawLineSegment, and Aligned is not used.
     */
    @Override
    public void drawFlatBar(int StartX,
            int StartY,
            int EndX,
            int EndY,
            boolean Aligned) {

        drawLineSegment(StartX, StartY, EndX, EndY);
    }

    /**
     * Projects both ends at depth z before drawLineSegment; Aligned is not used.
     */
    @Override
    public void drawBarEdge(int StartX,
            int StartY,
            int EndX,
            int EndY,
            int z,
            boolean Aligned) {

        Point p1 = newProjectedPoint(StartX, StartY, z);
        Point p2 = newProjectedPoint(EndX, EndY, z);

        drawLineSegment(p1.x, p1.y, p2.x, p2.y);

    }

    @Override
    public void drawFrame(int x1, int y1, int x2, int y2) {

        BoundsRect r = BoundsRect.fromCorners(x1, y1, x2, y2);
        drawRectFlag(r, 0, false);

    }

    /**
     * Draws the square bounding a circle: center (50,40) with radius 5 gives (45,35)-(55,45). The
     * filled case projects it at depth z; the outline case does not.
     */
    @Override
    public void drawEllipseFlag(int mx, int my, int z, int radius, boolean filled) {
        if (filled)
            drawRectDepth(mx - radius,
                    my - radius,
                    mx + radius,
                    my + radius,
                    z,
                    true);
        else
            drawFrame(mx - radius,
                    my - radius,
                    mx + radius,
                    my + radius);

    }

    /**
     * Projects both corners at depth and builds the rectangle from the projected points before
     * passing it on.
     */
    public void drawRectDepth(int x1, int y1, int x2, int y2, int depth, boolean filled) {

        Point p1 = newProjectedPoint(x1, y1, depth);
        Point p2 = newProjectedPoint(x2, y2, depth);

        BoundsRect r = BoundsRect.fromCorners(p1.x, p1.y, p2.x, p2.y);
        drawRectFlag(r, depth, filled);
    }

    /**
     * Projects four points at one depth into the shared cornerPoints and draws them as one
     * polyline.
     */
    @Override
    public void drawQuad(Point p1, Point p2, Point p3, Point p4, int z) {
        drawPointSized(cornerPoints[0], p1.x, p1.y, z);
        drawPointSized(cornerPoints[1], p2.x, p2.y, z);
        drawPointSized(cornerPoints[2], p3.x, p3.y, z);
        drawPointSized(cornerPoints[3], p4.x, p4.y, z);

        flushPath();
    }

    /**
     * Vertical face along the line from Origin to Bounds, spanning maxZ to minZ, with corners in
     * order around the face.
     */
    public void drawSurfaceQuad(Point Origin, Point Bounds, int maxZ, int minZ) {
        drawPointSized(cornerPoints[0], Origin.x, Origin.y, maxZ);
        drawPointSized(cornerPoints[1], Bounds.x, Bounds.y, maxZ);
        drawPointSized(cornerPoints[2], Bounds.x, Bounds.y, minZ);
        drawPointSized(cornerPoints[3], Origin.x, Origin.y, minZ);

        flushPath();
    }

    /**
     * Passes the base colour and a value for each face to the fill; callers use 128, 64 or a
     * multiple of 16 based on the segment.
     */
    private void applyStyle(Color2 list, int Value) {
        this.fill.applyColor(list, Value);
    }

    /**
     * Draws the shadow copy first, at its offset with the shadow's style, then the text at x, y,
     * so the text lands on top.
     */
    @Override
    public void drawTextLine(int x, int y, String text) {

        TextStyle series1 = getSeries();

        if (series1.hasShadow()) {

            Shadow shadow = series1.getShadow();
            drawTextWithStyle(x + shadow.getOffsetX(),
                    y + shadow.getOffsetY(),
                    text, shadow.getPen());
        }

        drawTextWithStyle(x, y, text, series1.getFill());

    }

    /**
     * Projects into the shared textAnchor. With scaleText on, the size becomes max(1,
     * zoom·size·distance/100): size 10, distance 100 and zoom 0.8 give scale 10 and new size 8.
     * The new size is written into textStyle itself.
     */
    @Override
    public void drawTextAt(int x, int y, int z, String text) {

        drawPointSized(textAnchor, x, y, z);
        if ((scaleText) && (this.zoom != -1)) {

            double scale = textStyle.getSize() * this.owner.getView3DSettings().getDistance() * 0.01;
            int newSize = (int) Math.max(1, zoom * scale);

            if (scale != newSize) {
                textStyle.setSize(newSize);
            }
        }
        drawTextAtPoint(textAnchor, text);
    }

    public void drawTextAtPoint(Point point, String text) {
        drawTextLine(point.x, point.y, text);
    }

    /**
     * Integer midpoint truncated toward zero: (0,0)-(5,5) gives (2,2).
     */
    public static Point centerOf(BoundsRect r) {
        return new Point((r.x + r.getRight()) / 2,
                (r.y + r.getBottom()) / 2);
    }

    /**
     * Same midpoint as centerOf, returned as {x, y}.
     */
    public static int[] centerCoords(BoundsRect r) {
        return new int[] { (r.getX() + r.getRight()) / 2,
                (r.getY() + r.getBottom()) / 2 };
    }

    /**
     * Turns perspective on when the chart's value is positive, and scales it by zoom and inversely
     * by R's width, using at least 1 as the width. Example: zoom 1, perspective 15, width 100 give
     * 15 · 0.00667 / 100, about 0.001. A value of zero or less keeps the old factor but stops its
     * use.
     */
    @Override
    public void strokeRect(BoundsRect R) {
        int Z = chart.getPerspective();

        perspective = Z > 0;
        if (perspective) {
            int L = R.width;
            if (L < 1) {
                L = 1;
            }
            perspectiveFactor = zoom * Z * 0.006666666666666667 / L;
        }
    }

    /**
     * Sets the pivot to the middle of rect at half the depth z, shifted by getOffset, and the
     * origin to the pivot plus the chart's start offsets. Example: rect (0,0,200,100), z 50, zero
     * offset, start (10,5) give pivot (100,50,25) and origin (110,55). It then recomputes
     * perspective, so it must follow drawBrushRect.
     */
    @Override
    public void setClipRect(int z, BoundsRect rect) {
        centerX = (int) (rect.x + (rect.width * .5) + this.getOffset().x);
        centerY = (int) (rect.y + (rect.height * .5) + this.getOffset().y);
        centerZ = (int) ((z * .5) + this.getOffset().z);

        originX = centerX + chart.getStartX();
        originY = centerY + chart.getStartY();

        this.strokeRect(rect);

    }

    /**
     * Passes R's corners to drawSolidBox.
     */
    @Override
    public void fillRegion(boolean Back, BoundsRect R, int startZ, int endZ, boolean Aligned) {
        drawSolidBox(Back, R.x, R.y, R.getRight(), R.getBottom(), startZ, endZ, Aligned);

    }

    /**
     * Draws a four-sided pyramid from triangles. With Back, the apex sits above the middle of the
     * bottom edge at the middle depth; otherwise it points right from the middle of the left edge.
     * The base colour is captured once so every face is shaded from the same value.
     */
    @Override
    public void drawSolidBox(boolean Back,
            int lx,
            int ly,
            int rx,
            int ry,
            int startZ,
            int endZ,
            boolean Aligned) {
        Color2 firstBrushOrdinalValue;

        if (this.fill.isVisible())
            firstBrushOrdinalValue = fill.getColor();
        else
            firstBrushOrdinalValue = getDefaultStyle();

        // A shape with ly equal to ry draws no triangles.
        if (Back) {
            if (ly != ry) {
                Point left = pointAtEdge(lx, ry, startZ);
                Point right = pointAtEdge(rx, ry, startZ);
                Point apex = pointAtEdge((lx + rx) / 2, ly, (startZ + endZ) / 2);

                drawTriangle(left, apex, right);

                // Left-side side plane
                Point leftBack = pointAtEdge(lx, ry, endZ);
                // The back-left face is drawn only when ly is above ry and the projected back
                // corner rises above the apex.
                if (ly < ry && leftBack.y < apex.y) {
                    drawTriangle(left, apex, leftBack);
                }

                // Right-side side plane
                if (Aligned) {
                    applyStyle(firstBrushOrdinalValue, 128);
                }
                Point rightBack = pointAtEdge(rx, ry, endZ);
                drawTriangle(right, apex, rightBack);
                if (ly < ry && leftBack.y < apex.y) {
                    drawTriangle(apex, leftBack, rightBack);
                }
            }

            // When ly is at or below ry, the base rectangle at y = ry across the depth range is
            // drawn with drawBoxRound.
            if (ly >= ry) {
                if (Aligned) {
                    applyStyle(firstBrushOrdinalValue, 64);
                }

                drawBoxRound(lx, ry, rx, startZ, endZ);
            }
        } else {
            // Sideways variant: the base is the vertical edge at lx and the apex is at rx; a shape
            // with zero width draws no triangles.
            if (lx != rx) {
                Point top = pointAtEdge(lx, ly, startZ);
                Point bottom = pointAtEdge(lx, ry, startZ);
                Point apex = pointAtEdge(rx, (ly + ry) / 2, (startZ + endZ) / 2);

                drawTriangle(top, apex, bottom);

                // Bottom plane
                if (Aligned) {
                    applyStyle(firstBrushOrdinalValue, 64);
                }
                drawTriangle(top, apex, pointAtEdge(lx, ly, endZ));
            }

            // When lx is at or right of rx, the base face at x = lx is drawn with
            // drawFillRectRound.
            if (lx >= rx) {
                if (Aligned) {
                    applyStyle(firstBrushOrdinalValue, 128);
                }

                drawFillRectRound(lx, ly, ry, startZ, endZ);
            }
        }
    }

    /**
     * Only the first four points are used: the first two at depth z1 and the last two at z2.
     */
    @Override
    public void drawPolygonIndexed(int z1, int z2, Point[] points) {
        drawPointSized(cornerPoints[0], points[0].x, points[0].y, z1);
        drawPointSized(cornerPoints[1], points[1].x, points[1].y, z1);
        drawPointSized(cornerPoints[2], points[2].x, points[2].y, z2);
        drawPointSized(cornerPoints[3], points[3].x, points[3].y, z2);

        this.flushPath();
    }

    /**
     * Same fill colour that drawSolidBox and drawCylinder read when the fill is visible.
     */
    public Color2 getDefaultStyle() {
        return fill.getColor();
    }

    @Override
    public void setTextStyle(Color2 color) {

        fill.setColor(color);
    }

    @Override
    public boolean isMonochrome() {
        return false;
    }

    /**
     * Returns the live offset object.
     */
    public Point3D getOffset() {
        return offset;
    }

    /**
     * Measures "W" in the given style and returns the row field of the result.
     */
    @Override
    public int charWidthOf(TextStyle style) {
        return indexOfSeries(style, "W");
    }

    /**
     * Row field from measuring "W" in the current text style, plus 2.
     */
    @Override
    public int getCharWidth() {
        return indexOfName("W") + 2;
    }

    public void drawStoredPoints() {
        this.drawMarks(pathPoints);
    }

    /**
     * Draws the four shared cornerPoints as one polyline; callers fill them with drawPointSized
     * first.
     */
    private void flushPath() {
        drawPolyline(cornerPoints);
    }

    /**
     * Vertical face at x = mx between y1 and y2, spanning depths z1 to z2.
     */
    @Override
    public void drawFillRectRound(int mx, int y1, int y2, int z1, int z2) {

        drawPointSized(cornerPoints[0], mx, y1, z1);
        drawPointSized(cornerPoints[1], mx, y1, z2);
        drawPointSized(cornerPoints[2], mx, y2, z2);
        drawPointSized(cornerPoints[3], mx, y2, z1);

        flushPath();
    }

    /**
     * Horizontal face at height y between x1 and x2, spanning depths z1 to z2.
     */
    @Override
    public void drawBoxRound(int x1, int y, int x2, int z1, int z2) {

        drawPointSized(cornerPoints[0], x1, y, z1);
        drawPointSized(cornerPoints[1], x2, y, z1);
        drawPointSized(cornerPoints[2], x2, y, z2);
        drawPointSized(cornerPoints[3], x1, y, z2);

        flushPath();
    }

    @Override
    public void drawEdgeRound(int x1, int y1, int x2, int y2, int z) {
        fillEdge(BoundsRect.fromCorners(x1, y1, x2, y2), z);
    }

    /**
     * Rectangle R lying flat at one depth, projected corner by corner.
     */
    @Override
    public void fillEdge(BoundsRect R, int depth) {

        drawPointSized(cornerPoints[0], R.x, R.y, depth);
        drawPointSized(cornerPoints[1], R.getRight(), R.y, depth);
        drawPointSized(cornerPoints[2], R.getRight(), R.getBottom(), depth);
        drawPointSized(cornerPoints[3], R.x, R.getBottom(), depth);

        flushPath();
    }

    /**
     * Projects each 3D point into a new array and draws them as one polyline.
     */
    @Override
    public void drawShapes(Point3D[] points) {
        Point[] result = new Point[points.length];

        for (int i = 0; i < points.length; i++) {
            result[i] = pointOf(points[i]);
        }

        drawPolyline(result);
    }

    /**
     * Copies the first iCount points into new PointF objects, so drawMarks gets exactly iCount
     * entries and none of the caller's objects.
     */
    public void drawPolyAA(PointF[] points, int iCount) {

        PointF[] Clone = new PointF[iCount];

        for (int i = 0; i < iCount; i++)
            Clone[i] = new PointF(points[i].x, points[i].y);

        drawMarks(Clone);
    }

    /**
     * Projects in place: the caller's array elements are replaced by projected points before
     * drawing.
     */
    @Override
    public void drawPolygonAt(int z, Point[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = pointAt(points[i], z);
        }
        drawPolyline(points);
    }

    /**
     * Draws a cylinder or cone. With Back, the circle lies in the x-z plane at R.y and the body
     * runs R.height along y; otherwise it lies in the y-z plane at R.x and runs R.width toward
     * smaller x. The far ring keeps the full radius, and the ring at R.y or R.x is scaled by
     * CircleLevel percent. So 100 gives a cylinder and 0 a cone point.
     */
    private void drawCylinder(boolean Back, BoundsRect R, int startZ, int endZ, boolean Aligned, int CircleLevel) {

        Point3D[] C = new Point3D[16];
        Point[] T = new Point[4];
        Color2 firstBrushOrdinalValue;

        if (this.fill.isVisible())
            firstBrushOrdinalValue = fill.getColor();
        else
            firstBrushOrdinalValue = this.getDefaultStyle();

        // Depth half-size and middle: startZ 10 and endZ 50 give rSize 20 and cz 30.
        int rSize = (endZ - startZ) / 2;
        int cz = (endZ + startZ) / 2;

        int radius;
        int center;
        int depth;

        // Make a full circle
        if (Back) {
            radius = (R.getRight() - R.x) / 2;
            center = (R.getRight() + R.x) / 2;
            depth = R.height;

            // Sixteen evenly spaced angles; the two orientations start one step apart.
            for (int i = 0; i < 16; i++) {
                double sine = Math.sin((i - 3) * 0.39269908169872414);
                double cosine = Math.cos((i - 3) * 0.39269908169872414);

                C[i] = new Point3D();
                C[i].x = MathUtils.round(sine * radius) + center;
                C[i].y = R.y;
                C[i].z = cz - MathUtils.round(cosine * rSize);
            }
        } else {
            radius = (R.getBottom() - R.y) / 2;
            center = (R.getBottom() + R.y) / 2;
            depth = R.width;

            for (int i = 0; i < 16; i++) {
                double sine = Math.sin((i - 4) * 0.39269908169872414);
                double cosine = Math.cos((i - 4) * 0.39269908169872414);

                C[i] = new Point3D();
                C[i].x = R.x;
                C[i].y = MathUtils.round(sine * radius) + center;
                C[i].z = cz - MathUtils.round(cosine * rSize);
            }
        }

        // Scaled ring: radius 20 with CircleLevel 50 gives levelRadius 10.
        int levelRadius = MathUtils.round(radius * CircleLevel * 0.01);
        int levelSize = MathUtils.round(rSize * CircleLevel * 0.01);

        if (Back) {
            // T[1] is the first full-radius point at the far end; C[0] is then moved onto the
            // scaled ring.
            T[1] = pointAtEdge(C[0].x, C[0].y + depth, C[0].z);

            double sine = Math.sin(-1.1780972450961724);
            double cosine = Math.cos(-1.1780972450961724);

            C[0].x = MathUtils.round(sine * levelRadius) + center;
            C[0].z = cz - MathUtils.round(levelSize * cosine);
        } else {
            T[1] = pointAtEdge(C[0].x - depth, C[0].y, C[0].z);

            double sine = Math.sin(-1.5707963267948966);
            double cosine = Math.cos(-1.5707963267948966);

            C[0].y = MathUtils.round(sine * levelRadius) + center;
            C[0].z = cz - MathUtils.round(levelSize * cosine);
        }

        T[0] = pointOf(C[0]);
        // temp keeps the first full-radius point so the band can be closed after the loop.
        Point temp = T[1];
        int segment = 0;

        // Each step forms the quad between neighbouring points of both rings: T[0] and T[3] on the
        // scaled ring, T[1] and T[2] on the full one.
        for (int i = 1; i < 16; i++) {
            if (Back) {
                T[2] = pointAtEdge(C[i].x, C[i].y + depth, C[i].z);

                double sine = Math.sin((i - 3) * 0.39269908169872414);
                double cosine = Math.cos((i - 3) * 0.39269908169872414);

                C[i].x = MathUtils.round(sine * levelRadius) + center;
                C[i].z = cz - MathUtils.round(levelSize * cosine);
            } else {
                T[2] = pointAtEdge(C[i].x - depth, C[i].y, C[i].z);

                double sine = Math.sin((i - 4) * 0.39269908169872414);
                double cosine = Math.cos((i - 4) * 0.39269908169872414);

                C[i].y = MathUtils.round(sine * levelRadius) + center;
                C[i].z = cz - MathUtils.round(levelSize * cosine);
            }

            T[3] = pointOf(C[i]);

            // Quads whose first three projected corners make no left turn are drawn, and the rest
            // are skipped. The colour value grows by 16 per segment, counting down when depth is
            // negative.
            if (!isLeftTurn(T[0], T[1], T[2])) {
                if (Aligned) {
                    applyStyle(firstBrushOrdinalValue, (depth < 0 ? 16 - segment : segment) * 16);
                }

                drawPolyline(new Point[] { T[0], T[1], T[2], T[3] });
            }

            // Slide the window, so this step's far edge becomes the next step's near edge.
            T[0] = T[3];
            T[1] = T[2];
            segment++;
        }

        // Show top plane
        T[3] = pointOf(C[0]);
        // Closing quad between the last points and the first ones.
        T[2] = temp;

        if (!isLeftTurn(T[0], T[1], T[2])) {
            drawPolyline(T);
        }

        // Check the orientation of the cap plane
        drawPointSized(T[0], 0, 0, 0);
        drawPointSized(T[1], 0, 10, 0);
        drawPointSized(T[2], 0, 10, 10);

        // Projecting a fixed right angle in the y-z plane shows which way that plane faces in the
        // current view; T's points serve as scratch for it.
        boolean orderOK = isLeftTurn(T[0], T[1], T[2]);
        Point[] P = new Point[16];

        // In the sideways case with the plane facing this way, the cap uses the scaled coordinates
        // divided back by CircleLevel percent; a level of 0 is raised to 1 so the division stays
        // defined. Otherwise the scaled ring itself is the cap.
        if (!Back && orderOK) {
            if (CircleLevel == 0)
                CircleLevel = 1;

            for (int i = 0; i < 16; i++) {
                P[i] = pointAtCoords(R.getX(),
                        MathUtils.round(100.0 * C[i].y / CircleLevel),
                        MathUtils.round(100.0 * C[i].z / CircleLevel));
            }
        } else {

            for (int i = 0; i < 16; i++) {
                P[i] = pointOf(C[i]);
            }

        }

        // The cap takes the colour value from the final segment count.
        if (Aligned) {
            applyStyle(firstBrushOrdinalValue, (depth < 0 ? 16 - segment : segment) * 16);
        }

        drawPolyline(P);
    }

    /**
     * Cone: CircleLevel 0 collapses the scaled ring onto the center.
     */
    @Override
    public void drawBoxFlagged(boolean Back, int lx, int ly, int rx, int ry, int startZ, int endZ, boolean Aligned) {
        drawCylinder(Back, BoundsRect.fromCorners(lx, ly, rx, ry), startZ, endZ, Aligned, 0);
    }

    @Override
    public void drawCylinderLevel(boolean Back, BoundsRect R, int StartZ, int EndZ, boolean Aligned, int CircleLevel) {
        drawCylinder(Back, R, StartZ, EndZ, Aligned, CircleLevel);
    }

    // Quick-sort of the points by their angle values
    private static void sortByAngle(Point[] points, double[] angles, int first, int last) {

        double pVal = angles[(first + last) / 2]; // Pivot value
        // old_first and old_last keep the whole range for the recursive calls after first and last
        // have crossed.
        int old_first = first;
        int old_last = last;

        Point tmpPoints;
        double tmpAngle;

        // Hoare partition: points are swapped together with angles, so the two arrays stay
        // aligned. Values equal to the pivot stop both scans, which keeps the partitions moving
        // when values repeat.
        do {
            while (angles[first] < pVal) {
                first++;
            }

            while (angles[last] > pVal) {
                last--;
            }

            if (first <= last) {
                tmpPoints = points[first];
                points[first] = points[last];
                points[last] = tmpPoints;

                tmpAngle = angles[first];
                angles[first] = angles[last];
                angles[last] = tmpAngle;

                first++;
                last--;
            }
        } while (first <= last);

        // Recurse into each side that still holds more than one element.
        if (last > old_first) {
            sortByAngle(points, angles, old_first, last);
        }

        if (first < old_last) {
            sortByAngle(points, angles, first, old_last);
        }
    }

    // Reorders the points into their convex hull and returns the number of hull points
    @Override
    public int countPoints(Point[] points) {
        // narrow holds the x of the current lowest candidate. The 10000000 start values act as
        // larger than any coordinate, so points at or beyond them are never picked.
        int narrow = 10000000;
        int result = 0;

        // Exactly three points come back unchanged; fewer than three give 0.
        if (points.length == 3) {
            result = 3;
        } else if (points.length >= 3) {
            // locate lowest point in shape, if there's a tie select the rightmost.
            // Save it on the last position.
            int last = points.length - 1;
            int top = last - 1;
            int k = 0;
            int leastY = 10000000;

            for (int i = 0; i <= last; i++) {
                if (points[i].y == leastY) {
                    if (points[i].x > narrow) {
                        narrow = points[i].x;
                        k = i;
                    }
                } else if (points[i].y < leastY) {
                    leastY = points[i].y;
                    narrow = points[i].x;
                    k = i;
                }
            }

            // The pivot is kept in tmp, and its slot takes the last point, so indices 0..top hold
            // every other point for sorting.
            Point tmp = points[k];
            points[k] = points[last];

            // Sort the points by angle with apex at the lowest-rightmost point
            double[] angles = new double[top + 1];

            // The sort key is dx / length, measured from the pivot with x reversed: pivot (10,0)
            // and point (0,10) give 10 / 14.14 ≈ 0.707. A point equal to the pivot gets 0.
            for (int i = 0; i <= top; i++) {
                int dx = tmp.x - points[i].x;
                int dy = tmp.y - points[i].y;

                double length = Math.sqrt(dy * dy + dx * dx);

                if (length == 0) {
                    angles[i] = 0;
                } else {
                    angles[i] = dx / length;
                }
            }

            sortByAngle(points, angles, 0, top);
            int j = 1;

            // Graham scan: a point is kept while prev, cur and next turn left (the cross product
            // of isLeftTurn). Otherwise the point is dropped by shifting the rest down, and the
            // scan steps back to recheck the previous point. The pivot serves as next for the
            // final point.
            do {
                boolean leftTurn;

                if (j == 0) {
                    leftTurn = true;
                } else {
                    Point prev = points[j - 1];
                    Point next = ((j == top) ? tmp : points[j + 1]);
                    Point cur = points[j];

                    leftTurn = (prev.x - cur.x) * (next.y - cur.y) - (next.x - cur.x) * (prev.y - cur.y) < 0;
                }

                if (leftTurn) {
                    j++;
                } else {
                    if (j != top) {
                        for (int i = j; i < top; i++) {
                            points[i] = points[i + 1];
                        }
                    }

                    top--;
                    j--;
                }

            } while (j != top);

            // The pivot goes right after the surviving points, and the count includes it.
            j = top + 1;
            points[j] = tmp;
            result = j + 1;
        }

        return result;
    }

    @Override
    public void drawRegionFlag(boolean Back, BoundsRect R, int startZ, int endZ, boolean Aligned) {
        drawCylinder(Back, R, startZ, endZ, Aligned, 100);
    }

    /**
     * Intersects the lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4) in slope-intercept form;
     * slopes differing by at most 1e-15 take x2 as x. A vertical segment makes its slope infinite
     * or NaN in double arithmetic, which carries into the point. Example: (0,0)-(2,2) and
     * (0,2)-(2,0) have slopes 1 and -1 and intercepts 0 and 2, so x = (0 - 2)/(-2) = 1 and y = 1.
     */
    public static IntersectionResult intersectLines(double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4) {
        double ratio1 = y2 - y1;
        double ratio2 = y4 - y3;
        double vX1 = x2 - x1;
        double vX2 = x4 - x3;
        double v1 = ratio1 / vX1;
        double v2 = ratio2 / vX2;
        double Yo1 = y1 - (v1 * x1);
        double Yo2 = y3 - (v2 * x3);

        double newvY = v2 - v1;

        IntersectionResult result = new IntersectionResult();

        if (Math.abs(newvY) > 1e-15) {
            result.point.x = (Yo1 - Yo2) / newvY;
        } else {
            result.point.x = x2;
        }

        result.point.y = (v1 * result.point.x) + Yo1;

        // a and b complete each line's implicit equation (y2 - y1)·x - (x2 - x1)·y - a, which is
        // zero on the line; its sign tells which side a point lies on.
        double a = (x1 * y2) - (x2 * y1);
        double b = (x3 * y4) - (x4 * y3);

        if ((((ratio1 * x4) - (vX1 * y4) - a > 0) ^ ((ratio1 * x3) - (vX1 * y3) - a > 0)
                && ((ratio2 * x2) - (vX2 * y2) - b > 0) ^ ((ratio2 * x1) - (vX2 * y1) - b > 0))
                || ((((ratio1 * x4) - (vX1 * y4) - a != 0) ^ ((ratio1 * x3) - (vX1 * y3) - a != 0)
                        && ((ratio2 * x2) - (vX2 * y2) - b != 0) ^ ((ratio2 * x1) - (vX2 * y1) - b != 0)))) {
            result.visible = true;
        } else {
            result.visible = false;
        }

        return result;
    }

    /**
     * r's right and bottom go in as the w and h coordinates, and filled is passed as Aligned.
     */
    @Override
    public void fillRectFlag(BoundsRect r, int maxZ, int minZ, boolean filled) {
        drawBarBox(r.x, r.y, r.getRight(), r.getBottom(), maxZ, minZ, filled);
    }

    /**
     * 2D cross product at cornerPoints[2] of the vectors to [3] and [1]; its sign gives the
     * winding of the projected quad, which decides whether a face is drawn.
     */
    private double windingOrder() {
        return ((cornerPoints[3].x - cornerPoints[2].x) * (cornerPoints[1].y - cornerPoints[2].y))
                - ((cornerPoints[1].x - cornerPoints[2].x) * (cornerPoints[3].y - cornerPoints[2].y));
    }

    /**
     * Draws the faces of a box from x,y to w,h, where w and h are used as right and bottom
     * coordinates, between startZ and endZ. farCorners holds the front top-left, top-right and
     * bottom-right at startZ and the top-right at endZ. Each face is drawn only when its projected
     * winding has the required sign. Aligned shades sides with 128 and top and bottom with 64.
     */
    @Override
    public void drawBarBox(int x,
            int y,
            int w,
            int h,
            int startZ,
            int endZ,
            boolean Aligned) {
        Color2 firstBrushOrdinalValue = fill.getColor();

        drawPointSized(farCorners[0], x, y, startZ);
        drawPointSized(farCorners[1], w, y, startZ);
        drawPointSized(farCorners[2], w, h, startZ);
        drawPointSized(farCorners[3], w, y, endZ);

        cornerPoints[0].setLocation(farCorners[0]);
        cornerPoints[1].setLocation(farCorners[1]);
        cornerPoints[2].setLocation(farCorners[2]);
        drawPointSized(cornerPoints[3], x, h, startZ);

        // Front face at startZ if it winds as required, otherwise the back face at endZ.
        if (windingOrder() > 0) {
            flushPath();
        } else {
            drawPointSized(cornerPoints[0], x, y, endZ);
            drawPointSized(cornerPoints[1], w, y, endZ);
            drawPointSized(cornerPoints[2], w, h, endZ);
            drawPointSized(cornerPoints[3], x, h, endZ);
            flushPath();
        }

        // Right face: front and back top-right, then back and front bottom-right.
        drawPointSized(cornerPoints[2], w, h, endZ);
        cornerPoints[0].setLocation(farCorners[1]);
        cornerPoints[1].setLocation(farCorners[3]);
        cornerPoints[3].setLocation(farCorners[2]);

        if (windingOrder() > 0) {
            if (Aligned) {
                applyStyle(firstBrushOrdinalValue, 128);
            }

            flushPath();
        }

        // Left face at x; its test takes the cross product at cornerPoints[0] instead of
        // windingOrder.
        cornerPoints[0].setLocation(farCorners[0]);
        drawPointSized(cornerPoints[1], x, y, endZ);
        drawPointSized(cornerPoints[2], x, h, endZ);
        drawPointSized(cornerPoints[3], x, h, startZ);

        if (((cornerPoints[3].x - cornerPoints[0].x) * (cornerPoints[1].y - cornerPoints[0].y))
                - ((cornerPoints[1].x - cornerPoints[0].x) * (cornerPoints[3].y - cornerPoints[0].y)) > 0) {
            if (Aligned) {
                applyStyle(firstBrushOrdinalValue, 128);
            }

            flushPath();
        }

        drawPointSized(cornerPoints[3], x, y, endZ);

        // Top face from the front top corners and the back top corners, tested on farCorners.
        if ((((farCorners[0].x - farCorners[1].x) * (farCorners[3].y - farCorners[1].y))
                - ((farCorners[3].x - farCorners[1].x) * (farCorners[0].y - farCorners[1].y))) > 0) {
            cornerPoints[0].setLocation(farCorners[0]);
            cornerPoints[1].setLocation(farCorners[1]);
            cornerPoints[2].setLocation(farCorners[3]);

            if (Aligned) {
                applyStyle(firstBrushOrdinalValue, 64);
            }

            flushPath();
        }

        // Bottom face at h, tested with the opposite sign.
        drawPointSized(cornerPoints[0], x, h, startZ);
        drawPointSized(cornerPoints[2], w, h, endZ);
        drawPointSized(cornerPoints[1], x, h, endZ);
        cornerPoints[3].setLocation(farCorners[2]);

        if (windingOrder() < 0) {
            if (Aligned) {
                applyStyle(firstBrushOrdinalValue, 64);
            }

            flushPath();
        }

        // Puts back the colour captured at entry, so later drawing starts from it.
        this.fill.setColor(firstBrushOrdinalValue);
    }

    /**
     * Copies the first iCount references, not the points; an iCount above value.length throws.
     */
    public static Point[] copyPoints(Point[] value, int iCount) {

        Point[] result = new Point[iCount];

        for (int t = 0; t < iCount; t++) {
            result[t] = value[t];
        }

        return result;
    }

    /**
     * Builds a closed band between an outer elliptical arc with radii rx and ry and an inner arc
     * scaled by Percent, with angles in radians. Outer points fill St[1..LastP] forward; inner
     * points fill St[0] and St[LastP+1..2·LastP-1] backwards. So the polyline goes out along one
     * arc and back along the other. Percent 100 makes the arcs coincide, and 0 puts the inner arc
     * at the center.
     */
    @Override
    public void drawArcScaled(int x, int y, int rx, int ry,
            double start, double end, int Percent) {

        Point[] St = new Point[256];

        double rx2 = 0.01 * (Percent * rx);
        double ry2 = 0.01 * (Percent * ry);

        // The point count grows with the span: a half turn (π) gives 128 and a quarter turn 64. It
        // is held to 2..128, so 2·LastP fits the 256-slot array.
        int LastP = MathUtils.round(128.0 * (end - start) / Math.PI);
        if (LastP < 2) {
            LastP = 2;
        } else {
            if (LastP > 128) {
                LastP = 128;
            }
        }

        // Spacing that puts the first point at start and the last at end.
        double delta = ((end - start) / (LastP - 1));

        // Outer arc goes forward, inner arc is stored backwards to close the band
        for (int i = 1; i <= LastP; i++) {
            double sine = Math.sin(start);
            double cosine = Math.cos(start);

            St[i] = new Point(MathUtils.round(rx * cosine) + x,
                    y - MathUtils.round(ry * sine));

            int p;
            // Example with LastP 2: i 1 stores inner at 0 and outer at 1, and i 2 stores outer at
            // 2 and inner at 3. That gives inner-start, outer-start, outer-end, inner-end.
            if (i == 1) {
                p = 0;
            } else {
                p = (LastP * 2) - i + 1;
            }

            St[p] = new Point(MathUtils.round(cosine * rx2) + x,
                    y - MathUtils.round(sine * ry2));

            start += delta;
        }

        Point[] points = copyPoints(St, LastP * 2);
        drawPolyline(points);
    }

    /**
     * Draws an arrow from StartPixels to EndPixels at depth Z. L is the length with y flipped, and
     * the head length D is L rounded and capped at Reference. The end point is turned into a frame
     * along the arrow, so mx = x - D with my = y ± size/2 gives the head's base corners A1 and A2,
     * which the mapper turns back into points. A zero length draws nothing.
     */
    @Override
    public void drawTriangleBand(boolean enabled,
            Point StartPixels,
            Point EndPixels,
            int size,
            int Reference,
            int Z) {
        int DXP10 = EndPixels.x - StartPixels.x;
        int DYP10 = StartPixels.y - EndPixels.y;
        double L = Math.sqrt(DXP10 * DXP10 + DYP10 * DYP10);

        if (L > 0) {
            PointMapper mapper = new PointMapper();
            mapper.z = Z;
            mapper.renderer = this;

            int D = Math.min(MathUtils.round(L), Reference);

            mapper.sine = DYP10 / L;
            mapper.cosine = DXP10 / L;

            double x = EndPixels.x * mapper.cosine - EndPixels.y * mapper.sine;
            double y = EndPixels.x * mapper.sine + EndPixels.y * mapper.cosine;

            mapper.mx = x - D;
            mapper.my = y - size * 0.5;

            Point A1 = mapper.transform();

            mapper.my = size * 0.5 + y;

            Point A2 = mapper.transform();

            // enabled builds a seven-point outline: a shaft ±size/4 wide from the start to the
            // head base, then the head corners and the tip. Otherwise it moves to the start, steps
            // to the tip and to A2, moves back to the tip and steps to A1.
            if (enabled) {

                double onefourth = size * 0.25;

                mapper.my = y - onefourth;
                Point A3 = mapper.transform();

                mapper.my = y + onefourth;
                Point A4 = mapper.transform();

                // The shaft begins at the start point's turned x.
                mapper.mx = StartPixels.x * mapper.cosine - StartPixels.y * mapper.sine;
                mapper.my = y - onefourth;
                Point A1p = mapper.transform();

                mapper.my = y + onefourth;

                Point[] A8 = new Point[7];
                A8[0] = mapper.transform();
                A8[1] = A1p;
                A8[2] = A3;
                A8[3] = A1;
                A8[4] = pointAt(EndPixels, Z);
                A8[5] = A2;
                A8[6] = A4;

                drawPolyline(A8);
            } else {
                drawPointOffset(StartPixels, Z);
                drawPointOffsetY(EndPixels, Z);
                drawPointOffsetY(A2, Z);
                drawPointOffset(EndPixels, Z);
                drawPointOffsetY(A1, Z);

            }
        }
    }

    // Projection Variables
    private double sinRoll, sinPitch, sinYaw, cosRoll, cosPitch, cosYaw;

    /**
     * cos(pitch)·sin(yaw); only pointAtOffset's rotated inverse uses it.
     */
    private double cosPitchSinYaw;
    /**
     * projScaleX and projScaleY are divisors in pointAtOffset, clamped to at least 0.00001 by
     * calcProjection; the shear terms feed the same inverse.
     */
    private double projScaleX;
    private double projScaleY;
    private double projShearX;
    private double projShearY;
    private double projShearZ;

    /**
     * Pre-calculate projection factors using current chart parameters.
     */
    @Override
    public void calcProjection() {
        double roll;
        double pitch;
        double yaw;
        // Orthogonal charts get all three angles zero. Otherwise roll and pitch are the negated Y
        // and X rotations, and yaw is the Z rotation as given.
        if (!chart.isOrthogonal()) {
            roll = -chart.getRotationY();
            pitch = -chart.getRotationX();
            yaw = chart.getRotationZ();
        } else {
            yaw = 0;
            pitch = 0;
            roll = 0;
        }

        sinRoll = Math.sin(roll * DEGREES_TO_RADIANS);
        cosRoll = Math.cos(roll * DEGREES_TO_RADIANS);

        sinPitch = Math.sin(pitch * DEGREES_TO_RADIANS);
        cosPitch = Math.cos(pitch * DEGREES_TO_RADIANS);

        sinYaw = Math.sin(yaw * DEGREES_TO_RADIANS);
        cosYaw = Math.cos(yaw * DEGREES_TO_RADIANS);

        cosPitchSinYaw = cosPitch * sinYaw;
        projScaleX = Math.max(0.00001, cosPitch * cosYaw);
        projScaleY = Math.max(0.00001, (sinRoll * sinPitch * sinYaw) + (cosRoll * cosYaw));
        projShearX = (cosYaw * sinRoll * sinPitch) - (cosRoll * sinYaw);
        projShearY = (cosRoll * sinPitch * sinYaw) - (cosYaw * sinRoll);
        projShearZ = (cosRoll * cosYaw * sinPitch) + (sinRoll * sinYaw);

        // Perspective is cleared here; strokeRect, called from setClipRect, turns it back on, so
        // setClipRect must follow.
        perspective = false;
        perspectiveFactor = 0;

        // A yaw of exactly 0 skips the extra rotation step in the projection.
        hasYaw = yaw != 0;
    }

    /**
     * Stores rect, applies the settings and sets zoom to 1 for the 2D case. In 3D, zoom is scale
     * percent / 100, so scale 80 gives 0.8. It ends with calcProjection, which clears perspective,
     * so setClipRect comes afterwards.
     */
    @Override
    public void drawBrushRect(View3DSettings brush,
            BoundsRect rect,
            int depth) {

        bounds = rect;

        applySettings(brush);
        zoom = 1;

        if (is3D) {
            if (oblique) {
                double temp = chart.getTiltStep();

                // A tilt past 90 flips the depth direction: 135 gives obliqueSign -1 and angle 45,
                // so obliqueTan 1. A tilt of 30 gives sign 1 and a tangent of about 0.577.
                if (temp > 90) {
                    obliqueSign = -1;
                    temp = 180 - temp;
                } else {
                    obliqueSign = 1;
                }

                // As the angle approaches 90 degrees the tangent grows without bounds
                double tiltRad = temp * DEGREES_TO_RADIANS;
                double cos = Math.cos(tiltRad);

                // A cosine below 0.01 falls back to a tangent of 1.
                if (cos < 0.01)
                    obliqueTan = 1;
                else
                    obliqueTan = Math.sin(tiltRad) / cos;
            }

            zoom = chart.getScale() * 0.01;
            scaleText = chart.isRotationEnabled();
        }

        calcProjection();
    }

    /**
     * Measures into the shared textExtent and returns its row.
     */
    @Override
    public int indexOfSeries(TextStyle seriesStyle, String text) {
        measureText(textExtent, seriesStyle, text);
        return textExtent.row;
    }

    /**
     * Measures into the shared textExtent and returns its column.
     */
    @Override
    public int countSeriesNamed(TextStyle seriesStyle, String text) {

        measureText(textExtent, seriesStyle, text);
        return textExtent.column;
    }

    /**
     * Uses the canvas's own text style.
     */
    @Override
    public int indexOfName(String text) {
        return indexOfSeries(textStyle, text);
    }

    @Override
    public int countName(String text) {
        return countSeriesNamed(textStyle, text);
    }

    /**
     * Projects the x, y and z axis points and joins them in that order.
     */
    @Override
    public void setPenStyle(ZAxes axis) {
        Point[] points = { pointOf(axis.xAxis), pointOf(axis.yAxis), pointOf(axis.zAxis) };

        drawPolyline(points);
    }

    /**
     * Line along the depth axis at fixed x and y1 from z1 to z2, using the shared scratch points.
     */
    @Override
    public void drawGridRect(int x, int y1, int z1, int z2) {
        drawPointSized(segmentStart, x, y1, z1);
        drawPointSized(segmentEnd, x, y1, z2);

        drawLine(segmentStart, segmentEnd);
    }

    /**
     * Projected Bezier path at depth z, drawn through moveTo and setStrokeWidth calls.
     */
    @Override
    public void drawPolygonFill(int z, Point[] points2D) {

        drawBezier(z, true, points2D);
    }

    /**
     * Projects the anchor, then draws the text rotated about it in pixel space.
     */
    @Override
    public void drawRotatedText3D(int x, int y, int z, String text, double angle) {
        drawRotatedTextAt(newProjectedPoint(x, y, z), text, angle);
    }

    public void drawRotatedTextAt(Point point, String text, double angle) {
        drawRotatedText(point.x, point.y, text, angle);
    }

    /**
     * Horizontal line at height my and depth mz from mx1 to mx2.
     */
    @Override
    public void drawCrossSized(int mx1, int mx2, int my, int mz) {
        drawPointSized(segmentStart, mx1, my, mz);
        drawPointSized(segmentEnd, mx2, my, mz);

        drawLine(segmentStart, segmentEnd);
    }

    /**
     * Exact span of all points, grown edge by edge. Unlike boundsOf nothing is added, so right and
     * bottom equal the extreme coordinates. Example: (2,3) and (5,1) give x 2, y 1, width 3,
     * height 2. An empty array gives a default BoundsRect.
     */
    public static BoundsRect boundsOfPoints(Point[] points) {
        int i = 0;
        BoundsRect result = new BoundsRect();

        if (points.length > 0) {
            result.x = points[0].x;
            result.width = 0;
            result.y = points[0].y;
            result.height = 0;

            for (; i < points.length; i++) {
                if (points[i].x < result.x) {
                    result.width = result.getRight() - points[i].x;
                    result.x = points[i].x;
                }

                if (points[i].x > result.getRight()) {
                    result.width += points[i].x - result.getRight();
                }

                if (points[i].y < result.y) {
                    result.height = result.getBottom() - points[i].y;
                    result.y = points[i].y;
                }

                if (points[i].y > result.getBottom()) {
                    result.height += points[i].y - result.getBottom();
                }
            }
        }

        return result;
    }

    /**
     * Orders the two corners so the rectangle starts at the smaller x and y with a positive size,
     * then clips to it. Example: StartX 30 with AEnd 10 gives x 10, width 20. EndX and EndY hold
     * the minimum.
     */
    @Override
    public void drawHatch(int StartX,
            int StartY,
            int AEnd,
            int AnotherCoord) {
        int EndX, EndY, lx, ly;

        if (StartX > AEnd) {
            lx = StartX - AEnd;
            EndX = AEnd;
        } else {
            lx = AEnd - StartX;
            EndX = StartX;
        }

        if (StartY > AnotherCoord) {
            ly = StartY - AnotherCoord;
            EndY = AnotherCoord;
        } else {
            ly = AnotherCoord - StartY;
            EndY = StartY;
        }

        clipTo(new BoundsRect(EndX, EndY, lx, ly));
    }

    /**
     * Fills the rectangle spanned by two pixel corners, unprojected.
     */
    public void setRectFrom(int x1, int y1, int x2, int y2) {

        fillRect(BoundsRect.fromCorners(x1, y1, x2, y2));
    }

    /**
     * Hands the area to a ShapeDrawer, with startHeight, endHeight, baseY and z set as its topY,
     * bottomY, halfWidth and depth fields, and lets it draw onto this canvas.
     */
    @Override
    public void fillRectSized(BoundsRect rect, int startHeight, int endHeight, int baseY, int z) {
        ShapeDrawer _drawer_;

        _drawer_ = new ShapeDrawer();
        _drawer_.area = rect;
        _drawer_.topY = startHeight;
        _drawer_.bottomY = endHeight;
        _drawer_.halfWidth = baseY;
        _drawer_.depth = z;
        _drawer_.drawShape(this);
    }

    /**
     * Six-point outline of a box between zMin and zMax. P[2] takes the higher of the back top-left
     * and front top-right (the smaller y), and P[4] takes the one further right of the front
     * top-right and back bottom-right. If the front bottom-right projects left of the front
     * bottom-left, P[0] moves there and is raised to the top-right height when that is higher.
     */
    private void drawBoxCorners(BoundsRect rect, int zMin, int zMax) {

        Point[] P = new Point[6];

        P[0] = pointAtEdge(rect.x, rect.getBottom(), zMin);
        P[1] = pointAtEdge(rect.x, rect.y, zMin);

        // Left plane points
        Point pleftDeep = pointAtEdge(rect.x, rect.y, zMax);
        Point ptopRight = pointAtEdge(rect.getRight(), rect.y, zMin);
        P[2] = ptopRight.y >= pleftDeep.y ? pleftDeep : ptopRight;

        // Top plane points
        P[3] = pointAtEdge(rect.getRight(), rect.y, zMax);

        // Right plane points
        Point pbottomDeep = pointAtEdge(rect.getRight(), rect.getBottom(), zMax);
        Point pcenter = pointAtEdge(rect.getRight(), rect.y, zMin);
        P[4] = pcenter.x > pbottomDeep.x ? pcenter : pbottomDeep;

        P[5] = pointAtEdge(rect.getRight(), rect.getBottom(), zMin);

        if (P[5].x < P[0].x) {
            P[0].x = P[5].x;
            if (pcenter.y < P[0].y) {
                P[0].y = pcenter.y;
            }
        }

        drawPolylineSecond(P);
    }

    /**
     * CENTER and BOTTOM draw nothing here. FILL keeps the bitmap's size and centers it in r: r
     * (0,0,100,80) with a 40 by 20 bitmap gives (30,30,40,20). TOP keeps the size at r's top-left,
     * and any other mode draws into a copy of r.
     */
    @Override
    public void drawImageBounds(BoundsRect r, BitmapCanvas canvas, ImageMode P, boolean transparent) {
        if ((P != ImageMode.CENTER) && (P != ImageMode.BOTTOM)) {

            int bh, bw;
            bw = canvas.getBitmapWidth(null);
            bh = canvas.getBitmapHeight(null);

            BoundsRect dr = new BoundsRect(r);

            if (P == ImageMode.FILL) {
                dr.x = dr.x + (r.width - bw) / 2;
                dr.y = dr.y + (r.height - bh) / 2;
                dr.width = bw;
                dr.height = bh;
            } else if (P == ImageMode.TOP) {
                dr.width = bw;
                dr.height = bh;
            }

            drawImage(dr, canvas, transparent);
        }
    }

    /**
     * Projects every point first, then joins neighbours; the last point is not joined back to the
     * first.
     */
    @Override
    public void drawPolygonOutline(int z, Point[] points2D) {
        int Tot = points2D.length;
        Point[] S = new Point[Tot];

        for (int i = 0; i < Tot; i++) {
            S[i] = pointAt(points2D[i], z);
        }

        for (int i = 1; i < Tot; i++) {
            this.drawLine(S[i - 1], S[i]);
        }
    }

    /**
     * Unprojected Bezier path, drawn through moveTo and setStrokeWidth calls.
     */
    @Override
    public void strokePolygon(Point[] points2D) {
        drawBezier(0, false, points2D);
    }

    // Draws a quadratic Bezier segment ending at points[I]
    private void drawBezierSegment(boolean drawPoint, int z, Point[] points, int I) {
        Point p1 = points[I - 2];
        Point C = points[I - 1];
        Point p2 = points[I];

        Point drawPoint2 = new Point();

        // Samples t = 1/32 .. 31/32 of B(t) = (1-t)²p1 + 2t(1-t)C + t²p2. t 0 and 1 are left out,
        // so the start must already be current and the end point is not emitted. Example: t 0.5
        // gives 0.25·p1 + 0.5·C + 0.25·p2. Results are truncated to ints.
        for (int t = 1; t < 32; t++) {
            double f = t / 32.0;
            double f2 = f * f;
            double g = 1 - f;
            double g2 = g * g;

            drawPoint2.x = (int) (p1.x * g2 + C.x * 2 * g * f + p2.x * f2);
            drawPoint2.y = (int) (f * (g * (C.y * 2)) + g2 * p1.y + f2 * p2.y);

            if (drawPoint) {
                this.drawPointOffsetY(drawPoint2, z);
            } else {
                this.drawPointMark(drawPoint2);
            }
        }
    }

    /**
     * Moves to the first point, then draws quadratic segments ending at indices 2, 4, 6 and on,
     * each using the two points before it, so neighbours share an end point. Index 2 is read
     * unconditionally, so fewer than three points throw. With an even count the last point is
     * never used. Example: five points give segments 0-1-2 and 2-3-4.
     */
    private void drawBezier(int z, boolean drawPoint, Point[] points2D) {

        if (drawPoint) {
            drawPointOffset(points2D[0], z);
        } else {
            this.moveToPoint(points2D[0]);
        }

        drawBezierSegment(drawPoint, z, points2D, 2);

        int cp = 4;
        while (cp < points2D.length) {
            this.drawBezierSegment(drawPoint, z, points2D, cp);

            cp = cp + 2;
        }
    }

    /**
     * c1 draws the top and left edges and c2 the bottom and right; right and bottom are pulled in
     * one pixel to stay inside rect.
     */
    private void drawBoxEdges(BoundsRect rect, Brush c1, Brush c2) {

        Point br = new Point(rect.getRight() - 1, rect.y);
        Point bl = new Point(rect.x, rect.getBottom() - 1);

        Point b1 = new Point(rect.getRight() - 1, rect.getBottom() - 1);

        this.drawEdge(c1, rect.getLocation(), br);
        this.drawEdge(c1, rect.getLocation(), bl);
        this.drawEdge(c2, bl, b1);
        this.drawEdge(c2, b1, br);
    }

    /**
     * Draws count nested frames, inflating rect by -1,-1 after each one. FrameStyle.END puts
     * startColor on the top and left edges, and any other style swaps the colours. A count of zero
     * or less draws nothing.
     */
    @Override
    public void drawGradientRect(FrameStyle gradientStyle, BoundsRect rect, int count, Color2 startColor,
            Color2 endColor) {
        Brush c1;
        Brush c2;

        if (gradientStyle == FrameStyle.END) {

            c1 = new Brush(startColor);
            c2 = new Brush(endColor);
        } else {
            c1 = new Brush(endColor);
            c2 = new Brush(startColor);
        }

        while (count > 0) {
            count--;
            drawBoxEdges(rect, c1, c2);

            rect.inflateBy(-1, -1);

        }
    }

    /**
     * Flips a rectangle with negative width or height to start at its far edge: x 50 with width
     * -20 gives x 30, width 20. The same object is changed and returned.
     */
    @Override
    public BoundsRect normalizeRect(BoundsRect rect) {
        if (rect.getX() > rect.getRight()) {
            rect.x = rect.getRight();
            rect.width = Math.abs(rect.width);
        }

        if (rect.getY() > rect.getBottom()) {
            rect.y = rect.getBottom();
            rect.height = Math.abs(rect.height);
        }

        return rect;
    }

    @Override
    public void setMonochrome(boolean value) {
    }

    /**
     * Filled goes to fillRectBase; otherwise the rect goes to clipTo. depth is not used.
     */
    @Override
    public void drawShapeRect(BoundsRect rect, int depth, boolean filled) {
        if (filled) {
            fillRectBase(rect);
        } else {
            clipTo(rect);
        }
    }

    /**
     * count is ignored; the whole array goes to drawMarks.
     */
    @Override
    public void drawMarksCount(PointF[] points, int count) {
        drawMarks(points);
    }

    @Override
    public abstract void moveTo(int x, int y);

    @Override
    public abstract void plotPoint(int x, int y, int z);

    /**
     * Pixel-space line used by drawFlatBar and drawBarEdge.
     */
    public abstract void drawLineSegment(int x1, int y1, int x2, int y2);

    @Override
    public abstract void drawArc(int left, int top, int right, int bottom, double start, double end);

    @Override
    public abstract void drawRotatedText(int x, int y, String text, double angle);

    /**
     * Draws text at pixel x, y with a fill style; drawTextLine calls it once for the shadow and
     * once for the text.
     */
    protected abstract void drawTextWithStyle(int x, int y, String text, FillStyle style);

    @Override
    public abstract void clipTo(BoundsRect rect);

    @Override
    public abstract void drawImage(BoundsRect rect, BitmapCanvas canvas, boolean transparent);

    protected abstract void drawEdge(Brush pen, Point from, Point to);

    /**
     * Callers read the row and column fields of result: the width helpers read row, and
     * countSeriesNamed reads column.
     */
    public abstract void measureText(CellIndex result, TextStyle style, String text);

    @Override
    public abstract void drawMarks(PointF[] points);

    /**
     * Receives the shared cornerPoints array from flushPath, whose contents change on later calls.
     */
    @Override
    public abstract void drawPolyline(Point[] points);

    @Override
    public abstract void setPixel(int x, int y, int z);

    protected abstract void drawRectRaw(int x1, int y1, int x2, int y2);

    @Override
    public abstract void fillRect(BoundsRect rect);

    @Override
    public abstract void drawPolylineSecond(Point[] points);

    /**
     * Final step of drawPointMark, drawCross, drawPointOffsetY and the Bezier helpers, always with
     * pixel coordinates.
     */
    @Override
    public abstract void setStrokeWidth(int x, int y);

    @Override
    public abstract void drawLineRaw(int x1, int y1, int x2, int y2);

    @Override
    public abstract void drawLineBetween(int x1, int y1, int x2, int y2);

    @Override
    public abstract void endPaint();

}
