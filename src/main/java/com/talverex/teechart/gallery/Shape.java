/*
 * Defines six fixed Shape constants with ordinals 0 to 5. The private constructor and final class
 * make them the only instances; ErrorBarSeries uses THREE as its pointer shape.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Enumeration with six shape values.
 * 
 */
public final class Shape extends Enumeration2
{
	public final static Shape ZERO = new Shape(0);
	
	public final static Shape ONE = new Shape(1);
	
	public final static Shape TWO = new Shape(2);
	
	public final static Shape THREE = new Shape(3);
	
	public final static Shape FOUR = new Shape(4);
	
	public final static Shape FIVE = new Shape(5);
	
	private Shape(int ordinal)
	{
		super(ordinal);
	}
}
