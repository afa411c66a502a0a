/*
 * Three fixed constants, NONE, GRID and STACK, with ordinals 0 to 2. The private constructor
 * allows no others.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class SliceSortMode extends Enumeration2 {
	public static final SliceSortMode NONE = new SliceSortMode(0);
	public static final SliceSortMode GRID = new SliceSortMode(1);
	public static final SliceSortMode STACK = new SliceSortMode(2);
	
	private SliceSortMode(int ordinal) {
	    super(ordinal);
	  }
}
