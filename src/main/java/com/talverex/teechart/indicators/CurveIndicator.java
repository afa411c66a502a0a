/*
 * Samples a formula along one axis. calculate clears the output and adds steps points, starting at
 * start and advancing by the period, with the formula's value on the other axis. x and y swap when
 * the output is not horizontal, and current holds the position the formula is evaluated at.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;

import java.util.ArrayList;

public class CurveIndicator extends Indicator {

	private double start;
	private CurveFormula formula;

	private int steps = 100;
	public double current;

	public CurveIndicator(ChartContext context) {

		super(context);

		fixedOrder = true;
		period = 1.0;

	}

	public CurveIndicator() {

		this((ChartContext) null);
	}

	@Override
	public void calculate(ArrayList list) {

		if (disabled)
			return;

		getSeries().clearValues();
		double value;
		current = start;
		int i = 1;

		value = 0;

		while (i <= steps) {
			
			// Without a formula, each point gets 0.
			if (formula != null)
				value = formula.valueAt(this, current);

			if (getSeries().isHorizontal())
				getSeries().addXY(current, value);
			else
				getSeries().addXY(value, current);
		
			current = (current + getPeriod());
			i++;
		}
	}
}
