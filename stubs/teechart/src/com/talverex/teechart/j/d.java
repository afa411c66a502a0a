package com.talverex.teechart.j;

/**
 * Number helpers.
 */
public final class d {

	private d() {
	}

	/** Rounds to the nearest int, halves up: 87.9 gives 88. */
	public static int b(double value) {
		return (int) Math.round(value);
	}
}
