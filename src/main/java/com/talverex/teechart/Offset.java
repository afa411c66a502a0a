/*
 * A mutable pair of integer x and y displacements, as returned by getTextOffset.
 */
package com.talverex.teechart;

public class Offset {

	public int dx;
	public int dy;
}
