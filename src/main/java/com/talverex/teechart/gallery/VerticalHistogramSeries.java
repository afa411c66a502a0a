/*
 * Lays out a histogram whose bars run along the x axis and stack along y. configureVertical makes
 * xValues the active list and clears the vertical flag, so the inherited select draws the
 * non-vertical edge branch. getBarRect takes each bar's thickness from neighbouring y positions
 * and its length from an x-axis end pixel. Every bar after getFirstOrLast() reads previousEnd from
 * the bar before it, so calls must run in index order starting there.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;

public class VerticalHistogramSeries extends HistogramSeries {

	public VerticalHistogramSeries() {
		this(null);
	}

	public VerticalHistogramSeries( ChartContext chart) {		
		super(chart);								
		configureVertical();
		getLeftLabel().setSide(Side.START);
		getRightLabel().setSide(Side.END);
	}

	private void configureVertical() {		
		activeValues = xValues;
		inactiveValues = yValues;		
		vertical = false;
	}	
	
	protected void layoutLabel(int valueIndex, String text, MarkPlacement info) {
		final int labelRadius = info.height / 2;
		int gap = getAxes().getMargins().getLeft() + getAxes().getMargins().getRight();
		
		// label at the right of the point
		info.topLeft.y = info.anchor.y - labelRadius;		
		info.topLeft.x += info.width / 2 + gap;
		info.anchor.x += gap;
		info.origin.y = info.anchor.y;
		info.origin.x += getAxes().getMargins().getRight();

		super.layoutLabel(valueIndex, text, info);
	}
	
	/** 
	 * Calculates the size, position and overlaps the histogram bars, whether
	 * horizontal or vertical and returns the rectangle area.
	 * @param valueIndex
	 * @return BoundsRect
	 */
	protected BoundsRect getBarRect(int valueIndex) {
		double m;
		BoundsRect result; 

		if (this.getBarCount() > 0) {			
			if (getBarCount() > 1) {
				if (isAscendingOrder()) {
					if (valueIndex == getFirstOrLast()) {							
						// m is half the gap between adjacent bar centres, e.g. positions 200 and
						// 160 give m = 20.
						m = (getStackedPosition(valueIndex) - getStackedPosition(valueIndex + 1)) / 2.0;
					} else {
						m = (getStackedPosition(valueIndex - 1) - getStackedPosition(valueIndex)) / 2.0;
					}
				} else {
					if (valueIndex == getFirstOrLast()) {							
						m = (getStackedPosition(valueIndex - 1) - getStackedPosition(valueIndex)) / 2.0;						
					} else {
						m = (getStackedPosition(valueIndex) - getStackedPosition(valueIndex + 1)) / 2.0; 
					}					
				}	
			} else {  // getBarCount == 1
				m = getYAxis().pixelLength / getBarCount();
			}
			
			BoundsRect r;
			r = new BoundsRect();

			if (valueIndex == getFirstOrLast()) {
				double a, d;
				
				if (isAscendingOrder()) {
					a = getStackedPosition(valueIndex);
					d = a - m;
				} else {
					d = getStackedPosition(valueIndex) + m;
				}

				double y = d;
				r.height = (int) Math.round(Math.abs(m*2));
				r.y = (int) Math.round(y);
			} else {
				if (isAscendingOrder()) {
					r.y = (int) Math.round(getStackedPosition(valueIndex) - m);					
				} else {
					r.y = (int) Math.round(m + getStackedPosition(valueIndex)); 
				}
				
				// The bar reaches down to previousEnd, the top of the bar before it, so
				// neighbouring bars leave no gap.
				r.height = previousEnd - r.y;
			}

			previousEnd = r.getY();
	
			// The base is the end pixel when the axis is inverted, otherwise the start pixel.
			if (getXAxis().isInverted()) {
				r.x = getXAxis().endPixel;
			} else {
				r.x = getXAxis().startPixel;
			}			
			int c;
			c = getPosition(valueIndex) - r.x;
			
			
			// A negative length means the value pixel lies before the base; e.g. base 300 and
			// value pixel 250 give x 250 and width 50.
			if (c < 0) {
				r.x += c;
				c = -c;
			}
			r.width = c;
			
			r = chart.getPainter().rectAt(r, yOffset);
			result = r;
		} else {
			// Empty rectangle when there are no bars
			result = new BoundsRect(0, 0, 0, 0);
		}
		return result;
	}
	
	
}
