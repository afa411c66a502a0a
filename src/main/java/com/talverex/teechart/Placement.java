/*
 * Four fixed placement constants, top, bottom, center and fill; the private constructor stops any
 * other instances.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

public final class Placement extends Enumeration2{ 
	public static final Placement TOP=new Placement();
	public static final Placement BOTTOM=new Placement();
	public static final Placement CENTER=new Placement();
	public static final Placement FILL=new Placement();
	private Placement() {
		super();
	}

}
