/*
 * Averages a window of one series' values, either plainly or weighted by the left-label values or
 * by position within the window, so that MovingFunction can slide it along the series.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;

public class AverageFunction extends MovingFunction {

	private boolean useWeights=false;
	private boolean useIndexWeights = false;

	public	AverageFunction(){
		this(null);
	}

	public 	AverageFunction(ChartContext chart){
		super(chart);
	}

	@Override
	public double calculate(Series dataSeries, int start,int end) {

		double result = 0;
		double mult = 0;

		ValueList vl = valueList(dataSeries);

		for (int index = start; index <= end; index++) {
			double value = vl.values[index]; 
			
			if (useWeights) {
				double w=dataSeries.getLeftLabel().values[index];
				result = result + value * w;
				mult = mult + w;
			}
			else if (useIndexWeights) {
				// Position weights run 1, 2, 3 from start, so values 2, 4 and 6 average to
				// (2+8+18)/6, about 4.67.
				double w=1+index-start;
				result = result + value * w;
				mult = mult + w;
			}
			else
				result = result + value;
		}

		// The plain mean divides by the window length; a weighted mean divides by the total of the
		// weights, and a zero total gives 0.
		if ((!useWeights)&&(!useIndexWeights))
			result=result / (end-start+1);
		else if (mult!=0)
			result=result / mult;
		else
			result = 0;
		
		return result;
	}
}
