/*
 * Bundles an array of gauge points with an integer index. Both are public and unset until
 * assigned.
 */
package com.talverex.teechart.gallery;

public class PointGroup
{
	public GaugePoint[] points;
	public int index;
}
