/*
 * Produces a running total: each output point adds the source value at an index to the indicator's
 * own output value at the previous index, so points must be produced in index order. valueAt does
 * this for one source, aggregateAcross for several sources at once.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Placement;
import com.talverex.teechart.gallery.Series;

import java.util.ArrayList;

public class CumulativeIndicator extends Indicator {
	
	public CumulativeIndicator() {

		this(null);
	}
		
	public CumulativeIndicator(ChartContext context)
	{
		super(context);

		period = 1.0;
	}
	
	/**
	 * Adds the output's previous value to the current value, e.g. previous 3 plus value 3 gives 6. A
	 * negative index gives 0.
	 */
	@Override
	public double valueAt(Series series, int value, int otherValue) {
		
		double result = 0.0;
		
		if (value > 0)
			result = getSeries().getDefaultValues().values[value-1];
		
		if (value >= 0)
			result += valuesOf(series).values[value];

		return result;		
	}
	
	@Override
	public double aggregateAcross(ArrayList list, int valueIndex) {

		double result = 0;

		// Index 0 has no previous total to start from, and sources too short for valueIndex add
		// nothing.
		if (valueIndex == 0)
			result = 0.0;
		else 
			result = getSeries().getDefaultValues().values[valueIndex-1];

		for (int i = 0; i < list.size(); i++) {

			final Placement values = valuesOf((Series) list.get(i));
			if (values.count > valueIndex)
				result += values.values[valueIndex];
		}

		return result;
	}


}
