package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

/**
 * A closed set of four alignment constants, start, center, end and stretch, with values 0 to 3;
 * the private constructor prevents new instances.
 */
public final class Placement2 extends Enumeration2 {
	public static final Placement2 ALIGN_START = new Placement2(0);
	public static final Placement2 ALIGN_CENTER = new Placement2(1);
	public static final Placement2 ALIGN_END = new Placement2(2);
	public static final Placement2 ALIGN_STRETCH = new Placement2(3);

	private Placement2(int value) {
		super(value);
	}
}
