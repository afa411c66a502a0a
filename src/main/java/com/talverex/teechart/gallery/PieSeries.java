/*
 * Pie chart series that turns absolute point values into angle ranges, can fold values under a
 * threshold into one grouped slice, pushes slices outward by per-point explode and offset
 * percentages, places labels outside the slices and paints each slice. refresh rebuilds the
 * grouped slice and the totals; calculate then builds the slices array, shrinks the bounds for the
 * largest explode and paints, either through super.calculate or, when antialiasing, by calling
 * select per point in front-to-back order. The slices array, the explodes and sliceOffsets lists
 * (indexed by point) and sortedIndex are shared state. computeSlices must run before anything
 * reads slices, and fireBeginDraw and fireEndDraw must come in pairs so the saved chart bounds are
 * put back.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Ornament;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.layout.ChartListener;
import com.talverex.teechart.texts.Strings;
import com.talverex.teechart.util.MathUtils;

public class PieSeries extends CircularGallerySeries {
	private boolean highlightSelected;
	/**
	 * Degrees of circle the pie spans (360 full, 180 half as in preset 5), turned into radians as
	 * 2π·totalAngle/360.
	 */
	int totalAngle = 360;
	private boolean drawBorders = true;
	/**
	 * Set in calculate when any explode is positive or any offset exists. getSlicePoint returns a
	 * zero shift while this is false, and drawSlice forces it true for partial circles.
	 */
	private transient boolean exploded;
	/**
	 * Percent of the radius that updateExplodes writes for the point matching the right label's
	 * current value.
	 */
	private int explodeAmount;
	private boolean autoRotate = true;
	private int shadowSize = 0;
	private Ornament sliceBorderColor = Ornament.DEFAULT;

	private Brush sliceBorderPen;
	/**
	 * Written by setInnerRadius and passed as the gap argument to every slice drawing call.
	 */
	protected int sliceGap;

	private SliceLabels sliceLabels;

	/**
	 * Explode percentage per point index. Indexes past the end read as 0.
	 */
	private SliceValues explodes = new SliceValues(this, 0);
	/**
	 * Radius percentage per point index, read by getSliceRadius. Its listener is set to this
	 * series in the constructor.
	 */
	private SliceOffsets sliceOffsets = new SliceOffsets(this);

	private PieMarks marks3;
	private OtherSlice otherSlice;

	private SliceArrangement arrangement = SliceArrangement.GRID;

	private boolean marksVisible;
	/**
	 * Reused permutation buffer for front-to-back painting. SliceComparator reads it through the
	 * series while sorting.
	 */
	transient int[] sortedIndex;

	/**
	 * Rebuilt by computeSlices. Only entries firstVisible..lastVisible are filled, and the rest
	 * stay null.
	 */
	public transient Slice[] slices;

	/**
	 * Copy of the chart bounds taken in fireBeginDraw and restored in fireEndDraw.
	 */
	private BoundsRect savedLayout;

	public PieSeries(ChartContext chart) {
		super(chart);

		setAllowDrag(true);

		sliceBorderPen = new Brush(this.chart, Color2.BLACK);
		getAxes().setVisible(true);

		seriesMarks.getLinePen().setColor(Color2.BLACK);
		seriesMarks.getFont().setSize(8);

		showMarks = false;
		// Must be set before any SliceOffsets.setValue, which calls listener.invalidate on a
		// change.
		this.sliceOffsets.listener = this;
	}

	public PieSeries() {
		this((ChartContext)null);
	}

	public Placement fitCircle() {
		return placement;
	}

	@Override
	public void setChart(ChartContext chart) {
		super.setChart(chart);

		// Moves already created child elements to the new chart. marks3 is skipped while getMarks
		// has not yet created it.
		if (sliceBorderPen != null) {
			sliceBorderPen.setOwner(this.chart);
		}

		if (marks3 != null)
			marks3.setOwner(this.chart);
	}

	protected void setInnerRadius(int updated) {
		sliceGap = updateInt(sliceGap, updated);
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public void setAllowDrag(boolean b) {
		super.setAllowDrag(b);
	}

	public void setTotalAngle(int angle) {
		this.totalAngle = updateInt(totalAngle, angle);
	}

	public void setHighlightSelected(boolean highlightSelected) {
		this.highlightSelected = updateBoolean(this.highlightSelected,
				highlightSelected);
	}

	public void setExplodeAmount(int amount) {
		explodeAmount = updateInt(explodeAmount, amount);
		// Applies the new amount to the current point at once instead of waiting for calculate.
		updateExplodes();
	}

	/**
	 * Lazily creates the grouping settings. computeSlices, calculate, mapIndex and getNumValues
	 * all call this, while refresh only groups once the object exists.
	 */
	public OtherSlice adjustForLabels() {
		if (otherSlice == null) {
			otherSlice = new OtherSlice(this, chart, this);
		}
		return otherSlice;
	}

	public Brush getSliceBorderPen() {
		return sliceBorderPen;
	}

	@Override
	public FillStyle getPen() {
		return seriesBrush;
	}

	public PieMarks getMarks() {
		if (marks3 == null)
			marks3 = new PieMarks(this, chart);

		return marks3;
	}

	public void setMarksVisible(boolean value) {
		this.marksVisible = updateBoolean(marksVisible, value);
	}

	public boolean isAutoRotate() {
		return autoRotate;
	}

	private void updateExplodes() {
		// A lookup result of -1 means no point matches the current value, so nothing is stored.
		int labelIndex = getRightLabel().indexOfValue(
				getRightLabel().getCurrentValue());
		if (labelIndex != -1)
			explodes.setValue(labelIndex, explodeAmount);
	}

	/**
	 * Returns how far the slice centre is shifted from the pie centre: explode percent times each
	 * radius along the slice's mid angle plus the rotation. For example, explode 30, radiusX 100
	 * and a total angle of 0 give x = round(100·0.3) = 30 and y = 0.
	 */
	private Point getSlicePoint(int sliceIndex) {
		Point point = new Point();

		if (exploded) {
			double explode = explodes.getValue(sliceIndex);

			if (explode > 0.0) {
				double amount = slices[sliceIndex].midAngle;
				// On a rotated painter the direction gets an extra quarter turn, scaled by
				// totalAngle, plus a half turn.
				if (chart.getPainter().isRotated())
					amount += Math.PI / 2 * totalAngle / 360 + Math.PI;

				double sinus = Math.sin(angleRadians + amount);
				double cosinus = Math.cos(amount + angleRadians);

				explode *= 0.01;
				point.x = MathUtils.round(cosinus * (radiusX * explode));
				point.y = MathUtils.round(radiusY * explode * sinus);
			}
		}

		return point;
	}

	/**
	 * Sort key for painting order: the angular distance of the rotated mid angle from a quarter of
	 * fullAngle, with distances above π folded back. For example, with fullAngle 2π and mid 7π/4
	 * the result is 7π/4 − π/2 = 5π/4, which folds to 3π/4.
	 */
	double getQuarterOffset(int index, double fullAngle) {
		double result;
		double mid = slices[index].midAngle;
		mid += angleRadians;
		if (mid > fullAngle)
			mid -= fullAngle;
		double quarter1 = 0.25 * fullAngle;

		if (mid > quarter1) {
			result = mid - quarter1;
			if (result > Math.PI)
				result = fullAngle - result;
		} else {
			result = quarter1 - mid;
		}

		return result;
	}

	@Override
	protected void swapValues(int a, int b) {
		super.swapValues(a, b);
		// Keeps per-point explodes and offsets aligned with swapped points. Lists never filled
		// stay empty, because swap's setValue would pad them with zeros.
		if (this.explodes.size() > 0) {
			this.explodes.swap(a, b);
		}
		if (this.sliceOffsets.size() > 0) {
			this.sliceOffsets.swap(a, b);
		}
	}

	@Override
	protected void addLabelPoints(int points) {
		String sampleNames[] = { Strings.get("PieSample1"), Strings.get("PieSample2"),
				Strings.get("PieSample3"), Strings.get("PieSample4"), Strings.get("PieSample5"),
				Strings.get("PieSample6"), Strings.get("PieSample7"), Strings.get("PieSample8") };
		PointInfo pi = getPointInfo(points);
		for (int t = 0; t < points; t++) {
			double value = pi.getRatio();
			// Turns the ratio into a sample value, where +1 means a zero ratio still gives 1.
			// Names cycle through eight entries, so t = 9 uses PieSample2.
			value = MathUtils.round(value * 1000) + 1;
			addPoint(value, sampleNames[t % sampleNames.length]);
		}
	}

	/**
	 * With no stored offset the slice uses getBarBottom(). Otherwise it interpolates between
	 * getBarLeft and getBarBottom by the percentage: left 20, bottom 100, offset 50 gives 20 +
	 * round(80·0.5) = 60.
	 */
	private int getSliceRadius(int index) {
		if (sliceOffsets.size() <= index)
			return getBarBottom();
		else
			return getBarLeft() + MathUtils.round((getBarBottom() - getBarLeft())
					* sliceOffsets.getValue(index) * 0.01);
	}

	private void computeSlices() {
		double fullAngle = Math.PI * 2 * totalAngle / 360;
		double totalValue;
		
		// In VALUE mode with a selection, only the visible range's absolute values form the total.
		// Otherwise the active values' own total is used.
		if (adjustForLabels().getThresholdMode() == OtherThresholdMode.VALUE
				&& getSelectedIndex() != -1) {
			totalValue = 0;
			
			for (int t = firstVisible; t <= lastVisible; t++)
				totalValue += Math.abs(activeValues.getValue(t));
		} else
			totalValue = activeValues.getTotal();

		// Radians per unit of value, kept at 0 when the total is 0 to avoid dividing by zero.
		// Values 1 and 3 on a full pie give π/2, so the slices are 0..π/2 and π/2..2π.
		double valueRatio = totalValue != 0 ? fullAngle / totalValue : 0;
		slices = new Slice[getPointCount()];
		double totalSoFar = 0;

		for (int t = this.firstVisible; t <= this.lastVisible; t++) {
			slices[t] = new Slice();

			slices[t].startAngle = t == firstVisible ? 0
					: slices[t - 1].endAngle;

			if (totalValue != 0) {				
				// Grouped points add nothing, so their slice has zero width.
				if (!isOther(t)) {
					totalSoFar += Math.abs(activeValues.getValue(t));
				}
				
				// Once the running sum reaches the total, the end snaps to fullAngle so rounding
				// leaves no gap.
				if (totalSoFar == totalValue)
					slices[t].endAngle = fullAngle;
				else
					slices[t].endAngle = totalSoFar * valueRatio;

				// No single slice may span more than fullAngle.
				if (slices[t].endAngle - slices[t].startAngle > fullAngle)
					slices[t].endAngle = slices[t].startAngle + fullAngle;
			} else
				slices[t].endAngle = fullAngle;

			slices[t].midAngle = (slices[t].startAngle + slices[t].endAngle) * 0.5;
		}
	}

	protected Point refreshSeriesRange(int sliceIndex) {
		// Radii enlarged by the explode percent, used as the label distance: explode 20 and
		// radiusX 100 give 120.
		double explode = explodes.getValue(sliceIndex);
		explode = 1 + (explode * 0.01);
		return new Point(MathUtils.round(this.radiusX * explode),
				MathUtils.round(this.radiusY * explode));
	}

	@Override
	protected void clearMarks() {
		super.clearMarks();
		// Clears per-point explode and offset entries so they cannot attach to the new points.
		explodes.clear();
		this.sliceOffsets.clear();
	}

	@Override
	public void refresh() {
		super.refresh();

		if (this.fitCircle().getSide() != Side.NONE) {
			this.fitCircle().update();
		}
		
		// The label placement must be copied before markFirstOther removes the sentinel point,
		// since the removal shifts indexes.
		MarkPlacement copied = copyOtherMark();
		markFirstOther();

		this.getLeftLabel().reset();

		// Values below the threshold are grouped into a single "other" slice.
		if (otherSlice != null && otherSlice.getThresholdMode() != OtherThresholdMode.VALUE
				&& this.getRightLabel().getTotal() > 0) {
			boolean found = false;
			
			double total = 0;
			// Integer.MAX_VALUE is the same x value that copyOtherMark, markFirstOther and
			// getSliceAlpha look for.
			int firstId = Integer.MAX_VALUE;

			for (int i = 0; i < this.getPointCount(); i++) {
				// PERCENT compares each value's share of the total and BOTH compares the raw
				// value. For example, values 50, 30, 5, 15 with a PERCENT threshold of 10 group
				// only the 5.
				double value = this.getRightLabel().values[i];
				if (otherSlice.getThresholdMode() == OtherThresholdMode.PERCENT) {
					value = value * 100 / this.getRightLabel().getTotal();
				}				
				if (value < otherSlice.getThreshold()) {
					total += this.getRightLabel().values[i];    
					this.getLeftLabel().values[i] = -1;
					found = true;
				}
			}

			if (found) {
				// The grouped sum is read after placing the new slice and subtracted from the
				// right label's total, which is then marked valid.
				int id = placeOtherSlice(firstId, total,
						otherSlice.label, otherSlice.getColor());
				double mainTotal = this.getRightLabel().getTotal();
				this.getRightLabel().total = mainTotal - total;
				this.getRightLabel().totalValid = true;

				// Carries a user-positioned label over to the new grouped point's id.
				if (copied != null)
					getAxes().getPlacements().setPlacement(id, copied);
			}
		}
	}

	/**
	 * Counts clipped, accepted series that come before this one, which gives this pie's tile
	 * number in arrangeGrid.
	 */
	private int countVisibleBefore() {
		int count = 0;
		Series selected = this;
		for (int t = 0; t < getOwner().getSeriesCount(); t++) {
			if (chart.seriesAt(t) == selected)
				break;

			if (chart.seriesAt(t).isClipped() && this.accepts((BasicSeries) chart.seriesAt(t)))
				count++;
		}

		return count;
	}

	private int countVisible() {
		int count = 0;

		for (int t = 0; t < chart.getSeriesCount(); t++) {
			if (chart.seriesAt(t).isClipped() && this.accepts((BasicSeries) chart.seriesAt(t)))
				count++;
		}

		return count;
	}

	// Tiles several visible pies over the chart area.
	private void arrangeGrid() {
		int visible = countVisible();
		if (visible > 1) {
			BoundsRect original = chart.getChartBounds();
			int left = original.x;
			int width = original.width;
			int height = original.height;

			int before = countVisibleBefore();

			// With five visible pies: columns = round(√5) = 2 and rows = round(√5 + 0.5) = 3. The
			// fourth pie (before = 3) lands in column 1, row 1.
			int columns = (int) Math.round(Math.sqrt(visible));
			left += width / columns * (before % columns);
			original.x = left;
			original.width = width / columns;

			int rows = (int) Math.round(Math.sqrt(visible) + 0.5);
			original.y += height / rows * (before / columns);
			original.height = height / rows;
			chart.setBounds(chart.getPainter().rectAt(original, 0));
		}
	}

	@Override
	protected void fireBeginDraw() {
		// Copies the bounds before arrangeGrid narrows them, so fireEndDraw can hand the full area
		// back for the next series.
		savedLayout = chart.getChartBounds().copy();
		if (arrangement == SliceArrangement.GRID)
			arrangeGrid();

		super.fireBeginDraw();
	}

	@Override
	protected void fireEndDraw() {
		chart.setBounds(savedLayout);
		super.fireEndDraw();
	}

	/**
	 * Removes the first sentinel point (x value Integer.MAX_VALUE) left by the previous refresh.
	 * It stops after one removal because later indexes shift.
	 */
	private void markFirstOther() {
		for (int index = 0; index < getPointCount(); index++) {
			if (xValues.getValue(index) == Integer.MAX_VALUE) {
				removeValue(index);
				break;
			}
		}
	}

	/**
	 * Returns a copy of the first sentinel point's label placement, but only when that placement
	 * was positioned. Otherwise it returns null.
	 */
	private MarkPlacement copyOtherMark() {
		for (int index = 0; index < getPointCount(); index++) {
			if (xValues.getValue(index) == Integer.MAX_VALUE) {
				MarkPlacement position = getAxes().getPlacements().getPlacement(index);
				
				if (position != null && position.positioned) {
					MarkPlacement copied = new MarkPlacement();
					copied.copyFrom(position);
					copied.positioned = true;
					return copied;
				}
				
				break;
			}
		}
		
		return null;
	}

	@Override
	protected void calculate() {
		int maxExplode = 0;
		int slice = -1;

		// Writes the current explode amount first so it takes part in the search below.
		if (explodeAmount > 0)
			updateExplodes();

		int maxPoints = getPointCount();
		// Finds the largest explode. Because of the strict comparison, the lowest index wins a
		// tie.
		for (int index = 0; index < explodes.size(); index++) {
			if (explodes.getValue(index) > maxExplode) {
				maxExplode = MathUtils.round(explodes.getValue(index));
				slice = index;
			}
		}

		// Builds slices before getSlicePoint reads them, and sets exploded before its check.
		computeSlices();
		exploded = slice != -1 || this.sliceOffsets.size() > 0;

		if (slice != -1) {
			Point pt = getSlicePoint(slice);
			// Shrinks the bounds by half the shift on each axis so the pushed-out slice fits: a
			// shift of (30, 0) trims 15 horizontally.
			this.getBounds().inflateBy(-Math.abs(pt.x) / 2,
					-Math.abs(pt.y) / 2);
			this.swapValueRefs();
			this.applyBounds();

		}

		pointAt(0, this.radiusX, this.radiusY);
		Painter painter = chart.getPainter();
		// The rounded frame is drawn only when marks are visible, have a color and are offset.
		if (marks3 != null && marks3.isVisible() && !marks3.getColor().isTransparent()
				&& (marks3.getOffsetX() != 0 || marks3.getOffsetY() != 0))
			marks3.drawRoundRect(painter, bounds.x, bounds.y,
					bounds.getRight(), bounds.getBottom(),
					getBarBottom() - 10);

		BoundsRect original = chart.getChartBounds();

		// Swaps in the grouped-slice listener for one extra draw, during which mapIndex and
		// getNumValues list only grouped points, then restores the previous listener.
		if (adjustForLabels().getOtherLegend() != null
				&& adjustForLabels().getOtherLegend().isEnabled()) {
			ChartListener saved = chart.getListener();
			chart.setListener(adjustForLabels().getOtherLegend());
			chart.drawInto(chart.getPainter(), original);
			chart.setListener(saved);
		}

		if (chart.getSettings().isAntialias() && !painter.isRotated()) {
			// Grows the buffer only when too small and resets it to the identity order before
			// sorting.
			if (this.sortedIndex == null || this.sortedIndex.length < maxPoints) {
				this.sortedIndex = new int[maxPoints];
			}
			for (int t = 0; t < maxPoints; t++) {				
				this.sortedIndex[t] = t;
			}
			// Slices are painted in order of their distance from the front.
			MathUtils.sort(this.sortedIndex, 0, maxPoints - 1,
					new SliceComparator(this));
			for (int t = 0; t < maxPoints; t++) {				
				this.select(this.sortedIndex[t]);
			}
		} else
			super.calculate();
	}

	@Override
	protected void placeLabel(int pointIndex, String label,
			MarkPlacement mark) {
		getSlicePoint(pointIndex);

		// Grouped points get no placement, and the superclass call is skipped for them.
		if (!isOther(pointIndex)) {
			Point pt2 = refreshSeriesRange(pointIndex);

			double angle = this.slices[pointIndex].midAngle;
			getAxes().setRadius(this.getSliceRadius(pointIndex));
			mark.locked = true;

			// The anchor sits padding plus spacing beyond the enlarged radius, and the origin only
			// spacing beyond it.
			int gap = getAxes().getMetrics().getPadding()
					+ getAxes().getMetrics().getSpacing();
			Point anchor = this.pointAt(angle, pt2.x + gap, gap + pt2.y);
			mark.anchor = anchor;

			int padding = getAxes().getMetrics().getSpacing();
			Point point = this.pointAt(angle, pt2.x + padding, padding
					+ pt2.y);
			mark.origin = point;

			// Puts the box on the side away from the centre: right of centre it starts at the
			// anchor, left of centre it ends there.
			if (mark.anchor.x > this.centerX)
				mark.topLeft.x = mark.anchor.x;
			else
				mark.topLeft.x = mark.anchor.x - mark.width;

			if (mark.anchor.y > this.centerY)
				mark.topLeft.y = mark.anchor.y;
			else
				mark.topLeft.y = mark.anchor.y - mark.height;

			// Hidden labels push the anchor a further half label height away vertically.
			if (getSliceLabels().isHidden()) {
				double heightHalf = mark.height / 2;
				if (mark.anchor.y > this.centerY)
					mark.anchor.y += heightHalf;
				else
					mark.anchor.y -= heightHalf;
			}

			// A zero offset clears the clip flag and the offset. Otherwise the anchor moves
			// outward by the offset when it lies within that distance of the origin, and if not,
			// offset.x is moved back toward the centre by the offset.
			if (getSliceLabels().getOffset() == 0) {
				mark.clipped = false;
				mark.offset.x = 0;
				mark.offset.y = 0;
			} else {
				mark.clipped = true;
				if (mark.anchor.x > this.centerX) {
					if (mark.anchor.x - getSliceLabels().getOffset() < point.x) {
						mark.offset.x = mark.origin.x;
						mark.anchor.x += getSliceLabels().getOffset();
						mark.topLeft.x = mark.anchor.x;
					} else {
						mark.offset.x = mark.anchor.x
								- this.getSliceLabels().getOffset();
					}
				} else if (mark.anchor.x + getSliceLabels().getOffset() > mark.origin.x) {
					mark.offset.x = mark.origin.x;
					mark.anchor.x = mark.origin.x
							- getSliceLabels().getOffset();
					mark.topLeft.x = mark.anchor.x - mark.width;
				} else {
					mark.offset.x = mark.anchor.x
							+ getSliceLabels().getOffset();
				}
				mark.offset.y = mark.anchor.y;
			}

			if (isAutoRotate())
				getAxes().placeMark(firstVisible, pointIndex, mark);

			super.placeLabel(pointIndex, label, mark);
		}
	}

	public SliceLabels getSliceLabels() {
		if (sliceLabels == null)
			sliceLabels = new SliceLabels(chart, this);
		return sliceLabels;
	}

	public void drawExploded(int slice) {
		Point pt = getSlicePoint(slice);
		Painter g = chart.getPainter();

		// Without antialiasing and with a nonzero gap, an arc segment is drawn. The vertical shift
		// is subtracted because screen y grows downward.
		if (!chart.getSettings().isAntialias() && this.sliceGap != 0) {
			g.drawArcSegment(this.centerX + pt.x, this.centerY - pt.y,
					this.radiusX, this.radiusY, 
					slices[slice].startAngle + angleRadians, 
					slices[slice].endAngle + angleRadians,sliceGap);
		} else {
			g.drawLabelBox(this.centerX + pt.x, this.centerY - pt.y, 0, 0,
					this.radiusX, this.radiusY, this.getBarLeft(),
					this.getSliceRadius(slice),
					slices[slice].startAngle + angleRadians, 
					slices[slice].endAngle + angleRadians,
					drawBorders, false, sliceGap, shadowSize,
					sliceBorderColor, false);
		}
	}

	public void drawSlice(int sliceIndex, boolean last) {
		Point pt = getSlicePoint(sliceIndex);
		Painter g = chart.getPainter();
		
		// Partial circles are always drawn as exploded.
		if(totalAngle < 360)
			exploded = true;

		// The last argument is true only for the final point index.
		g.drawLabelBox(this.centerX, this.centerY, pt.x, pt.y, this.radiusX,
				this.radiusY, this.innerRadius,
				this.getSliceRadius(sliceIndex),
				slices[sliceIndex].startAngle + angleRadians, 
				slices[sliceIndex].endAngle + angleRadians, 
				drawBorders, exploded,
				sliceGap, shadowSize, sliceBorderColor, last);
	}

	@Override
	public void select(int i) {
		// Skips series of 4 pixels or less and grouped points. The brush is set before the border
		// and the slice.
		if (getWidth() > 4 && getHeight() > 4 && !isOther(i)) {
			if (!marksVisible && !chart.getPainter().isEnabled())
				this.seriesBrush.setEnabled(true);
			else
				this.seriesBrush.setStyle(AbstractCanvas3D.getMarkerShape(i));

			// An enabled painter draws in black, and otherwise the point's own color is used,
			// adjusted by the brush alpha when it is positive.
			Color2 c = chart.getPainter().isEnabled() ? Color2.BLACK
					: getColorAt(i);

			if (this.seriesBrush.getAlpha() > 0)
				c = AbstractCanvas3D
						.getStyleAt(this.seriesBrush.getAlpha(), c);

			chart.drawWithBrush(c, seriesBrush, getFillBackground());
			drawSliceBorder(chart.getPainter(), i);
			drawSlice(i, i == this.getPointCount() - 1);
		}
	}

	@Override
	protected int getDefaultLabelLimit() {
		return 8;
	}

	@Override
	public int mapIndex(int index) {
		// Maps a legend row to a point index, counting only grouped points for the grouped legend
		// and only ordinary points otherwise. For points A, grouped, B, row 1 of the normal legend
		// gives 2.
		int result = -1;
		boolean activeSlice;
		boolean isOtherLegend = chart.getListener() != null
				&& chart.getListener() == adjustForLabels().getOtherLegend();

		for (int counter = 0; counter < this.getPointCount(); counter++) {
			activeSlice = this.isOther(counter);

			if ((isOtherLegend && activeSlice)
					|| (!isOtherLegend && !activeSlice)) {
				result++;
				if (result == index)
					return counter;
			}
		}

		// When the row is beyond the counted points, the index is returned unchanged.
		return index;
	}

	private void drawSliceBorder(Painter g, int i) {
		if (sliceBorderPen.shaded) {
			// Shaded borders take the point color: adjusted by 60 for an empty series, or styled
			// with 128 when highlighting.
			if (isEmpty()) {
				int alpha = 60;
				sliceBorderPen.color = MathUtils.adjustColor(getColorAt(i), alpha);
			} else if (this.highlightSelected) {
				Color2 c = getColorAt(i);
				AbstractCanvas3D.setStyleValue(c, 128);
				sliceBorderPen.color = c;
			}
		}

		g.setFont(sliceBorderPen);
	}

	@Override
	protected void prepareDraw(Painter g, int index, Color2 color,
			FillStyle style) {
		super.prepareDraw(g, index, color, style);
		drawSliceBorder(g, index);
		
		// Same brush rule as select: enabled when marks are hidden and the painter is disabled,
		// otherwise the per-index marker shape.
		if (!marksVisible
				&& (!g.isEnabled()))
			style.setEnabled(true);
		else
			style.setStyle(AbstractCanvas3D.getMarkerShape(index));
	}

	public boolean isOther(int index) {
		// An x value of -1 marks a point folded into the grouped slice.
		return xValues.values[index] == -1;
	}

	@Override
	public int getSliceAlpha(int index) {
		// The sentinel point of the grouped slice is given alpha 0.
		return xValues.values[index] == Integer.MAX_VALUE ? 0 : super
				.getSliceAlpha(index);
	}

	@Override
	public int findValueIndex(int x, int y) {
		int index = super.findValueIndex(x, y);

		// A result of 0 is rechecked against slice geometry.
		if (index == 0)
			index = findSlice(x, y);

		return index;
	}

	private int findSlice(int x, int y) {
		int result = -1;
		if (chart != null) {
			// Converts the mouse position into painter coordinates using the chart scale before
			// measuring the angle.
			Point pt = chart.getPainter().pointAtOffset(x, y,
					chart.getSettings().getScale());
			x = pt.x;
			y = pt.y;
		}

		double ang = angleAt(x, y);
		int index = 0;

		while (index < getPointCount()) {
			Point explodePt = getSlicePoint(index);

			// The box check around the centre is widened by the slice's explode shift. Points that
			// pass are then matched by angle, and the first match is returned.
			if (Math.abs(x - getCenterX()) <= getRadiusX() + explodePt.x) {
				if (Math.abs(y - getCenterY()) <= getRadiusY() + explodePt.y) {
					if (slices[index].contains(ang))
						return index;
				}
			}

			index++;
		}

		return result;
	}

	@Override
	public int getNumValues() {
		int others = 0;
		// Counts grouped points: with 5 points and 2 grouped, this gives 2 for the grouped legend
		// and 3 otherwise.
		for (int t = 0; t < getPointCount(); t++) {
			others += isOther(t) ? 1 : 0;
		}

		boolean forOtherLegend = chart.getListener() != null
				&& chart.getListener() == adjustForLabels().getOtherLegend();
		return forOtherLegend ? others : getPointCount() - others;
	}

	@Override
	public void applyPreset(int preset) {
		// Presets 1 to 7 each change one setting or the data. Any other number does nothing.
		switch (preset) {
		case 1:
			this.setMarksVisible(true);
			break;
		case 2:
			this.setExplodeAmount(30);
			break;
		case 3:
			this.getMarks().setVisible(true);
			this.getMarks().setOffsetX(10);
			this.getMarks().setOffsetY(10);
			break;
		case 4:
			getAxes().setAutoSize(true);

			clearValues();
			addPoint(30, "A");
			addPoint(70, "B");

			break;
		case 5:
			this.setTotalAngle(180);
			break;

		case 6:
			this.getSliceBorderPen().setVisible(false);
			break;

		case 7:
			this.setHighlightSelected(true);
			break;

		default:
			break;
		}
	}


	public SliceValues getExplodes() {
		return explodes;
	}

	@Override
	public String getDefaultName() {
		return Strings.get("GalleryPie");
	}
}
