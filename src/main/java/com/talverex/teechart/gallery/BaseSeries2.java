/*
 * Gives a series a lazily created brush, a SurfaceMode (NORMAL by default) and a skipNaN flag that
 * together decide how values are scanned and marked. assign copies the brush and mode from another
 * instance of this class before the base copy runs. setChart moves the brush to the new chart.
 * isStacked and isSimple derive the drawing variant from mode and skipNaN.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;

/**
 * Base class for series that share a brush and a {@link SurfaceMode}.
 */
abstract class BaseSeries2 extends Series {	
	protected BaseSeries2(ChartContext chart) {
		super(chart);
	}	
	
	protected BaseSeries2() {
		this((ChartContext) null);
	}	
	
	@Override
	public void assign(Series source) {
		if (source instanceof BaseSeries2) {
			BaseSeries2 series = (BaseSeries2) source;

			// Copies only when the source has a brush; otherwise this series keeps its own brush.
			if (series.brush != null)
				getBrush().copyFrom(series.brush);

			mode = series.getMode();
		}
		super.assign(source);
	}
	
	/**
	 * Returns the minimum or maximum of the values, skipping null points unless the mode is WIRE.
	 * The first counted value seeds the result: for values 3, null and 1, the minimum is 1. When
	 * no point counts, the result is 0.
	 */
	protected double extremum(boolean min) {
		double result = 0;
		boolean firstTime = true;
		
		for(int t=0; t<getCount(); t++)
			if((!isNullValue(t)) || (getMode() == SurfaceMode.WIRE)) {
				double value = getValueList().value[t];
				if(firstTime) {
					firstTime = false;
					result = value;
				} else {
					if(min)
						result = Math.min(result, value);
					else
						result = Math.max(result, value);
				}
			}
		
		return result;
	}	
	
	@Override
	public void setChart(ChartContext chart) {
		super.setChart(chart);
		// getBrush creates the brush if needed, so after this call the brush always exists and
		// belongs to the new chart.
		getBrush().setOwner(this.chart);
	}	
	
	public Brush getBrush() {
		if (brush==null) {
			brush=new Brush(chart, Color2.EMPTY);
		}
		return brush;
	}	
	
	public SurfaceMode getMode() {
		return mode;
	}
	
	/**
	 * The mode of this Series.
	 * 
	 * Default: {@link SurfaceMode#NORMAL}
	 * @see SurfaceMode
	 */
	public void setMode(SurfaceMode value) {
		if (this.mode!=value) {
			this.mode=value;
			invalidateSeries();
		}
	}	
	
	@Override
	public int add(double x, double y) {
		int result= super.add(x,y);
		// With skipNaN set, the new index is marked when the getRightLabel value at that index is
		// NaN.
		if (skipNaN) {
			if (Double.isNaN(getRightLabel().value[result]))
				markIndex(result);
		}
		return result;
	}
	
	protected boolean isStacked() {
		// True only when skipNaN is off and the mode is WIRE.
		return !skipNaN && (mode == SurfaceMode.WIRE);
	}
	
	protected boolean isSimple() {
		// True when skipNaN is on, or when the mode is NORMAL.
		return skipNaN || (mode == SurfaceMode.NORMAL);
	}	
		
	protected Brush brush;
	protected SurfaceMode mode=SurfaceMode.NORMAL;
	protected boolean skipNaN=false;	
}
