/*
 * Callback taking a series, a point index and a style, and returning a style.
 */
package com.talverex.teechart.l;

public interface ed {
	public ec a(cq series, int index, ec style);
}
