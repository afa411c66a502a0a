package com.talverex.teechart.l;

public final class ae extends com.talverex.teechart.j.b {

	// hour labels as numbers
	public static final ae a = new ae();

	// hour labels as Roman numerals
	public static final ae b = new ae();

	/**
	 * Private constructor, so a and b are the only instances.
	 */
	private ae() {
	}

}
