/*
 * Three fixed vertical positions, top, middle and bottom, with ordinals 0 to 2; the private
 * constructor keeps the set closed.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.util.Enumeration2;

public final class Placement  extends Enumeration2{
	public static final Placement TOP = new Placement(0);
	public static final Placement MIDDLE = new Placement(1);
	public static final Placement BOTTOM = new Placement(2);

	private Placement(int ordinal) {
		super(ordinal);
	}
}
