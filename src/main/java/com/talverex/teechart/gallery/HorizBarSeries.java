package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillMode;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.translation.Strings;
import com.talverex.teechart.util.MathUtils;

/**
 * @brief Horizontal Bar series. 
 * 
 * Series, displayed horizontally.
 * The opposite of BarSeries. Bars
 * are drawn horizontally and have
 * bar-axis as X and value-axis as Y.
 *
 */
public class HorizBarSeries extends StackedSeries {

	public HorizBarSeries() {
		this(null);
	}

	public HorizBarSeries(ChartContext c) {
		super(c);
		invertAxes();

		inactiveValues.setSide(Side.END);
		activeValues.setSide(Side.START);
		getPlacementInfo().setFill(FillMode.SOLID);
	}
	
	
	/**
	 * Returns the name used by default to show the series in various dialogs.
	 */
	public String getDefaultName() {
		return Strings.translate("GalleryHorizBar");
	}	

	protected int getExtraOffset(int valueIndex) {
		// An index of -1 asks for the default bounds instead of the label width at an index.
		return (valueIndex == -1)
				? getDefaultBounds()
				: getAxes().getLabelWidth(valueIndex);
	}

	/**
	 * isHit passes left edge, right edge and bar top as x, y and x2. The plain test checks only
	 * the horizontal range, because the caller has already checked the vertical range.
	 */
	private boolean containsPoint(Point pt, int x, int y, int x2) {
		if (getShape() == BarShape.OUTLINE) {
			return AbstractCanvas3D.isInRect(
					pt, x, x2, y, barWidth + x2);	
		}
		
		return pt.x >= x && pt.x <= y;		
	}

	/**
	 * Private. Returns true if a point pt is inside the triangle of a bar.
	 */
	private boolean hitBar(int xLeft, int xRight, int yMiddle, Point pt) {		
		boolean result;

		if (chart.getView3D().isEnabled()) {
			final Painter painter = chart.getPainter();
			final Point[] points = new Point[3];

			points[0] = painter.pointAtEdge(xLeft, yMiddle, this.getBarLeft());					
			// The triangle's apex is at xRight, halfway down the bar's height.
			points[1] = painter.pointAtEdge(xRight, yMiddle + (barWidth / 2), this.getBarTop());
			points[2] = painter.pointAtEdge(xLeft, yMiddle + barWidth, this.getBarLeft());
			result = AbstractCanvas3D.isInsidePolygon(pt, points);
		} else {
			result = AbstractCanvas3D.isInLeftTriangle(
					pt,
					yMiddle,
					yMiddle + barWidth,
					xLeft,
					xRight);
		}

		return result;
	}

	/**
	 * Returns true if a X, Y pixel coordinate is nearby the point specified by
	 * valueIndex. Depending on the bar style a different test is used to
	 * determine if it has hit the bar.
	 */
	protected boolean isHit(int valueIndex, Point clickedPoint) {
		boolean result = false;

		final int yMiddle = getStackedPosition(valueIndex);
		boolean yInRange = true;

		// In 2D the click must lie within barWidth pixels below the bar top. In 3D this is checked
		// again after the point is projected.
		if (!chart.getView3D().isEnabled()) {
			yInRange = (clickedPoint.y >= yMiddle
					&& clickedPoint.y <= yMiddle + barWidth);
		}

		if (yInRange) {
			int xRight = getPosition(valueIndex);
			int xLeft = refreshSeriesRange(valueIndex);
			
			// Negative bars end left of their start, so the edges are swapped to keep xLeft <=
			// xRight.
			if (xLeft >= xRight) {
				final int iSaveX = xLeft;
				xLeft = xRight;
				xRight = iSaveX;
			}

			final BarShape barStyle = getShape();
			if (barStyle == BarShape.RIGHT_TRIANGLE) {
				// The edges are passed in swapped order, so the apex falls on the left side.
				result = hitBar(xRight, xLeft, yMiddle, clickedPoint);
			} else if (barStyle == BarShape.LEFT_TRIANGLE | barStyle == BarShape.LEVEL) {
				result = hitBar(xLeft, xRight, yMiddle, clickedPoint);
			} else if (chart.getView3D().isEnabled()) {
				final int iCacheXLabelsSize = clickedPoint.x;
				final int iCacheLabelsSize = clickedPoint.y;

				Point hitPoint = chart.getPainter().pointAtOffset(
						iCacheXLabelsSize,
						iCacheLabelsSize,
						getBarLeft());

				// Writes the projected point back into the caller's clickedPoint.
				clickedPoint.x = hitPoint.x;
				clickedPoint.y = hitPoint.y;

                yInRange =
						(clickedPoint.y >= yMiddle && clickedPoint.y <= yMiddle
								+ barWidth);

				if (yInRange) {
					result = containsPoint(clickedPoint, xLeft, xRight, yMiddle);
				}
			} else {
				result = containsPoint(clickedPoint, xLeft, xRight, yMiddle);
			}
		}

		return result;
	}

	/**
	 * Extra offset, before the default bar position, to account for start-x
	 * base-line position.
	 * 
	 * @param bounds
	 */
	public void adjustBounds(Spacing bounds) {
		super.adjustBounds(bounds);
		int extraOffset = computeExtraOffset(-1);

		if (extraOffset > 0) {
			// A positive offset gets one extra pixel. For example, 12 becomes 13.
			extraOffset++;
		}

		// Space is added at the start when every value lies below the origin under automatic
		// minimum.
		if (autoMinimum && super.getXMax() < origin) {
			bounds.start += extraOffset;
		}
		
		if (!autoMinimum || super.getXMin() > origin) {
			if (getXAxis().isInverted()) {
				bounds.start = bounds.start + extraOffset;
			} else {
				bounds.end = bounds.end + extraOffset; 
			}			
		}
	}

	public void adjustBoundsEnd(Spacing bounds) {
		super.adjustBoundsEnd(bounds);
		applyPadding(bounds);
	}

	/**
	 * Draws the element that represents the value at the index specified by
	 * valueIndex on the chart.
	 * 
	 */
	public void select(int valueIndex) {
		super.select(valueIndex);
		// Kept in a field because drawBar reads pointColor.
		pointColor = getColorAt(valueIndex);
		
		BoundsRect rect = new BoundsRect();

		// When the colour is NONE, rect.y stays 0.
		if (pointColor != Color2.NONE) {
			rect.y = getStackedPosition(valueIndex);
		}

		// At 100 percent width each bar reaches the previous bar's position, so adjacent bars
		// touch.
		if (widthPercent == 100 && valueIndex > 0) {
			rect.height = getStackedPosition(valueIndex - 1) - rect.y;
		} else {
			rect.height = barWidth + 1;
		}

		rect.x = refreshSeriesRange(valueIndex);
		rect.width = getPosition(valueIndex) - rect.x;

		// With the marker hidden, the bar grows by one pixel. It widens when it runs rightwards,
		// otherwise x moves right by one.
		if (!getMarker().isVisible()) {
			if (rect.getRight() > rect.x)
				rect.width++;
			else
				rect.x++;
			rect.height++;
		}

		// drawBar and onPointStyle read this field rather than the local rect.
		bounds = rect;

		// Zero values draw nothing. The two pixels are passed smaller first.
		if (activeValues.getValue(valueIndex) != 0.0) {
			if (rect.getRight() > rect.x) {
				drawBar(valueIndex, rect.x, rect.getRight());
			} else {
				drawBar(valueIndex, rect.getRight(), rect.x);
			}
		}
	}

	/**
	 * Internal use. Positions the mark label of the bar at valueIndex.
	 * 
	 * @param valueIndex
	 * @param text
	 * @param info
	 */
	protected void layoutLabel(int valueIndex, String text, MarkPlacement info) {
		boolean fromStart = false;
		final int labelRadius = barWidth / 2;
		int gap = getAxes().getMargins().getLeft() + getAxes().getMargins().getRight();
		
		if(!swapValueRefs()) {
			final int seriesRange = refreshSeriesRange(valueIndex);
			if(info.origin.x < seriesRange) {
				fromStart = true;
			}
			
			// Labels left of the bar start go before it. For example, gap 10 and width 40 give
			// -50.
			if (fromStart) {
				gap = -gap - info.width;
			}
			
			info.topLeft.x += info.width / 2 + gap;
			info.topLeft.y += info.height/2 + labelRadius;
			info.anchor.x += gap;
			info.anchor.y += labelRadius;
			
			info.origin.y += labelRadius;
			
			if (fromStart) {
				info.origin.x -= getAxes().getMargins().getRight();
			} else {
				info.origin.x += getAxes().getMargins().getRight();
			}			
		} else {	
			// As a side effect, this hides the axes' third brush whenever references are swapped.
			getAxes().getBrush3().setVisible(false);
			
			info.topLeft.y += labelRadius + info.height / 2;

			int pixelSize = getPixelFor(getLeftLabel().getValue(valueIndex));
			
			if (this.getLabelAlign() == LabelAlignment.Start) {
				// Start alignment places the label one pixel right of the zero-value pixel.
				info.topLeft.x = getPixelFor(0.0) + 1;
			} else if (this.getLabelAlign() == LabelAlignment.Center) {					
				// Centre alignment uses the midpoint between the zero-value pixel and the value's pixel.
				info.topLeft.x = (getPixelFor(0.0) + pixelSize) / 2;
			} else if (this.getLabelAlign() == LabelAlignment.End) {
				// The end position sits 1.2 font sizes plus the label width left of the value
				// pixel. For example, a size 10 font adds 12 pixels.
				info.topLeft.x = pixelSize - getAxes().getLabelWidth(valueIndex) -  MathUtils.round(getAxes().getFont().getSize() * 1.2);
			}						
		}

		super.layoutLabel(valueIndex, text, info);
	}

	/**
	 * Returns the pixel coordinate of the end of the bar at valueIndex,
	 * depending on the stacking mode.
	 */
	public int getPosition(int valueIndex) {
		int result = 0;

		if ((stacking == PlacementMode.NONE) 
				|| (stacking == PlacementMode.OVERLAP)
				|| (stacking == PlacementMode.GROUP)) {
			
			result = super.getPosition(valueIndex);
		} else {
			// In stacked modes the value is added on top of the values stacked before it.
			final double totalValue = xValues.values[valueIndex] + getStackedValue(valueIndex, false);

			if (stacking != PlacementMode.STACK && stacking != PlacementMode.STACK_TOTAL) {
				final double dMaxStack = getStackedValue(valueIndex, true);

				// Percentage modes scale by the stack total. For example, 30 of 120 maps to 25. A
				// zero total leaves the result at pixel 0.
				if (dMaxStack != 0.0) {
					// Scale to a percentage of the stack total
					result = getPixelFor((totalValue * 100.0) / dMaxStack);
				}
			} else {
				result = getPixelFor(totalValue);
			}
		}

		return result;
	}

	/**
	 * Returns the top pixel coordinate of the bar at valueIndex, depending
	 * on the stacking mode.
	 */
	public int getStackedPosition(int valueIndex) {
		int result = 0;

		if (stacking == PlacementMode.GROUP) {
			// In group mode the bar is centred on the axis position groupCount + valueIndex.
			result = getYAxis().getValue(groupCount + valueIndex) - this.barWidth / 2;
		} else if (stacking == PlacementMode.STACK_TOTAL) {
			// In stack-total mode every bar sits at the getYMax() position.
			result = super.getValuePosition(getYMax()) - this.barWidth / 2;
		} else {
			int offSet = super.getStackedPosition(valueIndex);

			if (stacking == PlacementMode.NONE) {
				// NONE
				offSet -= this.barWidth / 2;
			} else {
				// Shifts each group member by whole bar widths. For example, barWidth 20,
				// groupSize 2 and groupIndex 1 give round(20 * (1 - 2)) = -20.
				offSet += MathUtils.round(barWidth * 
						((groupSize * 0.5) 
								- (groupSize+1-groupIndex)));
			}
			
			result =  offSet;
		}

		// The offset is applied for every stacking mode.
		return computeOffset(result);
	}

	/**
	 * Draws the extra edges of rectangle, frame and band bars.
	 */

	protected void onPointStyle(int valueIndex, BarShape pointStyle) {
		super.onPointStyle(valueIndex, pointStyle);

		// The non-short-circuit | evaluates both comparisons; the result is the same as ||.
		if (pointStyle == BarShape.RECTANGLE	| pointStyle == BarShape.FRAME) {
			chart.getPainter().drawEdge(valueIndex,
					getBounds().getY(),
					getBounds().getBottom(),
					xOffset);
		} else if (pointStyle == BarShape.BAND) {
			// Band edges are inset by a quarter of the height at each end. For example, height 40
			// gives 10.
			int dropSize = getBounds().height / 4;

			chart.getPainter().drawEdge(valueIndex,
					getBounds().getY() + dropSize,
					getBounds().getBottom() - dropSize,
					yOffset);
		}

		if (chart.getView3D().isEnabled()
				&& (pointStyle == BarShape.RECTANGLE	| pointStyle == BarShape.FRAME)) {
			// Turn tests on projected corners choose which side face gets a grid rectangle.
			if (AbstractCanvas3D.isLeftTurn(
					chart.getPainter().projectPoint(getBounds().getY(),
							getBounds().getX(),
							xOffset),
					chart.getPainter().projectPoint(getBounds().getY(),
							getBounds().getX(),
							zOffset),
					chart.getPainter().projectPoint(getBounds().getY(),
							getBounds().getRight(),
							zOffset))) {
				
				if (AbstractCanvas3D.isLeftTurn(
						chart.getPainter().projectPoint(getBounds().getX(),
								getBounds().getBottom(),
								xOffset),
						chart.getPainter().projectPoint(getBounds().getX(),
								getBounds().getBottom(),
								zOffset),
						chart.getPainter().projectPoint(getBounds().getBottom(),
								getBounds().getRight(),
								zOffset))) {
					
					chart.getPainter().drawGridRect(valueIndex, getBounds().getY(), xOffset, zOffset);
				}				
			} else {
				chart.getPainter().drawGridRect(valueIndex, getBounds().getBottom(), xOffset, zOffset);
			}
		}

	}

	/**
	 * Internal. Draws a single bar at the specified range and color. Supports
	 * many different bar shapes, like Rectangle, Cylinder, etc.
	 * 
	 * valueIndex. The index to the valueIndex to draw at the left edge or
	 * beginning (bottom), pixel.
	 * 
	 * y0. The pixel position to display the left edge or beginning.
	 * 
	 * y1. The pixel position to display the right edge or ending (top).
	 */
	private void drawBar(int valueIndex, int y0, int y1) {
		final Painter painter = chart.getPainter();
		// The colour is applied before any shape is drawn.
		applyColor(pointColor);
		
		final BoundsRect rect = bounds;
		final int center = (rect.y + rect.getBottom()) / 2;
		
		final BarShape barStyle = getStyleAt(valueIndex);
		
		if (chart.getView3D().isEnabled()) {
			if (barStyle == BarShape.RECTANGLE) {
				painter.drawBarBox(y0,
						rect.y,
						y1,
						rect.getBottom(),
						getBarLeft(),
						getBarBottom(),
						autoFormat);
			} else if (barStyle == BarShape.LEFT_TRIANGLE) {
				painter.drawSolidBox(false, y0,
										rect.y,
										y1,
										rect.getBottom(),
										getBarLeft(),
										getBarBottom(),
										autoFormat);
			} else if (barStyle == BarShape.RIGHT_TRIANGLE) {
				// The right triangle swaps y0 and y1, so its point faces the other way.
				painter.drawSolidBox(false,
						y1,
						rect.y,
						y0,
						rect.getBottom(),
						getBarLeft(),
						getBarBottom(),
						autoFormat);
			} else if (barStyle == BarShape.CYLINDER) {
				painter.drawRegionFlag(false, 
										rect, 
										getBarLeft(), 
										getBarBottom(), 
										autoFormat);
			} else if (barStyle == BarShape.OUTLINE) {
				painter.fillRectOffset(this.bounds, getBarTop());
			} else if (barStyle == BarShape.BAND) {
				painter.drawTriangleBand(true,
										new Point(y0, center),
										new Point(y1, center),
										rect.height,
										rect.height / 2,
										getBarTop());
			} else if (barStyle == BarShape.FRAME) {				
				painter.drawBarBox(y0,
										rect.y,
										y1,
										rect.getBottom(),
										getBarLeft(),
										getBarBottom(),
										autoFormat);
				
				// The extra frame outline is drawn only under rotation or oblique view.
				if (painter.isRotated() || chart.getView3D().isOblique()) {
					Point ptRotated1 = painter.pointAtEdge(y0, rect.y, this.getBarLeft());
					Point ptRotated2 = painter.pointAtEdge(y1, rect.getBottom(), this.getBarLeft());
					drawFrame(valueIndex, ptRotated1, ptRotated2);
				}				
			} else if (barStyle == BarShape.LEVEL) {
				painter.fillRegionLevel(false, 
										this.bounds, 
										getBarLeft(), 
										getBarBottom(), 
										autoFormat,
										margin);
			}
		} else {
			if (barStyle == BarShape.RECTANGLE | barStyle == BarShape.CYLINDER) {
				drawRect(pointColor, this.bounds);
			} else if (barStyle == BarShape.LEFT_TRIANGLE | barStyle == BarShape.LEVEL) {
				painter.drawPolyline(new Point[] { new Point(y0, rect.y),
						new Point(y1, center),
						new Point(y0, rect.getBottom()) });
			} else if (barStyle == BarShape.RIGHT_TRIANGLE) {
				painter.drawPolyline(new Point[] { new Point(y1, rect.y),
						new Point(y0, center),
						new Point(y1, rect.getBottom()) });
			} else if (barStyle == BarShape.OUTLINE) {
				painter.fillRectBase(this.bounds);
			} else if (barStyle == BarShape.BAND) {
				painter.drawTriangleBand(true,
										new Point(y0, center),
										new Point(y1, center),
										rect.height,
										rect.height / 2,
										getBarTop());
			} else if (barStyle == BarShape.FRAME) {
				drawAt(valueIndex, new BoundsRect(y0, rect.y, y1 - y0, rect.height));
			}
		}

		// Runs after every shape, in 2D and in 3D.
		drawBarShape(y0, y1, barStyle);
	}

	/**
	 * Internal. Returns false in group mode. In stack and stack-total modes
	 * the result depends on the sign of the value and is reversed when the
	 * horizontal axis is inverted. In the other stacked modes it is false
	 * when the horizontal axis is inverted.
	 */
	protected boolean isFilled(int valueIndex) {
		// Stays true when stacking is NONE.
		boolean result = true;

		if (stacking != PlacementMode.NONE) {
			if (stacking == PlacementMode.NONE | stacking == PlacementMode.GROUP) {
				result = false;
			} else if (stacking == PlacementMode.STACK | stacking == PlacementMode.STACK_TOTAL) {
				// In stack modes a bar is filled when its value is not negative. An inverted
				// horizontal axis reverses this.
				result = activeValues.values[valueIndex] >= 0.0;

				if (getXAxis().isInverted()) {	
					result = !result;
				}

			} else if (getXAxis().isInverted()) {
				result = false;	
			}
		}

		return result;
	}

	/*
	 * Returns the start pixel of the bar at valueIndex.
	 */
	protected int refreshSeriesRange(int valueIndex) {
		return getOriginPixel(valueIndex, getXAxis().startPixel);
	}

	public double getXMin() {
		return this.getMinLimit(super.getXMin());
	}

	public double getXMax() {
		return this.getMaxLimit(super.getXMax());
	}

	/** 
	 * This method returns the maximum value of the values in YValues.
	 * @return double
	 */
	public double getYMax() {
		double result;

		if (stacking == PlacementMode.STACK_TOTAL) {
			// Stack total uses the largest stack held by the owner.
			result = this.getOwner().getMaxStack(this);
		} else {
			result = super.getYMax();
		}

		return result;
	}

	/** 
	 * This method returns the minimum value of the values in YValues.
	 * @return double
	 */
	public double getYMin() {
		double result;


		if (stacking == PlacementMode.STACK_TOTAL) {
			// Minimum equals maximum, so stack total spans a single position.
			result = this.getYMax();
		} else if (stacking == PlacementMode.GROUP) {
			// For example, groupCount 2 and default width 3 give 4.
			result = groupCount + getDefaultWidth() - 1;
		} else {
			result = super.getYMin();
		}

		return result;
	}
}
