/*
 * Three fixed text alignment constants, left, center and right, with ordinals 0 to 2; no others
 * can be made.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

public final class TextAlignment extends Enumeration2{ 
public static final TextAlignment left=new TextAlignment(0);
public static final TextAlignment center=new TextAlignment(1);
public static final TextAlignment right=new TextAlignment(2);

	private TextAlignment(int ordinal) {
		super(ordinal);
	}
}
