package com.talverex.teechart.j;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Number helpers.
 */
public final class d {

	private d() {
	}

	/** Rounds to the nearest int, halves up: 87.9 gives 88. */
	public static int b(double value) {
		return (int) Math.round(value);
	}
}
