/*
 * Two-value enumeration, Normal and Alternate; the final class and private constructor allow no
 * other values.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

public final class SnapMode extends Enumeration2 {
	static public final SnapMode Normal=new SnapMode(0);
	static public final SnapMode Alternate=new SnapMode(1);
		
	private SnapMode(int value) {
		super(value);
	}
}
