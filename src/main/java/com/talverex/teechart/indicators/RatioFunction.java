/*
 * Divides x by y, returning x itself when y is zero.
 */
package com.talverex.teechart.indicators;

public class RatioFunction extends AggregateFunction {
	
	@Override
	protected double combine(double x, double y) {

		double result = 0.0;

		if (y == 0.0)
			result = x;
		else
			result = x / y;

		return result;
	}

}
