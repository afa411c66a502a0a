/*
 * Maps data values along one chart dimension to pixel coordinates and back, and also measures,
 * lays out and draws that dimension's labels and caption. Bounds come from fillBounds and
 * applyAutoRange, from the fixed minimum and maximum, or from setBounds. recalcScale then derives
 * range, flat and pixelsPerUnit, plus the log fields, and every conversion method reads these, so
 * it must run again after any change to bounds or pixel span. Label spacing flows getLabelStep →
 * getIncrementForLabels → calcStepFor → calcMinStep or calcStep. layout shrinks the chart
 * rectangle and sets origin, position and labelStyle.q_3, which drawText and getClipRect later
 * read.
 */
package com.talverex.teechart.b;

import com.talverex.teechart.ac;
import com.talverex.teechart.al;
import com.talverex.teechart.an;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.gallery.cq;
import com.talverex.teechart.gallery.er;
import com.talverex.teechart.l_2;
import com.talverex.teechart.m_2;

import java.math.BigDecimal;
import java.text.DateFormat;

public class Axis extends al {
    /**
     * Recomputed by every recalcScale from getPercentSize; drawText uses it as the z position of
     * each label it draws.
     */
    public transient int labelMargin;
    /**
     * One shared instance that every new axis starts with as its style; initRenderer replaces it
     * with a per-axis d during construction.
     */
    private static final transient h defaultStyle = new g();
    /**
     * Flips the direction of every value/pixel conversion, so it changes which pixel end the lower
     * bound maps to.
     */
    protected boolean inverted;
    private boolean loaded = false;
    protected boolean enabled = true;
    /**
     * autoScale, autoMinimum and autoMaximum are kept in step by setAutoScale and updateAutoFlag:
     * clearing either end flag clears autoScale, and fillBounds uses a fixed end only when both
     * autoScale and that end's flag are off.
     */
    private boolean autoScale = true;
    private boolean autoMinimum = true;
    private boolean autoMaximum = true;
    /**
     * Used as bounds only when the matching auto flag and autoScale are off; scroll and setMinMax
     * change them and clear the flags.
     */
    private double minimum;
    private double maximum;
    /**
     * Read only by roundRange, which rounds that bound to a multiple of getRoundIncrement when the
     * bound is automatic.
     */
    private boolean roundMaximum = false;
    private boolean roundMinimum = false;
    /**
     * A value of zero or less makes calcStep derive a step from the range, and getRoundIncrement
     * treats exactly zero as "no fixed increment".
     */
    private double increment;
    private int decimals = 3;
    private boolean visible = true;
    protected boolean showGrid = true;
    protected z labels;
    /**
     * getLabelStep and getRoundIncrement divide the step by this instead of by 2 when the axis is
     * logarithmic and labelStyle.H() holds.
     */
    private double logBase = 10.0D;
    private boolean logarithmic;
    private int pixelOffset;
    protected com.talverex.teechart.drawing.d pen;
    private int positionMode;
    /**
     * When equal to ab.a, applyShift reads offsetPercent as a percentage of the rectangle size;
     * any other mode reads it as whole pixels.
     */
    private com.talverex.teechart.ab percentMode = com.talverex.teechart.ab.a;
    private ab labelMargins;
    private ab titleMargins;
    private ab markMargins;
    public int alignment;
    /**
     * startPercent and endPercent select the part of the chart span the axis occupies;
     * calcPixelRange turns them into startPixel and endPixel, so 0 and 100 cover the full span.
     */
    private double startPercent;
    private double endPercent = 100.0D;
    private double offsetPercent;
    private boolean opposite;
    /**
     * startPixel, endPixel and pixelLength hold the current pixel span; recalcSize keeps
     * pixelLength equal to endPixel minus startPixel and center at their midpoint.
     */
    public transient int startPixel;
    public transient int endPixel;
    public transient int pixelLength;
    protected boolean horizontal;
    public transient boolean isDepth;
    /**
     * Percentage of the depth or chart size that getPercentSize converts to the pixel value stored
     * in labelMargin.
     */
    protected double percent;
    /**
     * Cached by recalcScale and updateLog; they are valid only when the axis is logarithmic and
     * are not recomputed otherwise.
     */
    private transient double pixelsPerLogUnit;
    private transient double pixelsPerUnit;
    private transient double logMax;
    private transient double logMin;
    /**
     * position is the pixel line of the axis itself and center the midpoint of its span, which
     * every conversion returns when the range is flat.
     */
    transient int position;
    transient int center;
    /**
     * Refreshed at the start of layout; when true, calcStepFor uses the table-based calcMinStep
     * and incDecValue allows monthly date stepping.
     */
    protected transient boolean hasSeries;

    private Axis sibling;

    protected transient h style = defaultStyle;

    private s labelStyle = new s(this);
    public transient i title = new i(this);
    /**
     * upperBound and lowerBound are the bounds actually used for drawing and may differ from
     * maximum and minimum after rounding, resolver adjustment or setBounds.
     */
    transient double upperBound;
    transient double lowerBound;
    transient double range;
    transient double logRange;
    /**
     * True when range is exactly zero; conversions then return center instead of dividing by a
     * zero range.
     */
    public transient boolean flat;
    public transient boolean autoMinimumFlag;
    public transient boolean drawn;
    protected u ticks;
    /**
     * Pixel line of the axis caption, set by layout, customDraw or setOrigin.
     */
    transient int origin;
    protected w caption;

    /**
     * Created on the first updateStacking call and filled with the series that pass both az() and
     * a(this) for this axis.
     */
    transient er stacking;
    /**
     * Smallest step that calcStep returns and the step calcStepFor falls back to when no steps fit
     * without series.
     */
    transient double epsilon;

    public void setInverted(boolean value) {
        this.inverted = value;
    }

    /**
     * ticks is created before initDefaults and initRenderer, and initRenderer then swaps the
     * shared default style for a renderer bound to this axis.
     */
    public Axis(com.talverex.teechart.r chart) {
        super(chart);
        this.ticks = new u(chart);
        this.initDefaults();
        this.initRenderer();
    }

    /**
     * Builds an axis with no chart; later binding goes through the overriding a(chart) method
     * below.
     */
    public Axis() {
        this((com.talverex.teechart.r)null);
    }

    /**
     * initRenderer runs a second time here, after horizontal and opposite are set, so the final
     * renderer d is created after the orientation fields hold their values.
     */
    public Axis(boolean horizontal, boolean opposite, com.talverex.teechart.r chart) {
        this(chart);
        this.horizontal = horizontal;
        this.opposite = opposite;
        this.initRenderer();
    }

    /**
     * Sets the epsilon floor; subclasses can override this and add their own defaults, and the
     * constructor calls it before initRenderer.
     */
    protected Object initDefaults() {
        this.epsilon = 1.0E-12D;
        return this;
    }

    public void setStyle(h value) {
        this.style = value;
    }

    public h getStyle() {
        return this.style;
    }

    /**
     * Stores whatever the inherited a returns for the old and new value; setMaximum and setMinMax
     * both go through this path.
     */
    private void setMaximumValue(double value) {
        this.maximum = this.a(this.maximum, value);
    }

    private void setMinimumValue(double value) {
        this.minimum = this.a(this.minimum, value);
    }

    /**
     * Checks run in order: depth axes use the start-relative linear offset, then logarithmic
     * scaling, then the flat center, then the clamped linear path. For example, with lowerBound 0,
     * upperBound 100, startPixel 50 and pixelLength 200, pixelsPerUnit is 2 and the value 25 maps
     * to pixel 100 when not inverted.
     */
    public int valueToPixel(double d) {
        return this.isDepth?this.linearValueToPixel(d):(this.isLogarithmic()?this.logValueToPixel(true, d):(this.flat?this.center:this.valueToPixelFast(d)));
    }

    /**
     * Same dispatch as valueToPixel, but the linear path counts back from endPixel and the log
     * path gets false, which is the direction vertical axes need.
     */
    public int valueToPixelReversed(double d) {
        return this.isDepth?this.linearValueToPixel(d):(this.isLogarithmic()?this.logValueToPixel(false, d):(this.flat?this.center:this.valueToPixelReverse(d)));
    }

    public void initRenderer() {
        this.setStyle(new d(this));
    }

    public double getRange() {
        return this.range;
    }

    public s getLabelStyle() {
        return this.labelStyle;
    }

    public boolean isAutoScale() {
        return this.autoScale;
    }

    public void setAutoScale(boolean value) {
        this.autoScale = this.a(this.autoScale, value);
        this.autoMaximum = value;
        this.autoMinimum = value;
    }

    public boolean isHorizontal() {
        return this.horizontal;
    }

    public boolean isOpposite() {
        return this.opposite;
    }

    /**
     * Must follow any change of the bounds or of pixelLength, because every conversion reads the
     * cached scale. For example, bounds 10..110 with pixelLength 400 give range 100 and
     * pixelsPerUnit 4; equal bounds set flat and a zero scale. Log bounds of zero or less are
     * treated as a log value of 0.
     */
    public void recalcScale() {
        this.range = this.upperBound - this.lowerBound;
        this.flat = this.range == 0.0D;
        this.pixelsPerUnit = this.flat?0.0D:(double)this.pixelLength / this.range;
        if(this.logarithmic) {
            this.logMin = this.lowerBound <= 0.0D?0.0D: com.talverex.teechart.j.f.c(this.lowerBound);
            this.logMax = this.upperBound <= 0.0D?0.0D: com.talverex.teechart.j.f.c(this.upperBound);
            this.logRange = this.logMax - this.logMin;
            this.pixelsPerLogUnit = this.logRange == 0.0D?0.0D:(double)this.pixelLength / this.logRange;
        }

        this.labelMargin = this.getPercentSize();
    }

    /**
     * Reads the data values at the old pixel ends with the current scale before moving the ends.
     * startOffset pushes startPixel forward and endOffset pulls endPixel back; the result holds
     * the value at the old start in a and at the old end in b.
     */
    private com.talverex.teechart.o resizeBounds(int startOffset, int endOffset) {
        int oldStart = this.startPixel;
        int oldEnd = this.endPixel;
        this.startPixel += startOffset;
        this.endPixel -= endOffset;
        this.pixelLength = this.endPixel - this.startPixel;
        return new com.talverex.teechart.o(this.pixelToValue(oldStart), this.pixelToValue(oldEnd));
    }

    /**
     * Only the two offsets along the axis direction are used. resetPixelBounds then rebuilds the
     * pixel span from the percentages, and the values captured at the old ends become the new
     * bounds.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        com.talverex.teechart.o bounds;
        if(this.horizontal) {
            bounds = this.resizeBounds(left, right);
        } else {
            bounds = this.resizeBounds(top, bottom);
        }

        this.resetPixelBounds();
        this.upperBound = bounds.b;
        this.lowerBound = bounds.a;
        // On a vertical axis that is not inverted, the start pixel maps to the upper bound, so the
        // captured pair arrives reversed; the swap keeps lowerBound at or below upperBound.
        double swap;
        if(this.lowerBound > this.upperBound) {
            swap = this.lowerBound;
            this.lowerBound = this.upperBound;
            this.upperBound = swap;
        }

        this.recalcScale();
    }

    /**
     * Copies the automatic or fixed ends from fillBounds into both minimum/maximum and the drawing
     * bounds. When the chart has an axis label resolver, it is called with index -1 on a label
     * value built from the upper bound, and the amount it reports through labelValue.a() is taken
     * off the upper bound.
     */
    public void applyAutoRange() {
        com.talverex.teechart.o bounds = new com.talverex.teechart.o();
        this.fillBounds(bounds);
        this.minimum = bounds.a;
        this.maximum = bounds.b;
        this.upperBound = this.maximum;
        this.lowerBound = this.minimum;
        if(this.ac().X().getAxisLabelResolver() != null) {
            double upper = this.upperBound;
            aa labelValue = new aa(-1, upper, false);
            this.ac().X().getAxisLabelResolver().a(this, -1, labelValue);
            this.upperBound -= labelValue.a();
        }

        // roundRange reads flat, pixelLength and label sizes, so the scale must be current before
        // it runs.
        this.recalcScale();
        this.roundRange();
    }

    /**
     * Turning a flag off always clears autoScale, while turning it on sets autoScale only if the
     * other end is already automatic. For example, with autoMinimum true, setAutoMaximum(true)
     * also turns autoScale on.
     */
    private boolean updateAutoFlag(boolean current, boolean other, boolean value) {
        boolean result = this.a(current, value);
        if(value) {
            if(other) {
                this.autoScale = true;
            }
        } else {
            this.autoScale = false;
        }

        return result;
    }

    public boolean isAutoMinimum() {
        return this.autoMinimum;
    }

    public void setAutoMinimum(boolean value) {
        this.autoMinimum = this.updateAutoFlag(this.autoMinimum, this.autoMaximum, value);
    }

    public boolean isAutoMaximum() {
        return this.autoMaximum;
    }

    public void setAutoMaximum(boolean value) {
        this.autoMaximum = this.updateAutoFlag(this.autoMaximum, this.autoMinimum, value);
    }

    public u getTicks() {
        return this.ticks;
    }

    /**
     * Creates the label object lazily, so other members such as customDraw call this getter before
     * touching the labels field directly.
     */
    public z getLabels() {
        z result;
        if(this.labels == null) {
            result = new z(this.y_2);
            this.labels = result;
        } else {
            result = this.labels;
        }

        return result;
    }

    /**
     * Only the first series that passes both az() and a(this) decides the result, through its
     * aB().b() on a horizontal axis or aC().b() on a vertical one; later series are not checked.
     */
    public boolean hasVisibleSeries() {
        for(int index = 0; index < this.y_2.V(); ++index) {
            cq series = this.y_2.b(index);
            if(series.az() && series.a(this)) {
                return this.isHorizontal() ? series.aB().b() : series.aC().b();
            }
        }

        return false;
    }

    public double getIncrement() {
        return this.increment;
    }

    public void setIncrement(double value) {
        this.increment = this.a(this.increment, value);
    }

    public boolean isInverted() {
        return this.inverted;
    }

    public boolean isLogarithmic() {
        return this.logarithmic;
    }

    public boolean isDepth() {
        return this.isDepth;
    }

    public int getPixelOffset() {
        return this.pixelOffset;
    }

    public double getMaximum() {
        return this.maximum;
    }

    public void setMaximum(double value) {
        this.setMaximumValue(value);
    }

    public double getEpsilon() {
        return this.epsilon;
    }

    public double getMinimum() {
        return this.minimum;
    }

    public void setMinimum(double value) {
        this.setMinimumValue(value);
    }

    public int getPositionMode() {
        return this.positionMode;
    }

    public int getDecimals() {
        return this.decimals;
    }

    /**
     * Created lazily with a and b set to 2; getAxisPadding reads a when d() holds.
     */
    public ab getLabelMargins() {
        if(this.labelMargins == null) {
            this.labelMargins = new ab(this.y_2);
            this.labelMargins.a = 2;
            this.labelMargins.b = 2;
        }

        return this.labelMargins;
    }

    public int getPosition() {
        return this.position;
    }

    public int getAxisPosition() {
        return this.position;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = this.a(this.visible, value);
    }

    /**
     * Created lazily with a and b set to 4; getAxisPadding adds a when d() holds.
     */
    public ab getTitleMargins() {
        if(this.titleMargins == null) {
            this.titleMargins = new ab(this.y_2);
            this.titleMargins.a = 4;
            this.titleMargins.b = 4;
        }

        return this.titleMargins;
    }

    public ab getMarkMargins() {
        if(this.markMargins == null) {
            this.markMargins = new ab(this.y_2);
        }

        return this.markMargins;
    }

    public w getCaption() {
        if(this.caption == null) {
            this.caption = new w(this.y_2);
        }

        return this.caption;
    }

    public boolean isShowGrid() {
        return this.showGrid;
    }

    public void setShowGrid(boolean value) {
        this.showGrid = this.a(this.showGrid, value);
    }

    public boolean isLabelsEnabled() {
        return this.getLabels().a;
    }

    public double getLogBase() {
        return this.logBase;
    }

    /**
     * Created on first access with style e.e and then g.b applied, so drawing code gets a pen even
     * if none was configured.
     */
    public com.talverex.teechart.drawing.d getPen() {
        if(this.pen == null) {
            this.pen = new com.talverex.teechart.drawing.d(this.y_2, com.talverex.teechart.drawing.e.e, false);
            this.pen.a(com.talverex.teechart.drawing.g.b);
        }

        return this.pen;
    }

    /**
     * Each end is decided on its own: it takes the stored minimum or maximum only when both
     * autoScale and that end's flag are off, and otherwise asks the chart with true for the
     * minimum end or false for the maximum end.
     */
    public void fillBounds(com.talverex.teechart.o point) {
        if(!this.autoScale && !this.autoMaximum) {
            point.b = this.maximum;
        } else {
            point.b = this.y_2.a(this, false, this.horizontal);
        }

        if(!this.autoScale && !this.autoMinimum) {
            point.a = this.minimum;
        } else {
            point.a = this.y_2.a(this, true, this.horizontal);
        }

    }

    /**
     * Estimates the widest label by measuring only the two extreme labels and adding the width of
     * one space. The step-based branch applies when labelStyle.B() holds, or when a visible series
     * exists and labelStyle.w() holds.
     */
    private int measureLabels() {
        double labelTransience;
        double labelPersistance;
        if(this.hasVisibleSeries() && this.labelStyle.w() || this.labelStyle.B()) {
            double step = this.getLabelStep();
            labelTransience = this.lowerBound / step * step;
            labelPersistance = step * (this.upperBound / step);
        } else {
            labelTransience = this.lowerBound;
            labelPersistance = this.upperBound;
        }

        int spaceWidth = this.y_2.I().b(" ");
        return Math.max(this.y_2.a(this.labelStyle.c(labelTransience)).a, this.y_2.a(this.labelStyle.c(labelPersistance)).a) + spaceWidth;
    }

    /**
     * Custom label items in G() take priority: each item's font from u() is applied before its
     * text from s() is measured, and the widest is kept. Without items, the labels mode decides:
     * q.c measures value labels, q.d and q.e ask the chart, and any other mode yields 0.
     */
    public int measureLabelSize() {
        int maxItemTextWidth = 0;
        if(this.getLabelStyle().G().size() == 0) {
            q mode = this.getLabelsMode();
            if(mode == q.c) {
                maxItemTextWidth = this.measureLabels();
            } else if(mode == q.d) {
                maxItemTextWidth = this.y_2.s();
            } else if(mode == q.e) {
                maxItemTextWidth = this.y_2.r();
            }
        } else {
            for(int i = 0; i < this.getLabelStyle().G().size(); ++i) {
                this.y_2.I().a(this.getLabelStyle().G().a(i).u());
                maxItemTextWidth = Math.max(maxItemTextWidth, this.y_2.a(this.getLabelStyle().G().a(i).s()).a);
            }
        }

        return maxItemTextWidth;
    }

    /**
     * A nonzero size is returned unchanged. Otherwise, angles along the axis direction (0 or 180
     * horizontally, 90 or 270 vertically) use the single-argument painter.b(textStyle). Other
     * angles measure the text, or for empty text the widest label after the style is applied.
     */
    private int measureText(com.talverex.teechart.drawing.c textStyle, int alignment, String text, int size) {
        if(size == 0) {
            com.talverex.teechart.drawing.n painter = this.y_2.I();
            if(this.horizontal) {
                switch(alignment) {
                    case 0:
                    case 180:
                        size = painter.b(textStyle);
                        break;
                    default:
                        if(text.length() == 0) {
                            painter.a(textStyle);
                            size = this.measureLabelSize();
                        } else {
                            size = painter.b(textStyle, text);
                        }
                }
            } else {
                switch(alignment) {
                    case 90:
                    case 270:
                        size = painter.b(textStyle);
                        break;
                    default:
                        if(text.length() == 0) {
                            painter.a(textStyle);
                            size = this.measureLabelSize();
                        } else {
                            size = painter.b(textStyle, text);
                        }
                }
            }
        }

        return size;
    }

    /**
     * Label space across the axis; it is doubled when labelStyle.H() holds.
     */
    public int getTitleSize() {
        int size = this.measureText(this.labelStyle.u(), this.labelStyle.x(), "", this.labelStyle.z());
        if(this.labelStyle.H()) {
            size *= 2;
        }

        return size;
    }

    /**
     * Measures from zero rather than from startPixel, and the int cast truncates. For example,
     * lowerBound 0 and pixelsPerUnit 2 give 15 for the value 7.6.
     */
    public int linearValueToPixel(double value) {
        if(this.flat) {
            return this.center;
        } else {
            double offset = this.inverted?this.upperBound - value:value - this.lowerBound;
            offset *= this.pixelsPerUnit;
            return (int)offset;
        }
    }

    /**
     * With a zero log range, every value maps to center. Values of zero or less cannot be
     * transformed and are pinned to the end pixel matching the direction. Otherwise the offset
     * from logMin, or from logMax when inverted, is scaled; with logMin 0 and pixelsPerLogUnit
     * 100, a value whose c-transform is 1 lands 100 pixels after startPixel horizontally, or 100
     * pixels before endPixel vertically.
     */
    public int logValueToPixel(boolean isHorizontal, double logValue) {
        int startPixel;
        if(this.logRange == 0.0D) {
            startPixel = this.center;
        } else if(logValue <= 0.0D) {
            startPixel = isHorizontal && this.inverted || !isHorizontal && !this.inverted?this.endPixel:this.startPixel;
        } else {
            double v;
            if(this.inverted) {
                v = (this.logMax - com.talverex.teechart.j.f.c(logValue)) * this.pixelsPerLogUnit;
            } else {
                v = (com.talverex.teechart.j.f.c(logValue) - this.logMin) * this.pixelsPerLogUnit;
            }

            startPixel = com.talverex.teechart.j.f.a(v);
            startPixel = isHorizontal?startPixel + this.startPixel:this.endPixel - startPixel;
        }

        return startPixel;
    }

    /**
     * Goes through the style renderer rather than the direct conversion, so a custom h can change
     * placement; horizontal axes use the forward mapping and vertical axes the reversed one.
     */
    public int valueToPosition(double value) {
        return this.horizontal?this.styleToPixel(value):this.styleToPixelReversed(value);
    }

    public int styleToPixel(double value) {
        return this.getStyle().a(value);
    }

    /**
     * Has no flat check of its own; valueToPixel tests flat first. The result is clamped to
     * ±32767, so a value far outside the bounds still gives a finite pixel.
     */
    private int valueToPixelFast(double value) {
        double offset = (value - this.lowerBound) * this.pixelsPerUnit;
        double pixel;
        if(this.inverted) {
            pixel = (double)this.endPixel - offset;
        } else {
            pixel = offset + (double)this.startPixel;
        }

        return (int)(pixel > 32767.0D?32767.0D:(pixel < -32767.0D?-32767.0D:pixel));
    }

    /**
     * When not inverted, this counts up from endPixel. For example, endPixel 400, lowerBound 0 and
     * pixelsPerUnit 2 put the value 25 at pixel 350.
     */
    private int valueToPixelReverse(double value) {
        if(this.flat) {
            return this.center;
        } else {
            double offset = (value - this.lowerBound) * this.pixelsPerUnit;
            double pixel;
            if(this.inverted) {
                pixel = offset + (double)this.startPixel;
            } else {
                pixel = (double)this.endPixel - offset;
            }

            return (int)(pixel > 32767.0D?32767.0D:(pixel < -32767.0D?-32767.0D:pixel));
        }
    }

    public int styleToPixelReversed(double value) {
        return this.getStyle().b(value);
    }

    /**
     * Takes percent of the depth size for depth axes or of H().k() otherwise; for example, percent
     * 50 of a size of 200 passes 100.0 to j.f.a.
     */
    public int getPercentSize() {
        return com.talverex.teechart.j.f.a((this.isDepth?this.y_2.e():this.y_2.H().k()) * this.percent * 0.01D);
    }

    /**
     * Deltas of zero or less and zero ranges give 0 pixels. In linear mode, a delta of 5 at
     * pixelsPerUnit 4 gives 20; log mode scales the c-transform of the delta instead.
     */
    public int deltaToPixels(double delta) {
        int pixels = 0;
        if(delta > 0.0D) {
            if(this.logarithmic) {
                if(this.logRange != 0.0D) {
                    pixels = com.talverex.teechart.j.f.a(com.talverex.teechart.j.f.c(delta) * this.pixelsPerLogUnit);
                }
            } else if(this.range != 0.0D) {
                pixels = com.talverex.teechart.j.f.a(this.pixelsPerUnit * delta);
            }
        }

        return pixels;
    }

    /**
     * Returns value exactly when the start pixel corresponds to the upper bound, which is a
     * horizontal inverted axis or a vertical axis that is not inverted.
     */
    private double pickByInversion(double value, double fallback) {
        return this.horizontal && this.inverted || !this.horizontal && !this.inverted?value:fallback;
    }

    public double styleToValue(int pixel) {
        return this.getStyle().a(pixel);
    }

    /**
     * In log mode, the exact end pixels return a bound directly, without a transform. In linear
     * mode, a pixelLength of zero or less returns 0. For example, on a vertical axis that is not
     * inverted, with startPixel 100, pixelLength 200, range 50 and upperBound 60, pixel 150 gives
     * 50 × 50 / 200 = 12.5 and returns 47.5.
     */
    public double pixelToValue(int pixel) {
        double result = 0.0D;
        if(this.logarithmic) {
            if(pixel == this.startPixel) {
                result = this.pickByInversion(this.upperBound,this.lowerBound);
            } else if(pixel == this.endPixel) {
                result = this.pickByInversion(this.lowerBound,this.upperBound);
            } else if (this.logRange != 0.0D) {
                result = this.inverted?(double)(this.endPixel - pixel) * this.logRange / (double)this.pixelLength:(double)(pixel - this.startPixel) * this.logRange / (double)this.pixelLength;
                result = com.talverex.teechart.j.f.e(this.horizontal ? result + this.logMin : this.logMax - result);
            } else {
                result = this.lowerBound;
            }
        } else if(this.pixelLength>0) {
            result = this.inverted?(double)(this.endPixel - pixel):(double)(pixel - this.startPixel);
            result *= this.range / (double)this.pixelLength;
            result = this.horizontal? result + this.lowerBound : this.upperBound - result;
        }
        return result;
    }

    /**
     * Orders the pixel ends so the rectangle is valid even when startPixel exceeds endPixel.
     * Across the axis, the rectangle runs from the label line q_3 to the axis position, with 3
     * extra pixels on the position side.
     */
    private ac getClipRect() {
        int start;
        int end;
        if(this.startPixel > this.endPixel) {
            start = this.endPixel;
            end = this.startPixel;
        } else {
            start = this.startPixel;
            end = this.endPixel;
        }

        int labelStart;
        int labelEnd;
        if(this.position > this.labelStyle.q_3) {
            labelStart = this.labelStyle.q_3;
            labelEnd = this.position + 3;
        } else {
            labelStart = this.position - 3;
            labelEnd = this.labelStyle.q_3;
        }

        // Horizontal axes place the pixel span in the first and third arguments; vertical axes
        // place it in the second and fourth.
        return this.horizontal?ac.a(start,labelStart,end,labelEnd):ac.a(labelStart,start,labelEnd,end);
    }

    /**
     * Series are only added, so calling this more than once passes the same series to the same er
     * object again.
     */
    protected void updateStacking() {
        if(this.stacking == null) {
            this.stacking = new er(this.y_2);
        }

        for(int v = 0; v < this.y_2.V(); ++v) {
            if(this.y_2.b(v).az() && this.y_2.b(v).a(this)) {
                this.stacking.a(this.y_2.b(v));
            }
        }

    }

    public boolean containsPoint(Point point) {
      return this.containsXY(point.x, point.y);
    }

    /**
     * Both the chart test f(this) and the clip rectangle must accept the point.
     */
    public boolean containsXY(int x, int y) {
        return this.y_2.f(this) && this.getClipRect().d(x, y);
    }

    /**
     * A range of 1 or less gets the short time format and larger ranges the short date format,
     * both for the default locale.
     */
    public DateFormat getDateFormat(double range) {
        return range <= 1.0D?DateFormat.getTimeInstance(3):DateFormat.getDateInstance(3);
    }

    /**
     * Returns the next value in the 1-2-5 sequence strictly above a positive step by scaling it
     * into [1, 10) with recursion. For example, 37 becomes 50 through niceStep(3.7) = 5, and 0.3
     * becomes 0.5 through niceStep(3) = 5.
     */
    private double niceStep(double step) {
        double result = 2.0D;
        if(step >= 10.0D) {
            result = this.niceStep(0.1D * step) * 10.0D;
        } else if(step < 1.0D) {
            result = this.niceStep(step * 10.0D) * 0.1D;
        } else if(!(step < 2.0D)) {
            result = step < 5.0D ? 5.0D : 10.0D;
        }

        return result;
    }

    /**
     * Depth axes default to q.e and switch to q.c when any series passing az() has aD() or q()
     * different from i_(). Other axes start at q.b; any series for this axis makes it q.c, and the
     * first one without aD(), whose ap() matches the orientation and whose aA() has a non-empty
     * first entry, makes it q.e and stops the scan.
     */
    private q detectLabelsMode() {
        q mode = q.b;
        cq series;
        if(this.isDepth) {
            mode = q.e;

            for(int seriesIndex = 0; seriesIndex < this.y_2.V(); ++seriesIndex) {
                series = this.y_2.b(seriesIndex);
                if(series.az() && (series.aD() || series.q() != series.i_())) {
                    return q.c;
                }
            }

            return mode;
        }

        for(int seriesIndex = 0; seriesIndex < this.y_2.V(); ++seriesIndex) {
            series = this.y_2.b(seriesIndex);
            if(series.az() && series.a(this)) {
                mode = q.c;
                if(!series.aD() && (this.horizontal && series.ap() || !this.horizontal && !series.ap()) && series.aA() != null
                        && series.aA().a(0).length() != 0) {
                    mode = q.e;
                    break;
                }
            }
        }

        return mode;
    }

    /**
     * Here v is the largest label count allowed. The first guess spreads the range over v + 1
     * steps, floored at 1 when hasSeriesLimit holds, and the loop then grows it through niceStep
     * until the count fits. For example, range 100 and v 4 start at 20; 5 steps is too many, so
     * niceStep(20) gives 50, and 2 steps fit.
     */
    private double calcStep(int v) {
        double result = 1.0D;
        double step;
        if(this.increment <= 0.0D) {
            if(this.range == 0.0D) {
                step = 1.0D;
            } else {
                step = Math.abs(this.range) / (double)(v + 1);
                if(this.hasSeriesLimit(v)) {
                    step = Math.max(1.0D, step);
                }
            }
        } else {
            step = this.increment;
        }

        int count = v + 1;
        if(!Double.isInfinite(this.range)) {
            boolean infinite;
            // A negative n_4 skips the fitting loop, so the first guess is used as it is, subject
            // only to the epsilon floor.
            if(this.labelStyle.n_4 >= 0) {
                do {
                    double steps = this.range / step;
                    // Step counts too large for an int skip the count update and just grow the
                    // step; count keeps its earlier value above v, so the loop continues.
                    if(Math.abs(steps) < 2.147483647E9D) {
                        count = com.talverex.teechart.j.f.a(steps);
                        if(count > v) {
                            step = this.niceStep(step);
                        }
                    } else {
                        step = this.niceStep(step);
                    }

                    infinite = Double.isInfinite(step);
                } while(count > v && step <= this.range && !infinite);
            } else {
                infinite = false;
            }

            // If growth reaches infinity, the whole range becomes the step, so at most one
            // interval is drawn.
            result = infinite?this.range:Math.max(step, this.epsilon);
        }

        return result;
    }

    /**
     * Scans the shared table m_2.b from index 24 down and returns the entry after the first one
     * that v reaches; values below every entry get entry 25.
     */
    private static double lowerTableValue(double v) {
        for(int index = 24; index >= 0; --index) {
            if(v >= m_2.b[index]) {
                return m_2.b[index + 1];
            }
        }

        return m_2.b[25];
    }

    /**
     * Starts from the larger of the increment and the first table entry, lifts the step so the
     * count stays at or below 1,000,000, then grows it until the count fits maxSteps. Below entry
     * 25, growth follows the table; from there on, the step doubles. For example, a count of 300
     * against maxSteps 100 doubles twice to a count of 75.
     */
    private double calcMinStep(int maxSteps) {
        double step = Math.max(this.increment, m_2.b[0]);
        if(step > 0.0D && maxSteps > 0) {
            if(this.range / step > 1000000.0D) {
                step = this.range / 1000000.0D;
            }

            int steps;
            do {
                steps = com.talverex.teechart.j.f.a(this.range / step);
                if(steps > maxSteps) {
                    if(step < m_2.b[25]) {
                        step = lowerTableValue(step);
                    } else {
                        step *= 2.0D;
                    }
                }
            } while(steps > maxSteps);
        }

        return Math.max(step, m_2.b[0]);
    }

    /**
     * True as soon as a series for this axis, whose orientation matches through ap(), has au() of
     * at most v; that floors calcStep at 1.
     */
    private boolean hasSeriesLimit(int v) {
        boolean result = false;

        for(int index = 0; index < this.y_2.V(); ++index) {
            cq series = this.y_2.b(index);
            if(series.az() && (series.ap() && this.isHorizontal() || !series.ap() && !this.isHorizontal()) && series.a(this)) {
                result = series.au() <= v;
                if(result) {
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * A maxSteps of zero or less means no label fits, so the smallest step is returned: the first
     * table entry with series, epsilon without.
     */
    private double calcStepFor(int maxSteps) {
        double step;
        if(maxSteps > 0) {
            if(this.hasSeries) {
                step = this.calcMinStep(maxSteps);
            } else {
                step = this.calcStep(maxSteps);
            }
        } else if(this.hasSeries) {
            step = m_2.b[0];
        } else {
            step = this.epsilon;
        }

        return step;
    }

    /**
     * The argument is a label size in pixels, not a count. The pixel length divided by it gives
     * the step count, after the size is enlarged by n_4 percent. For example, n_4 25 and size 40
     * give 50, so a 400-pixel axis allows 8 steps.
     */
    public double getIncrementForLabels(int maxLabels) {
        int step;
        if(maxLabels > 0) {
            int adjustedMax = this.labelStyle.n_4 > 0 ? maxLabels + com.talverex.teechart.j.f.a(0.01D * (double)this.labelStyle.n_4 * (double)maxLabels) : maxLabels;
            step = com.talverex.teechart.j.f.a(1.0D * (double)this.pixelLength / (double)adjustedMax);
        } else {
            step = 1;
        }

        return this.calcStepFor(step);
    }

    /**
     * The label size comes from the wider of the two extreme labels, so the step fits the longest
     * end label.
     */
    public double getLabelStep() {
        int size;

        if(this.horizontal) {
            size = Math.max(this.labelStyle.a(this.lowerBound), this.labelStyle.a(this.upperBound));
        } else {
            size = Math.max(this.labelStyle.b(this.lowerBound), this.labelStyle.b(this.upperBound));
        }

        double step = this.getIncrementForLabels(size);

        // Halves the step, or divides it by logBase on log axes, when labelStyle.H() holds;
        // getTitleSize doubles the label space under the same flag.
        if(this.labelStyle.H()) {
            if(this.isLogarithmic()) {
                step /= this.logBase;
            } else {
                step /= 2.0D;
            }
        }

        return step;
    }

    /**
     * The tick length plus one counts only when the grid is shown, and the title margin is added
     * to that. The label margin does not add up; it acts as a minimum. For example, ticks.i() 4
     * plus title margin 4 gives 9, and a label margin of 2 leaves it at 9.
     */
    public int getAxisPadding() {
        int padding = 0;
        if(this.isShowGrid()) {
            padding = this.ticks.i() + 1;
        }

        if(this.getTitleMargins().d()) {
            padding += this.titleMargins.a;
        }

        return this.getLabelMargins().d() ? Math.max(padding, this.labelMargins.a) : padding;
    }

    /**
     * Returns the edge of the rectangle on the axis's side: top for an opposite horizontal axis,
     * right for an opposite vertical axis, bottom for a normal horizontal axis and left for a
     * normal vertical one.
     */
    int getRectSize(ac rect) {
        return this.opposite?(this.horizontal?rect.c:rect.d()):(this.horizontal?rect.f():rect.b);
    }

    /**
     * Moves the axis-side edge inward by pixels and writes width and height back into the same
     * rectangle, so the caller's rectangle changes. For example, left 0 and width 500 on a normal
     * vertical axis with 30 pixels become left 30 and width 470.
     */
    private ac offsetRect(int pixels, ac rect) {
        int left = rect.b;
        int top = rect.c;
        int right = rect.d();
        int bottom = rect.f();
        if(this.horizontal) {
            if(this.opposite) {
                top += pixels;
            } else {
                bottom -= pixels;
            }
        } else if(this.opposite) {
            right -= pixels;
        } else {
            left += pixels;
        }

        rect.b = left;
        rect.c = top;
        rect.d = right - left;
        rect.e = bottom - top;
        return rect;
    }

    /**
     * Moves a pixel outward, away from the plot: down for a normal horizontal axis, up for an
     * opposite one, left for a normal vertical axis and right for an opposite one. For example,
     * offsetPixel(400, 10) on a normal horizontal axis gives 410.
     */
    public int offsetPixel(int pixel, int pixels) {
        return this.horizontal ? (this.opposite ? pixel - pixels : pixel + pixels) : (this.opposite ? pixel + pixels:pixel - pixels);
    }

    /**
     * Refreshes only the log fields, with the natural logarithm, and leaves pixelsPerUnit, flat
     * and labelMargin as they are.
     */
    void updateLog() {
        if(this.logarithmic) {
            this.logMin = this.lowerBound <= 0.0D?0.0D:Math.log(this.lowerBound);
            this.logMax = this.upperBound <= 0.0D?0.0D:Math.log(this.upperBound);
            this.logRange = this.logMax - this.logMin;
            this.pixelsPerLogUnit = this.logRange == 0.0D?0.0D:(double)this.pixelLength / this.logRange;
        }
    }

    /**
     * Reserves initialSize pixels on the axis side of rect, changing rect in place, and records in
     * coords.a the new edge coordinate where the reserved space ends.
     */
    private e createCoords(int initialSize, ac rect) {
        e coords = new e(this);
        coords.b = this.offsetRect(initialSize, rect);
        coords.a = this.getRectSize(coords.b);
        return coords;
    }

    /**
     * With calcOrigin, each createCoords call shrinks rect, so the space for the caption, the
     * labels and then padding plus the K() extra accumulates. Origin and the label line are then
     * shifted by applyShift, and the reduced rect is returned for the next axis. Without
     * calcOrigin, the axis line is taken from the current edge, the label line moves outward from
     * it by getAxisPadding, and the title moves outward from the labels by getTitleSize.
     */
    public ac layout(ac rect, boolean calcOrigin) {
        this.hasSeries = this.hasVisibleSeries();
        if(calcOrigin) {
            if(this.isDepth) {
                if(this.opposite) {
                    this.origin = rect.d();
                } else {
                    this.origin = rect.c();
                }
            } else if(this.caption != null && this.caption.a() && this.caption.x().length() != 0) {
                this.origin = this.createCoords(this.measureText(this.caption.u(), this.caption.w(), this.caption.x(), this.caption.y()), rect).a;
            }

            if(this.labelStyle.a()) {
                e coords = this.createCoords(this.getTitleSize(), rect);
                this.labelStyle.q_3 = coords.a;
            }

            int axisShift = this.getAxisPadding() + this.y_2.K().a(this);
            if(axisShift > 0) {
                rect = this.offsetRect(axisShift, rect);
            }

            this.origin = this.applyShift(this.origin, rect);
            this.labelStyle.q_3 = this.applyShift(this.labelStyle.q_3, rect);
        } else {
            this.position = this.applyShift(this.getRectSize(rect), rect);
            this.labelStyle.q_3 = this.offsetPixel(this.position, this.getAxisPadding());
            this.origin = this.offsetPixel(this.labelStyle.q_3, this.getTitleSize());
        }

        return rect;
    }

    /**
     * Returns base unchanged when offsetPercent is 0. For example, a 10 percent offset on a
     * horizontal axis with a rectangle height of 300 gives 30 pixels, moving a normal axis up by
     * 30 and an opposite one down by 30; vertical axes use the width instead.
     */
    int applyShift(int base, ac rect) {
        if(this.offsetPercent != 0.0) {
            int pixelShift;
            if(this.percentMode == com.talverex.teechart.ab.a) {
                int size = this.horizontal ? rect.e : rect.d;
                pixelShift = com.talverex.teechart.j.f.a(0.01 * this.offsetPercent * size);
            } else {
                pixelShift = com.talverex.teechart.j.f.a(this.offsetPercent);
            }

            if(this.opposite) {
                pixelShift = -pixelShift;
            }

            base += this.horizontal ? -pixelShift : pixelShift;
        }

        return base;

    }

    /**
     * Returns the highest index from 24 down whose entry is within the first table entry of value,
     * or 26 when none matches.
     */
    public static int findTableIndex(double value) {
        for(int index = 24; index >= 0; --index) {
            if(Math.abs(m_2.b[index] - value) < m_2.b[0]) {
                return index;
            }
        }

        return 26;
    }

    // Draws a label in scientific notation with the exponent raised and in a smaller font.
    private String drawExponent(int x, int y, int zPos, String text) {
        com.talverex.teechart.drawing.n painter = this.y_2.I();
        // Searches an upper-cased copy for character code 69, 'E', so both lower- and upper-case
        // exponent markers split the text.
        int exponentIndex = text.toUpperCase().indexOf(69);
        if(exponentIndex == -1) {
            painter.a(x, y, zPos, text);
        } else {
            String mantissa;
            String exponent;
            // A marker in the first position would leave an empty mantissa, so the first character
            // is kept as the mantissa and the rest becomes the exponent.
            if(exponentIndex - 1 < 0) {
                mantissa = text.substring(0, 1);
                exponent = text.substring(1);
            } else {
                mantissa = text.substring(0, exponentIndex);
                exponent = text.substring(exponentIndex + 1);
            }

            int fontSize = painter.m().b();
            int reducedSize = fontSize - 1;
            // With alignment u.a, the mantissa is drawn first and the exponent placed one pixel
            // after its width; otherwise the exponent is drawn first and the mantissa ends where
            // it begins. In both cases the font shrinks by a quarter for the exponent, for example
            // from 12 to 9, and is restored afterwards.
            if(painter.r() == com.talverex.teechart.drawing.u.a) {
                painter.a(x, y, zPos, mantissa);
                float mantissaWidth = painter.b(mantissa) + 1;
                painter.m().a(painter.m().b() - (int)(fontSize * 0.25));
                painter.a((int)(mantissaWidth + x), (int)(y - reducedSize * 0.5) + 2, zPos, exponent);
                painter.m().a(fontSize);
            } else {
                painter.m().a(painter.m().b() - (int)(fontSize * 0.25));
                painter.a(x, y - (int)(reducedSize * 0.5) + 2, zPos, exponent);
                float exponentWidth = painter.b(exponent) + 1;
                painter.m().a(fontSize);
                painter.a((int)(x - exponentWidth), y, zPos, mantissa);
            }
        }

        return text;
    }

    /**
     * Counts the segments between separators, without counting an empty segment after a trailing
     * separator. For example, "ab", separator, "cd" gives 2, and "ab" followed by a separator
     * gives 1.
     */
    private static int countLines(String text) {
        int separator = text.indexOf(com.talverex.teechart.h.a_2.b);
        int lines;
        if(separator == -1) {
            lines = 1;
        } else {
            for(lines = 0; separator != -1; separator = text.indexOf(com.talverex.teechart.h.a_2.b)) {
                ++lines;
                text = text.substring(separator + 1);
            }

            if(text.length() != 0) {
                ++lines;
            }
        }

        return lines;
    }

    public void drawLabel(int x, int y, int angle, String text, an shape) {
        this.drawText(this.labelStyle.u(), x, y, angle, text, shape);
    }

    /**
     * With no shape, the label style is used as the background shape and the given font is kept;
     * with a shape, the shape's own font replaces textStyle. The anchor then moves and the
     * alignment is chosen from the side, the angle quadrant and labelStyle.F(), so rotated
     * multi-line text clears the axis.
     */
    public void drawText(com.talverex.teechart.drawing.c textStyle, int x, int y, int angle, String text, an shape) {
        com.talverex.teechart.drawing.n painter = this.y_2.I();
        com.talverex.teechart.drawing.u oldAlign = painter.r();
        if(shape == null) {
            shape = this.getLabelStyle();
        } else {
            textStyle = shape.u();
        }

        painter.a(textStyle);
        int fontHeight = painter.y();
        int halfHeight = fontHeight / 2;
        if(this.horizontal) {
        }

        if(this.opposite) {
        }

        if(this.opposite) {
        }

        int zPos = this.labelMargin;
        int lines = countLines(text);
        com.talverex.teechart.drawing.u align;
        // For horizontal axes, angle 0 falls into the last branch because the quadrant tests
        // exclude 0; there y moves up one line, and the loop moves it down one line before
        // drawing, so the first line's baseline stays at the given y.
        if(this.horizontal && this.opposite) {
            if(angle > 90 && angle <= 180) {
                y += fontHeight;
                align = com.talverex.teechart.drawing.u.b;
            } else if(angle > 0 && angle <= 90) {
                x = x - fontHeight - fontHeight * lines / 2;
                if(this.getLabelStyle().F() == n.a) {
                    align = com.talverex.teechart.drawing.u.a;
                } else {
                    y -= this.measureLabelSize();
                    align = com.talverex.teechart.drawing.u.c;
                }
            } else if(angle > 180 && angle <= 270) {
                x = x + fontHeight + fontHeight * lines / 2;
                if(this.getLabelStyle().F() == n.a) {
                    align = com.talverex.teechart.drawing.u.c;
                } else {
                    y -= this.measureLabelSize();
                    align = com.talverex.teechart.drawing.u.a;
                }
            } else {
                y -= (lines + 1) * fontHeight;
                align = com.talverex.teechart.drawing.u.b;
            }
        } else if(this.horizontal) {
            if(angle > 90 && angle <= 180) {
                y = y + fontHeight + fontHeight * lines;
                align = com.talverex.teechart.drawing.u.b;
            } else if(angle > 0 && angle <= 90) {
                x = x - fontHeight - fontHeight * lines / 2;
                if(this.getLabelStyle().F() == n.a) {
                    align = com.talverex.teechart.drawing.u.c;
                } else {
                    y += this.measureLabelSize();
                    align = com.talverex.teechart.drawing.u.a;
                }
            } else if(angle > 180 && angle <= 270) {
                x += fontHeight * lines / 2 + fontHeight;
                if(this.getLabelStyle().F() == n.a) {
                    align = com.talverex.teechart.drawing.u.a;
                } else {
                    y += this.measureLabelSize();
                    align = com.talverex.teechart.drawing.u.c;
                }
            } else {
                y -= fontHeight;
                align = com.talverex.teechart.drawing.u.b;
            }
        } else if(this.opposite) {
            if(angle > 270 && angle <= 360 || angle == 0) {
                y = y - fontHeight - fontHeight * lines / 2;
                if(this.getLabelStyle().F() == n.a) {
                    align = com.talverex.teechart.drawing.u.a;
                } else {
                    x += this.measureLabelSize();
                    align = com.talverex.teechart.drawing.u.c;
                }
            } else if(angle > 90 && angle <= 180) {
                y = y + fontHeight + fontHeight * lines / 2;
                if(this.getLabelStyle().F() == n.a) {
                    align = com.talverex.teechart.drawing.u.c;
                } else {
                    x += this.measureLabelSize();
                    align = com.talverex.teechart.drawing.u.a;
                }
            } else if(angle > 0 && angle <= 90) {
                x -= fontHeight;
                align = com.talverex.teechart.drawing.u.b;
            } else {
                x += (lines + 1) * fontHeight;
                align = com.talverex.teechart.drawing.u.b;
            }
        } else if(angle > 270 && angle <= 360 || angle == 0) {
            y = y - fontHeight - fontHeight * lines / 2;
            if(this.getLabelStyle().F() == n.a) {
                align = com.talverex.teechart.drawing.u.c;
            } else {
                x -= this.measureLabelSize();
                align = com.talverex.teechart.drawing.u.a;
            }
        } else if(angle > 90 && angle <= 180) {
            y = y + fontHeight + fontHeight * lines / 2;
            if(this.getLabelStyle().F() == n.a) {
                align = com.talverex.teechart.drawing.u.a;
            } else {
                x -= this.measureLabelSize();
                align = com.talverex.teechart.drawing.u.c;
            }
        } else if(angle > 0 && angle <= 90) {
            x -= (lines + 1) * fontHeight;
            align = com.talverex.teechart.drawing.u.b;
        } else {
            x += fontHeight;
            align = com.talverex.teechart.drawing.u.b;
        }

        // Builds the background box only when shape.i() is false. The box starts at x with the
        // text's width and lines × font height; u.c moves it left by its width so it ends at x,
        // and u.b centers it. For example, x 100 and width 60 give 40–100 or 70–130, and then a
        // quarter of a "W" width is added on each side.
        if(!shape.i()) {
            int margin = painter.b("W") / 4;
            shape.b(x);
            shape.c(y + fontHeight);
            com.talverex.teechart.v textSize = this.y_2.a(text);
            int textWidth = textSize.a;
            shape.e(textSize.b * fontHeight + shape.l());
            shape.d(shape.k() + textWidth);
            if(align == com.talverex.teechart.drawing.u.c) {
                int width = shape.m() - shape.k();
                shape.b(shape.k() - width);
                shape.d(width + shape.k());
            } else if(align == com.talverex.teechart.drawing.u.b) {
                int halfWidth = (shape.m() - shape.k()) / 2;
                shape.b(shape.k() - halfWidth);
                shape.d(shape.m() - halfWidth);
            }

            shape.b(shape.k() - margin);
            shape.d(margin + shape.m());
            // A nonzero z position is passed through painter.a before the box is drawn, so the box
            // matches the depth at which the text is drawn.
            if(zPos != 0) {
                shape.b(painter.a(shape.b(), zPos));
            }

            shape.a(painter, shape.b(), this.getLabelStyle().x(), zPos);
            painter.j().b(false);
        }

        // The alignment change affects the shared painter, so the old alignment saved above is
        // restored once every line is drawn.
        painter.a(align);
        int totalHeight = fontHeight * lines;
        boolean useZPosition = this.y_2.H().o();
        String remaining = text;

        for(int line = 1; line <= lines; ++line) {
            int separator = remaining.indexOf(com.talverex.teechart.h.a_2.b);
            String lineText;
            if(separator != -1) {
                lineText = remaining.substring(0, separator);
            } else {
                lineText = remaining;
            }

            // Unrotated lines step down one font height each, and only these lines use exponent
            // drawing; H().o() decides whether the z position is passed.
            if(angle == 0) {
                y += fontHeight;
                painter.a(textStyle);
                if(this.labelStyle.E()) {
                    this.drawExponent(x, y, zPos, lineText);
                } else if(useZPosition) {
                    painter.a(x, y, zPos, lineText);
                } else {
                    painter.a(x, y, lineText);
                }
            } else {
                // Rotated lines step across the reading direction according to the quadrant, so
                // each following line sits beside the one before.
                if(angle >= 0 && angle <= 90) {
                    x += fontHeight;
                } else if(angle > 90 && angle <= 180) {
                    y -= fontHeight;
                } else if(angle > 180 && angle <= 270) {
                    x -= fontHeight;
                } else if(angle > 270 && angle < 360) {
                    y += fontHeight;
                }

                painter.a(x, y, zPos, lineText, angle);
            }

            // Once no separator remains, the text is left as it is; the loop still ends because
            // countLines fixed the number of passes.
            remaining = separator >= 0 ? remaining.substring(separator + 1) : remaining;
        }

        painter.a(oldAlign);
    }

    /**
     * Opposite axes get alignment u.a and other axes u.c.
     */
    protected com.talverex.teechart.drawing.u getTitleAlignment() {
        return this.opposite?com.talverex.teechart.drawing.u.a:com.talverex.teechart.drawing.u.c;
    }

    /**
     * Depth captions are drawn straight at half of H().k() as their depth. Other captions go
     * through drawText with the label style as the shape, and labelStyle.p is cleared for that
     * call and restored afterwards.
     */
    public void drawCaption(int x, int y) {
        if(this.isDepth) {
            com.talverex.teechart.drawing.n painter = this.y_2.I();
            painter.a(this.getTitleAlignment());
            painter.a(this.caption.u());
            painter.a(x, y, this.y_2.H().k() / 2, this.caption.x());
        } else {
            boolean oldValue = this.labelStyle.p;
            this.labelStyle.p = false;
            this.drawText(this.caption.u(), x, y, this.caption.w(), this.caption.x(), null);
            this.labelStyle.p = oldValue;
        }

    }

    /**
     * Reads the day from c, the month from b and the year from a.
     */
    private f decMonths(int months, f date) {
        return this.decMonthsFrom(months, date.c, date.b, date.a);
    }

    // Returns the first day of the month that lies the given number of months earlier.
    private f decMonthsFrom(int months, int day, int month, int year) {
        // Moving back to or past January wraps into the year before; for example, month 2 minus 3
        // gives month 11 of the previous year, and month 3 minus 3 gives month 12. The day
        // argument is not used.
        int newMonth;
        if(month > months) {
            newMonth = month - months;
        } else {
            --year;
            newMonth = 12 - (months - month);
        }

        return new f(this, year, newMonth, 1);
    }

    private f incMonths(int months, f date) {
        return this.incMonthsFrom(months, date.c, date.b, date.a);
    }

    // Returns the first day of the month that lies the given number of months later.
    private f incMonthsFrom(int months, int day, int month, int year) {
        // Moving past December wraps once into the next year; for example, month 11 plus 3 gives
        // month 2. The largest count any caller passes is 6.
        int newMonth = month + months;
        if(newMonth > 12) {
            ++year;
            newMonth -= 12;
        }

        return new f(this, year, newMonth, 1);
    }

    /**
     * Calendar stepping applies only when labelStyle.w() holds, a visible series exists and
     * dateStep is 19 or more; otherwise the step is plain arithmetic.
     */
    protected double incDecValue(boolean increment, double value, double step, int dateStep) {
        return this.incDecDateTime(this.labelStyle.w() && this.hasSeries && dateStep >= 19, increment, value, step, dateStep);
    }

    private f addMonths(int months, f date, boolean increment) {
        return increment ? this.incMonths(months, date) : this.decMonths(months, date);
    }

    /**
     * Calendar mode splits the value into year, month and day, moves them by the step kind and
     * rebuilds the value with parts.a(). Plain mode adds or subtracts the step and rounds the sum
     * to 14 decimal places, half-up, so repeated steps carry no binary noise; for example, 0.1
     * plus 0.2 gives 0.3.
     */
    public double incDecDateTime(boolean monthly, boolean increment, double value, double step, int dateStep) {
        double result;
        if(monthly) {
            l_2 date = new l_2(value);
            f parts = new f(this, date.a(), date.b(), date.c());
            switch(dateStep) {
                // Half-month steps land on the 15th or the 1st. Going up, a day before the 15th
                // goes to the 15th and a later day to the next month's 1st. Going down, a day after
                // the 15th goes to the 15th, a later day to the 1st, and the 1st moves a month and
                // takes the 15th.
                case 19:
                    if(increment) {
                        if(parts.c < 15) {
                            parts.c = 15;
                            break;
                        }
                        parts = this.addMonths(1, parts, true);
                        break;
                    }
                    if(parts.c > 15) {
                        parts.c = 15;
                        break;
                    }
                    if(parts.c > 1) {
                        parts.c = 1;
                        break;
                    }
                    parts = this.addMonths(1, parts, increment);
                    parts.c = 15;
                    break;
                // Cases 20 to 24 move 1, 2, 3, 4 or 6 months, always landing on the first day of
                // the month.
                case 20:
                    parts = this.addMonths(1, parts, increment);
                    break;
                case 21:
                    parts = this.addMonths(2, parts, increment);
                    break;
                case 22:
                    parts = this.addMonths(3, parts, increment);
                    break;
                case 23:
                    parts = this.addMonths(4, parts, increment);
                    break;
                case 24:
                    parts = this.addMonths(6, parts, increment);
                    break;
                // Changes only the year, so month and day keep their values.
                case 25:
                    if(increment) {
                        ++parts.a;
                        break;
                    }
                    --parts.a;
                    break;
                // Any other step kind returns unrounded arithmetic without building a date.
                default:
                    return increment ? value + step : value - step;
            }
            result = parts.a();
        } else {
            double delta = !increment ? -step : step;
            result = new BigDecimal(value + delta).setScale(14, 4).doubleValue();
        }

        return result;
    }

    /**
     * q.a means automatic, so the mode is detected from the series; any other stored mode is used
     * as it is.
     */
    public q getLabelsMode() {
        return this.getLabelStyle().o == q.a ? this.detectLabelsMode() : this.labelStyle.o;
    }

    /**
     * Recreates the title if it is null and passes calcPosition on, so layout runs (true) or the
     * current positions are kept (false).
     */
    public void draw(boolean calcPosition) {
        if(this.title == null) {
            this.title = new i(this);
        }

        this.title.a(calcPosition);
    }

    /**
     * For example, startPixel 50 and endPixel 450 give pixelLength 400 and center 250, and then
     * the scale is recomputed.
     */
    private void recalcSize() {
        this.pixelLength = this.endPixel - this.startPixel;
        this.center = (this.startPixel + this.endPixel) / 2;
        this.recalcScale();
    }

    /**
     * For example, start 20 and size 600 with startPercent 0 and endPercent 100 pass 0.0 and 600.0
     * to j.f.a, giving pixels 20 and 620.
     */
    private void calcPixelRange(int start, int size) {
        this.startPixel = com.talverex.teechart.j.f.a(size * 0.01 * this.startPercent) + start;
        this.endPixel = com.talverex.teechart.j.f.a(size * 0.01 * this.endPercent) + start;
    }

    /**
     * Depth axes span 0 to H().k(); horizontal axes take the left edge and width of the chart
     * rectangle U(), and vertical axes its top edge and height.
     */
    protected void resetPixelBounds() {
        if(this.isDepth) {
            this.calcPixelRange(0, this.y_2.H().k());
        } else {
            ac chartRect = this.y_2.U();
            if(this.horizontal) {
                this.calcPixelRange(chartRect.b, this.y_2.U().d);
            } else {
                this.calcPixelRange(chartRect.c, this.y_2.U().e);
            }
        }

        this.recalcSize();
    }

    /**
     * Places the axis at caller-given pixels instead of running layout, then draws with the label
     * visibility temporarily set. getLabels is called first, so the labels field is non-null
     * before it is used directly.
     */
    public void customDraw(int labelPosition, int titlePosition, int axisPosition, boolean labelsVisible, int start, int end) {
        this.getLabelStyle().q_3 = labelPosition;
        this.origin = titlePosition;
        this.position = axisPosition;
        this.startPixel = start;
        this.endPixel = end;
        this.recalcSize();
        boolean oldLabelsVisible = this.getLabels().d();
        this.labels.c(labelsVisible);
        this.draw(false);
        this.labels.c(oldLabelsVisible);
    }

    /**
     * Without checkLimits, the offset is always applied. With checkLimits, a positive offset
     * applies only while maximum is below the chart's maximum for this axis, and a negative one
     * only while minimum is above its minimum. Both ends move by the same amount and every auto
     * flag is cleared; for example, 0..10 scrolled by 5 becomes 5..15.
     */
    public void scroll(double offset, boolean checkLimits) {
        if(!checkLimits || offset > 0.0D && this.maximum < this.y_2.a(this, false, this.isHorizontal()) || offset < 0.0D && this.minimum > this.y_2.a(this, true, this.isHorizontal())) {
            this.autoScale = false;
            this.autoMinimum = false;
            this.maximum += offset;
            this.autoMaximum = false;
            this.minimum += offset;
            this.ab();
        }
    }

    /**
     * After the swap, first holds the larger value and second the smaller, so setMinMax(5, 10) and
     * setMinMax(10, 5) both store minimum 5 and maximum 10.
     */
    public void setMinMax(double first, double second) {
        this.autoScale = false;
        this.autoMaximum = false;
        this.autoMinimum = false;
        if(!(first > second)) {
            double swap = second;
            second = first;
            first = swap;
        }

        this.setMinimumValue(second);
        this.setMaximumValue(first);
        // A span below 1e-10 is widened from the minimum; setMinMax(3, 3) leaves maximum at 3 +
        // 1e-10, subject to what a returns.
        if(this.maximum - this.minimum < 1.0E-10D) {
            this.setMaximumValue(this.minimum + 1.0E-10D);
        }
    }

    /**
     * Runs the inherited binding first, then passes y_2 to the label style and the title and
     * points labelStyle.u back at this axis.
     */
    @Override
    public void a(com.talverex.teechart.r chart) {
        super.a(chart);
        if(this.labelStyle != null) {
            this.labelStyle.a(this.y_2);
        }

        if(this.labelStyle != null) {
            this.labelStyle.u = this;
        }

        if(this.title != null) {
            this.title.a(this.y_2);
        }
    }

    /**
     * Drops any rounding or resolver adjustment by copying the stored limits back into the drawing
     * bounds.
     */
    private void resetBounds() {
        this.upperBound = this.maximum;
        this.lowerBound = this.minimum;
        this.recalcScale();
    }

    /**
     * Temporarily replaces the limits, increment and autoScale, draws at the given pixels and
     * restores every saved field. The final resetBounds puts the drawing bounds back to the
     * restored limits.
     */
    public void customDrawMinMax(int labelPosition, int titlePosition, int axisPosition, boolean labelsVisible, double min, double max, double step, int start, int end) {
        double oldMinimum = this.minimum;
        double oldMaximum = this.maximum;
        double oldIncrement = this.increment;
        boolean oldAutoScale = this.autoScale;
        this.autoScale = false;
        this.minimum = min;
        this.maximum = max;
        this.increment = step;
        this.resetBounds();
        this.customDraw(labelPosition, titlePosition, axisPosition, labelsVisible, start, end);
        this.minimum = oldMinimum;
        this.maximum = oldMaximum;
        this.increment = oldIncrement;
        this.autoScale = oldAutoScale;
        this.resetBounds();
    }

    /**
     * Does nothing on a zero-length or flat axis. The upper bound is rounded up and the lower
     * bound down to a multiple of one step, which is computed once and reused. For example, step
     * 20 turns bounds 7..93 into 0..100, and the scale is then recomputed.
     */
    public void roundRange() {
        boolean changed = false;
        if(this.pixelLength != 0 && !this.flat) {
            boolean roundUpper = this.roundMaximum && (this.autoScale || this.autoMaximum);
            double step;
            if(roundUpper) {
                step = this.getRoundIncrement();
                if(step != 0.0D) {
                    this.upperBound = Math.ceil(this.upperBound / step) * step;
                }
            } else {
                step = 0.0D;
            }

            boolean roundLower = this.roundMinimum && (this.autoScale || this.autoMinimum);
            if(roundUpper || roundLower) {
                changed = true;
            }

            if(roundLower) {
                if(step == 0.0D) {
                    step = this.getRoundIncrement();
                }

                if(step != 0.0D) {
                    this.lowerBound = step * Math.floor(this.lowerBound / step);
                }
            }

            if(changed) {
                this.recalcScale();
            }
        }
    }

    /**
     * With no fixed increment, the label size is the widest of the end labels and the middle
     * label; with one, the labels one increment inside each end are also measured. The step is
     * then divided by logBase or 2 as getLabelStep does.
     */
    public double getRoundIncrement() {
        int size;
        if(this.horizontal) {
            size = Math.max(this.labelStyle.a(this.lowerBound), this.labelStyle.a(this.upperBound));
        } else {
            size = Math.max(this.labelStyle.b(this.lowerBound), this.labelStyle.b(this.upperBound));
        }

        double step = this.getIncrementForLabels(this.getIncrement() == 0.0D
                ? (this.horizontal ? Math.max(size, this.labelStyle.a((this.upperBound + this.lowerBound) * 0.5D)) : Math.max(size, this.labelStyle.b((this.upperBound + this.lowerBound) * 0.5D)))
                : (this.horizontal ? Math.max(Math.max(size, this.labelStyle.a(this.lowerBound + this.getIncrement())), this.labelStyle.a(this.upperBound - this.getIncrement()))
                : Math.max(Math.max(size, this.labelStyle.b(this.lowerBound + this.getIncrement())), this.labelStyle.b(this.upperBound - this.getIncrement()))));
        if(this.labelStyle.H()) {
            if(this.logarithmic) {
                step /= this.logBase;
            } else {
                step /= 2.0D;
            }
        }

        return step;
    }

    public void setOrigin(int value) {
        this.origin = value;
    }

    public Axis getSibling() {
        return this.sibling;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
