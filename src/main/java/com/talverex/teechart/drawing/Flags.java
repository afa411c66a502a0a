/*
 * Pairs a visibility switch with a double-precision point that starts at the origin.
 */
package com.talverex.teechart.drawing;

public class Flags {
	
	public boolean visible;
	public PointD point = new PointD();

}
