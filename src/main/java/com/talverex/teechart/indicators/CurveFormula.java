package com.talverex.teechart.indicators;

/**
 * CurveIndicator calls this once per step, with t advancing by its period.
 */
public interface CurveFormula {
	
	/**
	 * Calculates the value of the curve at t.
	 */
	double valueAt(CurveIndicator sender, double t);

}
