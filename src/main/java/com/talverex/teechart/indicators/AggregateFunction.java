/*
 * Folds the value at one point index across several series: the first series long enough to have
 * that index seeds the result, and each later one is merged in through combine.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class AggregateFunction extends Function {

	/**
	 * This is the merge step for the running result and the next value; this version returns 0.
	 */
	protected double combine(double accum, double value) {
		return 0;
	}

	@Override
	public double calculateMany(ArrayList dataSeries, int valueIndex) {
		double result = 0;
		boolean first = true;

		for (int index = 0; index < dataSeries.size(); index++) {
			Series s = (Series)dataSeries.get(index);
			ValueList vl = valueList(s);

			// Series whose count is at or below valueIndex are skipped, and if none qualifies the
			// result stays 0.
			if ((vl.count>valueIndex)) {

				if (first) {
					result = vl.values[valueIndex];
					first = false;
				}
				else
					result = combine(result, vl.values[valueIndex]);
			} 
		}
		
		return result;
	}

}
