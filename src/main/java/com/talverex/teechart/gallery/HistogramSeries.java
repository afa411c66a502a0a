package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.translation.Strings;

/**
 * @brief Gallery Histogram series.
 *
 * HistogramSeries represents vertical bar series with no gaps between bars.
 *
 */
public class HistogramSeries extends BaseSeries2
{
	/**
	 * The internal variable to save the previous end value
	 */
	protected transient int previousEnd;

	/**
	 * Created lazily by getBorderPen(), so it stays null until first asked for; setOwner and
	 * select both check for null before using it.
	 */
	private Brush borderPen;

	/**
	 * The offset of the origin of the bars.
	 */
	private int barOffset;

	/**
	 * When true, bars rise from the pixel of getBarOffset(); when false, they rise from the
	 * vertical axis end pixel (see getBaseValue).
	 */
	private boolean useOrigin;

	/**
	 * Constructor of the histogram series.
	 */
	public HistogramSeries() {
		this(null);
	}

	public HistogramSeries(ChartContext chart) {
		super(chart);
		sortValues = false;
		getPen().setColor(Color2.DEFAULT);
		barOffset = 0;	
		useOrigin = false;
	}	
	public Brush getBorderPen() {		
		if (borderPen == null) {
            borderPen = new Brush(chart, Color2.DEFAULT);	
        }				
        return borderPen;
    }	

	public FillStyle getBrush() {
		return seriesBrush;
	}

	/**
	 * Property that returns the offset of the origin of the bar.
	 * @return	Int
	 */
	public int getBarOffset() {		
		return barOffset;
	}

	public void setOwner(ChartContext owner) {
		super.setOwner(owner);
		
		if (borderPen != null) borderPen.setOwner(owner);
		if (seriesBrush != null) seriesBrush.setOwner(owner);
	}
	
	/**
	 * Property that Defines the width of the bars of the series.
	 * @return int
	 */
	public int getBarWidth() {
		return seriesBrush.getWidth();
	}
	
	public void setBarWidth(int value) {
		seriesBrush.setWidth(value);
		refreshBars();
	}

	/** 
	 * Returns the number of items to be displayed for the histogram series.
	 * @return int
	 */
	protected int getBarCount() {
		// Falls back to getDefaultWidth() when no points are visible, so the count is zero only if
		// that default is also zero.
		int result = 0;
		if (firstVisible != -1 && lastVisible != -1) {
			result = lastVisible - firstVisible + 1;
		}
		if (result == 0) {
			result = this.getDefaultWidth();
		}
		return result;
	}

	/*
	 * Internal. Overriden to marginally increase bounds space.
	 */
	public void adjustBounds(Spacing bounds) {	
		super.adjustBounds(bounds);
		
		// Adds half a bar slot of padding to both ends. For example, pixelLength 400 and 8 bars
		// gives 400 / 8 / 2 = 25 pixels, using integer division.
		int extraSpace = getBarCount();
		
		// The positive check keeps the division below from running with a zero count.
		if (extraSpace > 0) {
			extraSpace = getXAxis().pixelLength/getBarCount() / 2;
		}
		
		bounds.start += extraSpace;
		bounds.end = bounds.end + extraSpace;
		
		// allow for the bar border width
		if (getPen().isVisible()) {
			// The pen width is added only at the end side here; adjustBoundsEnd adds it at the
			// start side.
			bounds.end += getPen().getWidth();
		}
	}

	/*
	 * Internal. Overriden to marginally increase bounds space.
	 */
	public void adjustBoundsEnd(Spacing bounds) {	
		super.adjustBoundsEnd(bounds);

		// allow for the bar border width
		if (getPen().isVisible()) {
			bounds.start += getPen().getWidth();
		}
	}

	/**
	 * Draws a line in the vertical axis 
	 * @param x Int. The x coordinate
	 * @param y1 Int. Initial y axis value 
	 * @param y2 Int. Final y axis value
	 */
	private void drawLine(int x, int y1, int y2) {
		if (chart.getView3D().isEnabled()) {
			chart.getPainter().drawEdge(x, y1, y2, this.getBarTop());
		} else {
			chart.getPainter().drawLineSegment(x,y1, y2);
		}
	}

	/**
	 * Draws a reverse line in the vertical axis 
	 * @param y Int, The y coordinate
	 * @param x1 Int. Initial x axis value 
	 * @param x2 Int. Final x axis value
	 */
	private void drawReverseLine(int y, int x1, int x2) {
		if (chart.getView3D().isEnabled()) {
			chart.getPainter().drawCrossSized(y, x1, x2, this.getBarTop());
		} else {
			chart.getPainter().drawSpan(y, x1, x2);
		}
	}

	/** 
	 * Calculates the size, position and overlaps the histogram bars, whether horizontal or vertical
	 * and returns the rectangle area.
	 * @param valueIndex Integer. The index of the value
	 * @return BoundsRect
	 */
	protected BoundsRect getBarRect(int valueIndex) {	
		BoundsRect rect;
		// A count of zero or less yields an empty rectangle, and previousEnd is left unchanged.
		if (this.getBarCount() > 0) {
			double q = 0;
			
			// q is half the pixel gap to the neighbouring point. The first bar uses the neighbour
			// on its only side. For example, positions 100 and 140 give q = 20.
			if (getBarCount() > 1) {
				if (isAscendingOrder()) {
					if (valueIndex == getFirstOrLast()) {
						q = (getPosition(valueIndex + 1) - getPosition(valueIndex)) / 2.0;						
					} else {
						q = (getPosition(valueIndex) - getPosition(valueIndex-1)) / 2.0;
					}
				} else {
					if (valueIndex == getFirstOrLast()) {
						q = (getPosition(valueIndex) - getPosition(valueIndex-1)) / 2.0;
					} else {
						q = (getPosition(valueIndex + 1) - getPosition(valueIndex)) / 2.0;
					}
				}
			 } else {  // getBarCount == 1
				 // With a single bar, q is the whole axis length, so that bar is twice the axis
				 // length wide and centred on its point.
				 q = getXAxis().pixelLength / getBarCount();
			 }
			
			double p;
			rect = new BoundsRect();

			// The first bar is centred on its point. For example, position 100 with q = 20
			// ascending gives x = 80 and width 40.
			if (valueIndex == getFirstOrLast()) {
				if (isAscendingOrder()){
					p = getPosition(valueIndex) - q;		
				} else {
					p = getPosition(valueIndex) + q;
				}
				rect.width = (int) Math.round(Math.abs(q * 2));
				rect.x = (int) Math.round(p);
			} else {
				// Later bars start exactly where the previous bar ended, so there are no gaps.
				// This holds only when indexes are visited in order starting from
				// getFirstOrLast().
				rect.x = previousEnd;
				if (isAscendingOrder()) {
					rect.width = (int) Math.round(getPosition(valueIndex) + q - rect.x);
				} else {
					rect.width = (int) Math.round(getPosition(valueIndex) - q - rect.x);
				}
			}
			// Stored for the next index; every call overwrites it, including calls made for hit
			// testing.
			previousEnd = rect.getRight();
			rect.y = getStackedPosition(valueIndex);

			int height;
			if (getYAxis().isInverted()) {
				height = getYAxis().startPixel-rect.y;
			} else {
				height = getBaseValue(getBarOffset())-rect.y;
			}
			
			// A bar below its base gives a negative height, so the rectangle is flipped. For
			// example, y 300 and base 200 become y 200 and height 100.
			if (height < 0) {
				rect.y += height;
				height = -height;
			}

			rect.height = height;
			rect = chart.getPainter().rectAt(rect, yOffset);
		} else {
			// Empty rectangle when there are no bars
			rect = new BoundsRect(0, 0, 0, 0);
		}		

		return rect;
	}

	/**
	 * The result depends only on useOrigin and getBarOffset(), not on the position argument.
	 */
	private int getBaseValue(final int position) {
		int result = 0;

		if (useOrigin) {
			result = this.getYPixelFor((double) getBarOffset());
		} else {
			result = getYAxis().endPixel;
		}

		return result;
	}

	/**
	 * Returns the index of the bar that contains the coordinates provided
	 * [x, y], or the base class result when no bar contains them.
	 */
	public int findValueIndex(int x, int y) {		
		int result = super.findValueIndex(x, y);
		BoundsRect rect1 = BoundsRect.EMPTY;

		// The search stops at the first bar that contains the point. It recomputes rectangles in
		// index order, which resets previousEnd along the way.
		if (firstVisible != -1 && lastVisible != -1 && chart != null) {		
			// The click is shifted by the same yOffset that getBarRect passes to rectAt, so both
			// are in the same space.
			Point position = chart.getPainter().pointAtOffset(x, y, yOffset);

			for (int valueIndex = firstVisible; valueIndex <= lastVisible; valueIndex++) {			
				rect1 = getBarRect(valueIndex); 
				if (rect1.contains(position)) {
					result = valueIndex;
					break;
				}
			}			
		}

		return result;
	}

	public void select(int valueIndex) {
		BoundsRect rect = getBarRect(valueIndex);
		final AbstractCanvas3D painter = (AbstractCanvas3D)chart.getPainter();

		final int c = getBaseValue(valueIndex);

		if(getBrush().isVisible()) {
			painter.setBrush(this.getBrush());

			Color2 tempColor, style; 
			tempColor = this.getColorAt(valueIndex);

			if (getBarWidth() > 0) {
				style = AbstractCanvas3D.getStyleAt(this.getBarWidth(), tempColor);
			} else {
				style = tempColor;
			}
			
			painter.getPen().setColor(style);

			// Font visibility is hidden only around clipTo and then put back to its earlier value.
			boolean visible =painter.getFont().isVisible();
			painter.getFont().setVisible(false);

			painter.clipTo(rect);	
			painter.getFont().setVisible(visible);
		}
		
		if (this.getPen().isVisible()) {			
			painter.setPen(this.getPen());
			
			// For bars after the first, only the step between this top and the neighbour's top is
			// drawn on the left edge, so a shared edge is not drawn twice.
			if (vertical) {				
				if (valueIndex == getFirstOrLast()) {
					drawLine(rect.x, rect.getBottom(), rect.y);
				} else {				
					if (isAscendingOrder()) {
						if (getYAxis().isInverted()) {
							drawLine(rect.x, getStackedPosition(valueIndex -1), rect.getBottom());
						} else {
							drawLine(rect.x, rect.y, getStackedPosition(valueIndex -1));
						}
					} else {
						drawLine(rect.x, rect.y, getStackedPosition(valueIndex + 1));
					}
				}				

				if (getYAxis().isInverted()) {
					drawReverseLine(rect.x, rect.getRight(), rect.getBottom());
				} else {

					// The top edge is drawn only when the value reaches at least the bar offset.
					if (getRightLabel().getValue(valueIndex) >= this.getBarOffset()) {
						if (rect.getY() < c) {
							drawReverseLine(rect.x, rect.getRight(), (int) (c - rect.getHeight()) );
						} else {
							drawReverseLine(rect.x, rect.getRight(), (int) (c + rect.getHeight()) );
						}
					}

				}
				
				// Only the last bar in drawing order gets a right edge, which closes the outline.
				if (valueIndex == getLastOrFirst()) {
					drawLine(rect.getRight(), rect.y, rect.getBottom());
				}
				
			} else {

				if (valueIndex == getFirstOrLast()) {
					drawReverseLine(rect.getX(), rect.getRight(), rect.getBottom());
				} else {
					if (isAscendingOrder()) {
						if (getXAxis().isInverted()) {	
							drawReverseLine(rect.getX(), getPosition(valueIndex - 1), rect.getBottom());
						} else {
							drawReverseLine(getPosition(valueIndex - 1), rect.getRight(), rect.getBottom());
						}
					} else {
						drawReverseLine(getPosition(valueIndex + 1), rect.getRight(), rect.getBottom());
					}
				}		
				
				
				if (getXAxis().isInverted()) {
					drawLine(rect.getX(), rect.getY(), rect.getBottom());
				} else {
					drawLine(rect.getRight(), rect.getY(), rect.getBottom());
				}
							
				if (valueIndex == getLastOrFirst()) {					
					drawReverseLine(rect.getX(), rect.getRight(), rect.getY());
				}
			}
		}
		
		// True for every bar except the first in drawing order; only those bars get a border-pen
		// divider on their leading edge.
		boolean tmpBool = isAscendingOrder() ? (valueIndex > getFirstOrLast())
				: (valueIndex < getFirstOrLast());

		if (tmpBool && borderPen != null && borderPen.isVisible()) {
			int drawnExtraWidth = valueIndex;
			
			// tmpBool is reused here to mean "main pen hidden". In that case the divider is
			// shortened by one pixel.
			tmpBool = !getPen().isVisible();

			if (vertical) {
				if (isAscendingOrder()) {
					drawnExtraWidth = getStackedPosition(valueIndex - 1);
				} else {
					drawnExtraWidth = getStackedPosition(valueIndex + 1);
				}
				
				int drawnPositionWidth2; 
				if (getYAxis().isInverted()) {
					drawnPositionWidth2 = Math.min(rect.y, drawnExtraWidth);
				} else {
					drawnPositionWidth2 = Math.max(rect.y, drawnExtraWidth);
				}
				
				if (tmpBool) {
					drawnPositionWidth2--;
				}
				
				painter.setPen(borderPen);			
				drawLine(rect.x, rect.getBottom(), drawnPositionWidth2);  
					
			} else {				
				if (isAscendingOrder()) {
					drawnExtraWidth = getPosition(valueIndex - 1);
				} else {
					drawnExtraWidth = getPosition(valueIndex + 1);
				}
				
				int nextX; 
				if (getXAxis().isInverted()) {
					nextX = Math.max(rect.getRight(), drawnExtraWidth);				
				} else {
					nextX = Math.max(rect.getX(), drawnExtraWidth);
				}		
				
				if (tmpBool) {
					nextX--;
				}
				
				painter.setPen(borderPen);
				drawReverseLine(rect.getX(), nextX, rect.getBottom());
							
			}
		}		
		
	}

	/**
	 * Applies a gallery style to the series.
	 * * 1. Hides the brush.
	 * * 2. Hides the pen.
	 * * 3. Shows the border pen.
	 * * 4. Sets the bar width to 30.
	 * * Others. As defined in the base class.
	 */
	public void applyStyle(int style) {
		switch (style) {
			case 1:
				getBrush().setVisible(false);
				break;
			case 2:
				getPen().setVisible(false);
				break;
			case 3:
				getBorderPen().setVisible(true);
				break;
			case 4:						
				// Style 4 goes through setBarWidth, so refreshBars() runs as well.
				setBarWidth(30);
				break;
			default:
				super.applyStyle(style);
				break;
		}
	}

	/** 
	 * Returns the name used by default to show the series in various dialogs.
	 * @return String
	 */
	public String getDefaultName() {
		return Strings.translate("GalleryHistogram");
	}
}
