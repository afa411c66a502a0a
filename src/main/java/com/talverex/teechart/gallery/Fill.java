/*
 * Defines two fixed Fill constants with ordinals 0 and 1. The private constructor allows no other
 * instances.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Fill.
 *
 */
public final class Fill extends Enumeration2
{
	public final static Fill ZERO = new Fill(0);
	public final static Fill ONE = new Fill(1);
	
	private Fill(int ordinal)
	{
		super(ordinal);
	}
}
