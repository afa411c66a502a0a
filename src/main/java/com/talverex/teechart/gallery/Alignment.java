/*
 * Defines three fixed Alignment constants with ordinals 0 to 2. The private constructor and final
 * class make them the only instances.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Alignment.
 *
 */
public final class Alignment extends Enumeration2
{
	public final static Alignment ZERO = new Alignment(0);
	public final static Alignment ONE = new Alignment(1);
	public final static Alignment TWO = new Alignment(2);

	private Alignment(int ordinal)
	{
		super(ordinal);
	}
}
