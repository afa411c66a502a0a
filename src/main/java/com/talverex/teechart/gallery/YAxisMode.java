/*
 * Closed set of four constants holding ordinals 0 to 3 through Enumeration2; the private
 * constructor stops any other instance from being created.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class YAxisMode extends Enumeration2 {

	public static final YAxisMode FIRST = new YAxisMode(0);

	public static final YAxisMode SECOND = new YAxisMode(1);

	public static final YAxisMode THIRD = new YAxisMode(2);

	public static final YAxisMode FOURTH = new YAxisMode(3);
	
	private YAxisMode(int k) {
		super(k);
	}
	
}
