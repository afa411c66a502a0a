/*
 * Holds a zoom enabled flag and two per-axis double factors.
 */
package com.talverex.teechart;

public class ZoomState
{
	public boolean enabled;

	public double factorX;
	
	public double factorY;
}
