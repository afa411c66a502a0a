/*
 * Base for bar-like series that decides where each point's bar sits relative to other matching
 * series on the chart. doBeforeDrawChart scans the chart's series to fill groupSize, groupIndex,
 * totalPoints and maxPoints, and computeBarWidth and getBarWidth turn those into pixel widths.
 * getStackedValue and sumValues give each point's base value for the current PlacementMode, and
 * computeOffset, getMinLimit and getMaxLimit turn that base into pixels and axis limits. Stacking
 * and centered are kept in step across matching series by syncSettings, both on setStacking and
 * when the series gets an owner. Drawing fills a gradient, optionally tinted by the point's value.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.GradientInfo;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.util.MathUtils;

public class StackedSeries extends Series {
	/**
	 * Share of each point's slot given to bars, in percent: 70 uses 70% of the slot.
	 */
	protected int widthPercent = 70;
	protected boolean autoFormat = true;
	protected PlacementMode stacking = PlacementMode.Side;
	protected boolean autoMinimum = true;
	protected boolean clipped = false;
	protected double origin;

	private LabelAlignment labelAlign = LabelAlignment.End;
	private boolean autoScale = true;
	private BarShape arrowStyle = BarShape.Rectangle;
	private int shrinkPercent = 100;
	private boolean centered = true;

	protected BoundsRect bounds = BoundsRect.EMPTY;

	protected Brush marker;
	private Brush outline;
	protected Color2 pointColor;

	private boolean colorByValue;
	protected int barWidth;
	protected int fixedWidth;

	private int offsetPercent;
	private int stackGroup;

	/**
	 * Per-draw state, reset in doBeforeDrawChart. groupIndex is 1-based, groupKeys holds the
	 * distinct stackGroup values of the first groupCount entries, and maxPoints is -1 until a
	 * matching series is seen.
	 */
	protected int margin;

	protected int groupIndex;
	protected int groupSize;
	private int[] groupKeys = new int[100];
	private int groupCount;
	protected int totalPoints;
	private int maxPoints;

	private transient PointStyler pointStyler;

	public StackedSeries() {
		this((ChartContext) null);
	}

	public StackedSeries(ChartContext range) {
		super(range);
		this.getAxes().setVisible(true);
		this.marks.setVisible(true);
		this.marks.getOffset().setValue(20);
		this.legendVisible = false;
	}

	public boolean swapValueRefs() {
		return this.clipped;
	}

	public LabelAlignment getLabelAlign() {
		return this.labelAlign;
	}

	public GradientInfo getDrawingInfo() {
		return this.getBrush().getGradient();
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		if (this.shrinkPercent != 0) {
			// Each side loses half of the removed share. A span of 200 with shrinkPercent 80 gives
			// 200*20*0.005 = 20, leaving 160 (80%). At 100 the shrink is 0.
			int shrink = (int) ((double) ((this.getBarBottom() - this.getBarLeft()) * (100 - this.shrinkPercent)) * 0.005D);
			this.setLeft(this.getBarLeft() + shrink);
			this.setRight(this.getBarBottom() - shrink);
		}

	}

	// Copies the stacking settings to (apply) or from (!apply) the other matching series
	private void syncSettings(boolean apply) {
		if (this.chart != null) {
			for (int i = 0; i < this.chart.getSeriesCount(); ++i) {
				Series series = this.chart.getSeries(i);
				if (this.matches(series)) {
					StackedSeries other = (StackedSeries) series;
					// In read mode the first matching series supplies the values and the scan
					// stops. In write mode every match is updated, and stackedMode is cleared only
					// for SelfStack.
					if (!apply) {
						this.stacking = other.stacking;
						this.centered = other.centered;
						return;
					}

					other.stacking = this.stacking;
					other.centered = this.centered;
					other.stackedMode = this.stacking != PlacementMode.SelfStack;
				}
			}
		}

	}

	public double getOrigin() {
		return this.origin;
	}

	public boolean isAutoScale() {
		return this.autoScale;
	}

	public BarShape getArrowStyle() {
		return this.arrowStyle;
	}

	public void setArrowStyle(BarShape style) {
		if (this.arrowStyle != style) {
			this.arrowStyle = style;
			if (this.arrowStyle == BarShape.RectGradient) {
				this.getDrawingInfo().setVisible(true);
			} else {
				this.getDrawingInfo().setVisible(false);
			}

			this.notifyOwner();
		}

	}

	@Override
	public FillStyle getBrush() {
		return this.seriesBrush;
	}

	@Override
	public void setOwner(ChartContext owner) {
		// Re-points the lazily created brushes at the new chart, then reads stacking and centered
		// from an existing match so the series joins the mode already in use.
		super.setOwner(owner);
		if (this.marker != null) {
			this.marker.setChart(this.chart);
		}

		if (this.seriesBrush != null) {
			this.seriesBrush.setChart(this.chart);
		}

		if (this.outline != null) {
			this.outline.setChart(this.chart);
		}

		this.syncSettings(false);
	}

	public PlacementMode getStacking() {
		return this.stacking;
	}

	public void setStacking(PlacementMode mode) {
		if (this.stacking != mode) {
			// Pushes the new mode to every matching series before the owner is notified.
			this.stacking = mode;
			this.syncSettings(true);
			this.notifyOwner();
		}

	}

	public Brush getMarker() {
		if (this.marker == null) {
			this.marker = new Brush(this.chart, Color2.BLACK);
		}

		return this.marker;
	}

	public Brush getOutline() {
		if (this.outline == null) {
			this.outline = new Brush(this.chart, Color2.BLACK, false);
		}

		return this.outline;
	}

	public BoundsRect getBounds() {
		return this.bounds;
	}

	protected int getCenter() {
		// Horizontal midpoint of bounds, e.g. x 10 and right 30 give 20.
		return (this.bounds.getX() + this.bounds.getRight()) / 2;
	}

	// Shades the gradient colour towards pointColor in proportion to the point's value
	private void refreshSeriesRange(int index) {
		GradientInfo gradient = this.getDrawingInfo();
		if (this.colorByValue) {
			// With autoMinimum the origin is the low end of the ratio; otherwise the smallest
			// active value is.
			double minimum = this.autoMinimum ? this.origin : this.activeValues.getMinimum();
			// Ratio 0 keeps the gradient's start colour and 1 reaches pointColor. Value 30 in 10..50 gives
			// 0.5, so red 100 toward 200 becomes 150.
			double ratio = (this.activeValues.values[index] - minimum) / (this.activeValues.getMaximum() - minimum);
			int red = gradient.getStartColor().getRed();
			int green = gradient.getStartColor().getGreen();
			int blue = gradient.getStartColor().getBlue();
			gradient.setColor(Color2.fromArgb(gradient.getColor().getAlpha(), red + MathUtils.round((double) (this.pointColor.getRed() - red) * ratio), green + MathUtils.round((double) (this.pointColor.getGreen() - green) * ratio), MathUtils.round(ratio * (double) (this.pointColor.getBlue() - blue)) + blue));
		} else {
			gradient.setColor(this.pointColor);
		}

	}

	protected BarShape getStyleAt(int index) {
		// A pointStyler receives the series default shape and may return another per point.
		BarShape style = this.arrowStyle;
		if (this.pointStyler != null) {
			style = this.pointStyler.stylePoint(this, index, style);
		}

		return style;
	}

	protected int getExtraOffset(int index) {
		return 0;
	}

	// Sums the values at index of the series in the same stack group, with the sign of this series' value
	private double sumValues(int index, boolean includeAll) {
		double value = this.activeValues.values[index];
		if (this.chart != null) {
			double total = 0.0D;

			for (int i = 0; i < this.chart.getSeriesCount(); ++i) {
				SeriesContract series = this.chart.getSeries(i);
				// With includeAll false the scan stops on reaching this series, so only series
				// earlier in chart order form the stack beneath it. With true the whole group is
				// summed, which Stacked100 uses as its total.
				if (!includeAll && series == this) {
					return total;
				}

				if (series.isClipped() && this.matches(series) && series.getDefaultWidth() > index && ((StackedSeries) series).stackGroup == this.stackGroup) {
					double other = series.getValue(index);
					// Only values of the same sign add up, so negatives stack downward separately.
					// Values 3, -2 and 4 under a positive value give a base of 7.
					if (value < 0.0D) {
						if (other < 0.0D) {
							total += other;
						}
					} else if (other > 0.0D) {
						total += other;
					}
				}
			}

			return total;
		} else {
			return 0.0D;
		}
	}

	protected void drawPoint(int index, Point from, Point to) {
		// With a visible marker, the passed points are moved in place: from gains 1 px and to
		// loses marker width minus 1. Width 3 pulls to in by 2, so the gradient sits inside the
		// outline.
		if (this.getMarker().isVisible()) {
			++from.x;
			++from.y;
			int inset = MathUtils.round(this.marker.getWidth()) - 1;
			to.x -= inset;
			to.y -= inset;
		}

		this.refreshSeriesRange(index);
		this.getDrawingInfo().draw(this.chart.getGraphics(), from.x, from.y, to.x, to.y);
	}

	public void drawRect(Color2 color, BoundsRect rect) {
		this.drawLine(color, rect.x, rect.y, rect.getRight(), rect.getBottom());
	}

	public void drawLine(Color2 color, int left, int top, int right, int bottom) {
		Painter painter = this.chart.getGraphics();
		if (this.seriesBrush.isVisible()) {
			// A zero-width or zero-height rectangle is drawn as a box in the pen colour. One
			// narrower than the painter font width gets the pen colour on the font and the pen
			// hidden. drawHatch runs in every case.
			if (right == left || top == bottom) {
				painter.getFont().setColor(painter.getPen().getColor());
				painter.getFont().setVisible(true);
				painter.drawBox(left, top, right, bottom);
			} else if (Math.abs(right - left) < painter.getFont().getWidth() || Math.abs(bottom - top) < painter.getFont().getWidth()) {
				painter.getFont().setColor(painter.getPen().getColor());
				painter.getFont().setVisible(true);
				painter.getPen().setVisible(false);
			}
		}

		painter.drawHatch(left, top, right, bottom);
	}

	protected void drawAt(int index, BoundsRect rect) {
		this.refreshSeriesRange(index);
		this.getDrawingInfo().drawBounds(this.chart.getGraphics(), rect);
		if (this.getMarker().isVisible()) {
			this.chart.getGraphics().getPen().setVisible(false);
			this.drawRect(this.pointColor, this.bounds);
		}

	}

	private void computeBarWidth() {
		// fixedWidth wins. Otherwise the axis is split into maxPoints slots, one more when
		// centered, and widthPercent of a slot is shared by groupSize. Odd results are rounded up
		// to even. 600 px with 9 points, centered, gives 60 px slots, 42 at 70%, 21 for two
		// groups, then 22.
		if (this.fixedWidth != 0) {
			this.barWidth = this.fixedWidth;
		} else if (this.maxPoints > 0) {
			Axis axis = this.horizontal ? this.getXAxis() : this.getYAxis();
			if (this.centered) {
				++this.maxPoints;
			}

			int slot = axis.pixelLength / this.maxPoints;
			this.barWidth = MathUtils.round(0.01D * (double) this.widthPercent * (double) slot) / Math.max(1, this.groupSize);
			if (this.barWidth % 2 == 1) {
				++this.barWidth;
			}
		} else {
			this.barWidth = 0;
		}

	}

	public int getBarWidth() {
		int width = this.barWidth;
		// Group width: the per-bar width times groupSize, except in SideAll, and halved when not
		// centered. For example 22 * 2 = 44.
		if (this.stacking != PlacementMode.SideAll) {
			width *= this.groupSize;
		}

		if (!this.centered) {
			width /= 2;
		}

		return width;
	}

	protected void applyPadding(Spacing spacing) {
		// Recomputes the width first, so the padding on both axis ends always equals the current
		// group width.
		this.computeBarWidth();
		int width = this.getBarWidth();
		spacing.start += width;
		spacing.end += width;
	}

	protected BoundsRect getDefaultBounds(int index) {
		return MathUtils.emptyRect();
	}

	@Override
	protected boolean isPointInChart(int index) {
		BoundsRect chartRect = this.chart.getChartBounds();
		BoundsRect pointRect = this.getDefaultBounds(index);
		// Zero-size rectangles grow one pixel up or left, so a line or point can still intersect.
		if (chartRect.width == 0) {
			chartRect.x = chartRect.getX() - 1;
			++chartRect.width;
		}

		if (chartRect.height == 0) {
			chartRect.y = chartRect.getY() - 1;
			++chartRect.height;
		}

		if (pointRect.width == 0) {
			pointRect.x = pointRect.getX() - 1;
			++pointRect.width;
		}

		if (pointRect.height == 0) {
			pointRect.y = pointRect.getY() - 1;
			++pointRect.height;
		}

		return MathUtils.intersects(chartRect, pointRect);
	}

	protected void adjustIndexes(boolean includeOthers) {
		super.calculateVisibleRange();
		// Unless the value axis is flat, the visible range grows outward while neighbours still
		// intersect the chart. It keeps growing across runs of equal inactiveValues.
		if (!(this.horizontal ? this.getXAxis().flat : this.getYAxis().flat)) {
			while (this.lastVisible < this.getDefaultWidth() - 1 && this.isPointInChart(this.lastVisible + 1)) {
				++this.lastVisible;
			}

			while (this.lastVisible > -1 && this.lastVisible < this.getDefaultWidth() - 1 && this.inactiveValues.values[this.lastVisible] == this.inactiveValues.values[this.lastVisible + 1]) {
				++this.lastVisible;
			}

			while (this.firstVisible > 0 && this.isPointInChart(this.firstVisible - 1)) {
				--this.firstVisible;
			}

			while (this.firstVisible > 0 && this.inactiveValues.values[this.firstVisible] == this.inactiveValues.values[this.firstVisible - 1]) {
				--this.firstVisible;
			}
		}

		// In SideAll, other series of exactly this class recompute their own range with
		// includeOthers false, which prevents recursing back. lastVisible then grows by each one's
		// count, e.g. 4 plus an other ending at 2 gives 7.
		if (this.getStacking() == PlacementMode.SideAll && includeOthers && this.chart != null) {
			for (int i = 0; i < this.chart.getSeriesCount(); ++i) {
				if (this.chart.getSeries(i).getClass() == this.getClass() && this.chart.getSeries(i) != this) {
					((StackedSeries) this.chart.getSeries(i)).adjustIndexes(false);
					this.lastVisible += this.chart.getSeries(i).lastVisible + 1;
				}
			}
		}

	}

	@Override
	public void calculateVisibleRange() {
		this.adjustIndexes(true);
	}

	@Override
	protected int calcLastVisibleIndex() {
		this.adjustIndexes(false);
		return this.lastVisible;
	}

	protected int computeOffset(int index, int defaultPosition) {
		int position = 0;
		double stacked = this.getStackedValue(index, false);
		boolean handled = false;
		// Stacked and SelfStack take the pixel of the base. Stacked100 takes the base as a percent
		// of the total, so 30 of 120 maps 25. A zero total leaves position 0.
		if (this.stacking == PlacementMode.Stacked | this.stacking == PlacementMode.SelfStack) {
			handled = true;
			position = this.getPixelFor(stacked);
		} else if (this.stacking == PlacementMode.Stacked100) {
			handled = true;
			double total = this.getStackedValue(index, true);
			if (total != 0.0D) {
				position = this.getPixelFor(100.0D * stacked / total);
			}
		}

		if (!handled) {
			// For the other modes getStackedValue returns origin, so autoMinimum places bars at
			// the origin pixel; otherwise the caller's default is used.
			position = this.autoMinimum ? this.getPixelFor(stacked) : defaultPosition;
		}

		return position;
	}

	protected double getMaxLimit(double limit) {
		// Stacked100 is capped at 100 and SelfStack reaches the series total. Stacked takes the
		// highest base plus value, starting from the passed limit. With autoMinimum the limit
		// never falls below origin.
		if (this.stacking == PlacementMode.Stacked100) {
			limit = 100.0D;
		} else {
			if (this.stacking == PlacementMode.SelfStack) {
				limit = this.activeValues.getTotal();
			} else if (this.stacking == PlacementMode.Stacked) {
				for (int i = 0; i < this.getDefaultWidth(); ++i) {
					double top = this.getStackedValue(i, false) + this.activeValues.values[i];
					if (top > limit) {
						limit = top;
					}
				}
			}

			if (this.autoMinimum && limit < this.origin) {
				limit = this.origin;
			}
		}

		return limit;
	}

	public double getStackedValue(int index, boolean includeAll) {
		double base;
		if (this.stacking != PlacementMode.Stacked && this.stacking != PlacementMode.Stacked100) {
			// SelfStack bases add the earlier values of the same sign in this series: values 5,
			// -3, 2 give index 2 a base of 5.
			if (this.stacking == PlacementMode.SelfStack) {
				int i;
				if (this.activeValues.values[index] >= 0.0D) {
					base = 0.0D;

					for (i = 0; i < index; ++i) {
						if (this.activeValues.values[i] >= 0.0D) {
							base += this.activeValues.values[i];
						}
					}
				} else {
					base = 0.0D;

					for (i = 0; i < index; ++i) {
						if (this.activeValues.values[i] < 0.0D) {
							base += this.activeValues.values[i];
						}
					}
				}
			} else {
				base = this.origin;
			}
		} else {
			base = this.sumValues(index, includeAll);
		}

		return base;
	}

	protected double getMinLimit(double limit) {
		// Mirrors getMaxLimit: 0 for Stacked100 and the lowest base plus value for Stacked and
		// SelfStack. With autoMinimum the limit is lowered to origin.
		if (this.stacking == PlacementMode.Stacked100) {
			limit = 0.0D;
		} else {
			if (this.stacking == PlacementMode.Stacked || this.stacking == PlacementMode.SelfStack) {
				for (int i = 0; i < this.getDefaultWidth(); ++i) {
					double top = this.getStackedValue(i, false) + this.activeValues.values[i];
					if (top < limit) {
						limit = top;
					}
				}
			}

			if (this.autoMinimum && limit > this.origin) {
				limit = this.origin;
			}
		}

		return limit;
	}

	@Override
	public void updateSeriesIndex() {
		if (this.stacking != PlacementMode.None) {
			int firstIndex = -1;

			// Stops at the first clipped series that is this one or a match. A match found earlier
			// lends its getLeftMargin as seriesIndex; reaching this series first keeps the
			// default.
			for (int i = 0; i < this.chart.getSeriesCount(); ++i) {
				SeriesContract series = this.chart.getSeries(i);
				if (series.isClipped()) {
					if (series == this) {
						firstIndex = -1;
						break;
					}

					if (this.matches(series)) {
						firstIndex = series.getLeftMargin();
						break;
					}
				}
			}

			if (firstIndex == -1) {
				super.updateSeriesIndex();
				return;
			}

			this.seriesIndex = firstIndex;
		} else {
			super.updateSeriesIndex();
		}

	}

	private boolean registerGroup(int group) {
		boolean added = true;

		// A linear search; only a new key is appended, and the method returns true only then.
		for (int i = 0; i < this.groupCount; ++i) {
			if (this.groupKeys[i] == group) {
				added = false;
				break;
			}
		}

		if (added) {
			this.groupKeys[this.groupCount] = group;
			++this.groupCount;
		}

		return added;
	}

	@Override
	public void doBeforeDrawChart() {
		super.doBeforeDrawChart();
		this.groupIndex = 1;
		this.totalPoints = 0;
		this.groupSize = 0;
		this.maxPoints = -1;
		this.groupCount = 0;
		boolean passedSelf = false;

		for (int i = 0; i < this.chart.getSeriesCount(); ++i) {
			SeriesContract series = this.chart.getSeries(i);
			if (series.isClipped() && this.matches(series)) {
				// passedSelf turns true at this series, so only series before it raise groupIndex
				// and totalPoints.
				passedSelf |= series == this;
				int count = series.getDefaultWidth();
				if (this.maxPoints == -1 || count > this.maxPoints) {
					this.maxPoints = count;
				}

				if (this.stacking == PlacementMode.None) {
					this.groupSize = 1;
				} else if (this.stacking == PlacementMode.Side | this.stacking == PlacementMode.SideAll) {
					++this.groupSize;
					if (!passedSelf) {
						++this.groupIndex;
					}
				} else if (this.stacking == PlacementMode.Stacked | this.stacking == PlacementMode.Stacked100) {
					if (this.registerGroup(((StackedSeries) series).stackGroup)) {
						++this.groupSize;
						if (!passedSelf) {
							++this.groupIndex;
						}
					}
				} else if (this.stacking == PlacementMode.SelfStack) {
					this.groupSize = 1;
				}

				if (!passedSelf) {
					this.totalPoints += count;
				}
			}

			// When this stackGroup is registered, groupIndex becomes its 1-based key position,
			// e.g. keys {0, 2} with group 2 give 2.
			for (int group = 0; group < this.groupCount; ++group) {
				if (this.groupKeys[group] == this.stackGroup) {
					this.groupIndex = group + 1;
					break;
				}
			}

			// A positive per-page point limit replaces maxPoints, so bar width follows the page
			// size.
			if (this.chart.getPage().getMaxPointsPerPage() > 0) {
				this.maxPoints = this.chart.getPage().getMaxPointsPerPage();
			}
		}

	}

	protected void onPointStyle(int position, BarShape style) {
	}

	protected void drawValueMarks(int first, int last, BarShape style) {
		// Only with a visible outline, calls onPointStyle for each depth-axis title position
		// strictly between first and last. onPointStyle does nothing here.
		if (this.getOutline().isVisible()) {
			this.chart.getGraphics().setBrush(this.getOutline());
			Axis axis = this.getDepthAxis();

			for (int i = 0; i < axis.title.positions.length; ++i) {
				if (axis.title.positions[i] > first && axis.title.positions[i] < last) {
					this.onPointStyle(axis.title.positions[i], style);
				}
			}
		}

	}

	@Override
	protected void drawLegendShape(Painter painter, int index, BoundsRect rect) {
		if (this.getBrush().getImage() != null) {
			painter.getPen().setImage(this.seriesBrush.getImage());
		}

		super.drawLegendShape(painter, index, rect);
	}

	@Override
	public boolean isAscendingOrder() {
		return this.stacking == PlacementMode.SelfStack ? !this.getDepthAxis().isInverted() : super.isAscendingOrder();
	}

	protected int applyOffset(int position) {
		// Shifts by offsetPercent of barWidth, e.g. 50% of 22 adds 11.
		return this.offsetPercent != 0 ? position + MathUtils.round(this.offsetPercent * this.barWidth * 0.01D) : position;
	}

	protected int getLabelOffset(int index) {
		int offset;
		// The offset is the axes height plus getExtraOffset, plus twice the arrow width when the
		// arrow shows. It is 0 when there are no points or the axes are hidden.
		if (this.getDefaultWidth() > 0 && this.getAxes().isVisible()) {
			this.chart.getGraphics().setFont(this.getAxes().getFont());
			offset = this.getAxes().getHeight() + this.getExtraOffset(index);
			if (this.getAxes().getArrow().isVisible()) {
				offset += MathUtils.round(this.getAxes().getArrow().getWidth() * 2);
			}
		} else {
			offset = 0;
		}

		return offset;
	}

	protected boolean isHit(int index, Point point) {
		return false;
	}

	@Override
	public int findValueIndex(int x, int y) {
		if (this.chart != null) {
			// Maps the click through pointAtOffset at the bar's left before testing. isHit returns
			// false here, so -1 comes back unless it is overridden.
			Point offset = this.chart.getGraphics().pointAtOffset(x, y, this.getBarLeft());
			x = offset.x;
			y = offset.y;
		}

		if (this.firstVisible > -1 && this.lastVisible > -1) {
			Point point = new Point(x, y);

			for (int i = this.firstVisible; i <= Math.min(this.lastVisible, this.getDefaultWidth() - 1); ++i) {
				if (this.isHit(i, point)) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	protected int getDefaultLabelLimit() {
		// Takes the point count of the first other StackedSeries that has points, else 6.
		if (this.chart != null && this.chart.getSeriesCount() > 1) {
			for (int i = 0; i < this.chart.getSeriesCount(); ++i) {
				SeriesContract series = this.chart.getSeries(i);
				if (series != this && series instanceof StackedSeries && series.getDefaultWidth() > 0) {
					return series.getDefaultWidth();
				}
			}
		}

		return 6;
	}

	protected void drawFrame(Color2 color) {
		this.chart.getGraphics().setBrush(this.getMarker());
		// An undefined colour leaves the font colour alone, and an auto brush colour follows the
		// series colour.
		if (color.isDefined()) {
			this.chart.getGraphics().getFont().setColor(color);
		}

		if (this.getBrush().getColorSource().isAuto()) {
			this.getBrush().setColor(this.getColor());
		}

		this.chart.applyFill(color, this.getBrush(), this.getColor());
	}

	protected boolean supportsPointStyles() {
		return true;
	}

	@Override
	public void setSubGallery(int index) {
		switch (index) {
			case 0:
				break;
			case 1:
				this.setAllowDrag(true);
				break;
			case 2:
				this.setArrowStyle(BarShape.Pyramid);
				break;
			case 3:
				this.setArrowStyle(BarShape.Ellipse);
				break;
			case 4:
				this.setArrowStyle(BarShape.InvPyramid);
				break;
			case 5:
				this.setArrowStyle(BarShape.RectGradient);
				break;
			default:
				// A lone series gets a companion copy so the stacking modes can be shown
				if (this.chart != null && this.chart.getSeriesCount() == 1) {
					this.drawLabelsWith(2);

					try {
						Series series = (Series) this.getClass().newInstance();
						this.getOwner().addSeries(series);
						series.setTitle("");
						series.drawLabelsWith(2);
						series.getAxes().setVisible(false);
						((StackedSeries) series).widthPercent = this.widthPercent;
						this.getAxes().setVisible(false);
						series.setSubGallery(index);
					} catch (IllegalAccessException e) {
					} catch (InstantiationException e) {
					}
				}

				// When point styles are unsupported, indexes from 6 shift by three, so 6 selects
				// Side and 7 SideAll. On reflection failure no companion is added and stacking
				// still applies.
				if (!this.supportsPointStyles()) {
					index += 3;
				}

				switch (index) {
					case 6:
						this.setStacking(PlacementMode.Stacked);
						break;
					case 7:
						this.setStacking(PlacementMode.Stacked100);
						break;
					case 8:
						this.setStacking(PlacementMode.SelfStack);
						break;
					case 9:
						this.setStacking(PlacementMode.Side);
						break;
					case 10:
						this.setStacking(PlacementMode.SideAll);
						break;
					default:
						super.setSubGallery(index);
						break;
				}
		}

	}
}
