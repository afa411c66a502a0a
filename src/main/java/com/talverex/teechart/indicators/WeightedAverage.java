/*
 * Blends the value at otherValue with the one before it, e.g. weight 0.2 with values 10 then 20
 * gives 20*0.2 + 10*0.8 = 12; index 0 keeps its own value.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Placement;
import com.talverex.teechart.gallery.Series;

public class WeightedAverage extends MovingFunction {

	private double weight = 0.2;
	
	public WeightedAverage(ChartContext context)
	{
		super(context);
		
		period = 1.0;
	}
	
	public WeightedAverage()
	{
		this((ChartContext)null);
	}
	
	@Override
	public double valueAt(Series series, int value, int otherValue)
	{
		final Placement values = valuesOf(series);

		double result = values.getValueAt(otherValue);

		if (otherValue > 0)
			result = (result*weight) + (values.getValueAt(otherValue-1) * (1.0 - weight));

		return result;
	}

}
