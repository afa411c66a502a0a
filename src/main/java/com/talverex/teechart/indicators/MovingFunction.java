/*
 * Slides a window of period points along a series and adds one function point per full window,
 * with each value computed by the subclass's calculate.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;
import com.talverex.teechart.util.MathUtils;

public class MovingFunction extends Function  {

	public	MovingFunction(ChartContext chart){
		super(chart);
		period = 1;
	}
	
	@Override
	protected void applyWindow(Series dataSeries, ValueList destination) {
		// Period 3 over 5 points gives windows 0-2, 1-3 and 2-4, each placed at destination's
		// value for the window's last index. With the default period of 1, every point gets its
		// own result.
		int w = MathUtils.toInt(period);

		for(int index=w-1;index<dataSeries.getDefaultWidth();index++)
			addFunctionPoint(dataSeries.isHorizontal(), destination.values[index],
				calculate(dataSeries, index-w+1, index));
		
	}
}
