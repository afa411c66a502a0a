/*
 * Choices for which angle a rotate drag changes: both, only the horizontal spin, or only the
 * vertical tilt.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

/** Type of axis affected by rotation. */
public final class RotateAxis extends Enumeration2 {
	static public final RotateAxis Both=new RotateAxis(0);
	static public final RotateAxis Horizontal=new RotateAxis(1);
	static public final RotateAxis Vertical=new RotateAxis(2);

	private RotateAxis(int value) {
		super(value);
	}
}
