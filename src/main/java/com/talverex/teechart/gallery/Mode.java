package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Mode with two values.
 * 
 */
public class Mode extends Enumeration2
{
	// counts the created instances
	private static int instancesCount = 0;

	public final static Mode ZERO = new Mode(0);

	public final static Mode ONE = new Mode(1);

	private Mode(int ordinal)
	{
		super(ordinal);
		// Runs once per constant, so the count ends at 2.
		instancesCount++;
	}
}
