/*
 * Finds the largest value, either within a window of one series or across several series at the
 * same point index.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;

import java.util.ArrayList;

public class MaxFunction extends Function {

	@Override
	public double calculate(Series dataSeries, int start,int end) {
		double result;

		ValueList vl = valueList(dataSeries);

		// A start of -1 means the whole list, and end is ignored.
		if (start == -1)
			result = vl.getMaximum();
		else {
			result = vl.getValue(start); 

			// The window is inclusive at both ends, so start 2 with end 4 compares values 2, 3 and
			// 4.
			for (int index = start+1; index <= end; index++)
			{
				double value = vl.values[index];
				if (value > result)
					result = value;
			}
		}

		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public double calculateMany(ArrayList dataSeries, int valueIndex) {
		double result = 0;

		for (int index = 0; index < dataSeries.size(); index++) {
			Series s = (Series)dataSeries.get(index);
			ValueList vl = valueList(s);

			// Series whose count is at or below valueIndex are skipped, and an empty list returns
			// 0.
			if ((vl.count>valueIndex)) {
				double value = vl.values[valueIndex];
				if ((index==0)||(value>result))
					result = value;
			}
		}

		return result;
	}

}
