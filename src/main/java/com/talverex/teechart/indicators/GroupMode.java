/*
 * Fixed instances, each with its own index, that GroupingIndicator compares by identity to choose
 * how each group of points is summarised.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.util.Enumeration2;

public final class GroupMode extends Enumeration2 {

	public static final GroupMode MAX = new GroupMode(0);
	public static final GroupMode MIN = new GroupMode(1);
	public static final GroupMode RANGE = new GroupMode(2);
	public static final GroupMode OHLC = new GroupMode(3);
	public static final GroupMode FLAGGED = new GroupMode(4);
	public static final GroupMode AVERAGE = new GroupMode(5);

	private GroupMode(int index) {
		super(index);
	}
}
