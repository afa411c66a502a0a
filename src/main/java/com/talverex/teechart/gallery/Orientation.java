/*
 * Defines four fixed Orientation constants with ordinals 0 to 3. The class is final and its
 * constructor private, so these four are the only instances.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Enumeration with four orientation values.
 * 
 */
public final class Orientation extends Enumeration2
{
	public final static Orientation ZERO = new Orientation(0);
	public final static Orientation ONE = new Orientation(1);
	public final static Orientation TWO = new Orientation(2);
	public final static Orientation THREE = new Orientation(3);

	private Orientation(int ordinal)
	{
		super(ordinal);
	}
}
