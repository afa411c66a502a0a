/*
 * Three fixed alignments, left, center and right, with ordinals 0 to 2; the private constructor
 * prevents any other instances.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.util.Enumeration2;

public final class Mode extends Enumeration2{
	public static final Mode LEFT = new Mode(0);
	public static final Mode CENTER = new Mode(1);
	public static final Mode RIGHT = new Mode(2);

	private Mode(int ordinal) {
		super(ordinal);
	}
}
