package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

/** <p>Defines the explode mode of a slice in a pie series.</p>
 */
public final class ExplodeMode extends Enumeration2 {
	/**
	 * Fixed explodes a slice at once; Animated steps it over 20 redraws.
	 */
	static public final ExplodeMode Fixed=new ExplodeMode(0);
	static public final ExplodeMode Animated=new ExplodeMode(1);
	
	private ExplodeMode(int value) {
		super(value);
	}
	
}
