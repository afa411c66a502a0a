/*
 * Returns the difference between the last and first value of a window of one series.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;

public class ChangeFunction extends MovingFunction {

	public ChangeFunction(){
		this(null);
	}

	public ChangeFunction(ChartContext chart){
		super(chart);
	}

	@Override
	public double calculate(Series dataSeries, int start, int end)  {
		// A start of -1 selects the whole series, indices 0 to width minus 1; a series starting at
		// 3 and ending at 8 gives 5.
		if (start == -1 ) {
			start = 0;
			end = dataSeries.getDefaultWidth()-1;
		}

		ValueList vl = valueList(dataSeries);

		return vl.getValue(end)-vl.getValue(start);
	}
}
