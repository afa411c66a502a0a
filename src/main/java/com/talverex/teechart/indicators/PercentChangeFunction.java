/*
 * Expresses the last value of a window as a percentage of its first value.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;

public class PercentChangeFunction extends MovingFunction {


	public	PercentChangeFunction(){
		this(null);
	}

	public	PercentChangeFunction(ChartContext chart){
		super(chart);
	}

	@Override
	public double calculate(Series dataSeries, int start,int end) {
		double result;

		// A start of -1 selects the whole series. A series going from 50 to 75 gives 150, and a
		// first value of 0 gives 0 rather than dividing by zero.
		if (start == -1) {
			start = 0;
			end = dataSeries.getDefaultWidth()-1;
		}

		ValueList vl = valueList(dataSeries);

		if (vl.values[start]!=0)
			result = 100 *vl.values[end]/vl.values[start];
		else
			result = 0;
		
		return result;
	}
	
	
}
