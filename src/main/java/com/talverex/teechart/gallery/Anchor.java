/*
 * Defines four fixed anchor constants with ordinals 0 to 3, and its private constructor keeps
 * these the only instances.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class Anchor extends Enumeration2 {	
	
	public static final Anchor START = new Anchor(0);
	public static final Anchor CENTER = new Anchor(1);
	public static final Anchor END = new Anchor(2);
	public static final Anchor STRETCH =  new Anchor(3);	

	private Anchor(int ordinal) {
		super(ordinal);
	}
	
	
	
}
